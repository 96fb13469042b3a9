package org.geotools.data.terralib.persistence.exception;

/**
 * The class represents a runtime exception which occurs when there is a missing
 * required geometry.
 */
public class MissingRequiredGeometryException extends PersistenceRuntimeException
{
    /**
     * Unchecked, as the class comment states, so callers do not have to declare it.
     */
    public MissingRequiredGeometryException(String message)
    {
        super(message);
    }

    public MissingRequiredGeometryException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
