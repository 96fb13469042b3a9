package org.geotools.data.terralib.exception;

/**
 * The TerraLib database is in a state that does not allow the operation.
 */
public class IllegalStateException extends TerralibProviderException
{
	private static final long serialVersionUID = 1L;

	public IllegalStateException(String msg)
	{
		super(msg);
	}
}
