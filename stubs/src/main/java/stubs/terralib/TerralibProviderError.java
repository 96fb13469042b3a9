/*
 * Part of the stand-in for TerraLib's native provider: a failure that the native library throws on
 * as the provider's exception class named here (TypeNotFoundException, IllegalStateException,
 * InvalidCrsWktException), which this module cannot see.
 */
package stubs.terralib;

public class TerralibProviderError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** The JNI name of the exception class to throw. */
    final String exceptionClass;

    TerralibProviderError(String exceptionClass, String message) {
        super(message);
        this.exceptionClass = "org/geotools/data/terralib/exception/" + exceptionClass;
    }
}
