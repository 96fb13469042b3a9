/*
 * Base checked exception for the provider, carrying a message and optionally the cause that
 * triggered it.
 */
package org.geotools.data.terralib.exception;

public class TerralibProviderException 
	extends Exception
{
	private static final long serialVersionUID = -2187255735914534447L;

	public TerralibProviderException(String msg)
	{
		super(msg);
	}

	public TerralibProviderException(String msg, Throwable e)
	{
		super(msg, e);
	}
}
