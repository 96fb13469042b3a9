/*
 * Checked provider exception for an invalid CRS WKT, taking a message and optionally the
 * underlying cause.
 */
package org.geotools.data.terralib.exception;

public class InvalidCrsWktException extends TerralibProviderException {

    private static final long serialVersionUID = -1689070061763422820L;

    public InvalidCrsWktException(String msg) {
        super(msg);
    }

    public InvalidCrsWktException(String msg, Throwable e) {
        super(msg, e);
    }

}
