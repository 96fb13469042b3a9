/*
 * Checked provider exception that the feature writer's remove catches and wraps in a
 * DataSourceException.
 */
package org.geotools.data.terralib.exception;

public class TypeNotFoundException extends TerralibProviderException
{
	private static final long serialVersionUID = -3546074716507724564L;

	private TypeNotFoundException(String msg)
	{
		super(msg);
	}
}
