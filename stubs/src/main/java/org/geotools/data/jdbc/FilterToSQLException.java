/*
 * Stand-in for GeoTools' gt-jdbc FilterToSQLException (not served): a filter that could not be
 * written as SQL.
 */
package org.geotools.data.jdbc;

public class FilterToSQLException extends Exception {

    private static final long serialVersionUID = 1L;

    public FilterToSQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
