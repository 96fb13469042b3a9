/*
 * An unchecked exception for a filter or expression that cannot be written as SQL. Each
 * constructor appends the object's string form to the message, so "unsupported" with a filter
 * becomes "unsupported (filter: " + filter + ")".
 */
package org.geotools.data.terralib.query.filter;

import org.geotools.data.terralib.exception.TerralibProviderRuntimeException;
import org.opengis.filter.Filter;
import org.opengis.filter.expression.Expression;

/**
 * A filter or expression that could not be written as SQL.
 */
public class TerralibFilterToSQLException extends TerralibProviderRuntimeException
{
	private static final long serialVersionUID = 1L;

	public TerralibFilterToSQLException(Filter filter, String message)
	{
		super(message + " (filter: " + filter + ")");
	}

	public TerralibFilterToSQLException(Expression expression, String message)
	{
		super(message + " (expression: " + expression + ")");
	}
}
