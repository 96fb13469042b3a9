/*
 * Unchecked counterpart of the provider exception, so callers can raise provider failures without
 * declaring them.
 */
package org.geotools.data.terralib.exception;

public class TerralibProviderRuntimeException
	extends RuntimeException
{
	private static final long serialVersionUID = 311533925028003623L;

	public TerralibProviderRuntimeException(String msg)
	{
		super(msg);
	}

	public TerralibProviderRuntimeException(String msg, Throwable e)
	{
		super(msg, e);
	}
}
