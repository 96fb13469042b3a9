package org.geotools.data.terralib.persistence.exception;

/**
 * The class represents a runtime exception which occurs when there is a missing
 * required attribute.
 */
public class MissingRequiredAttributeException extends PersistenceRuntimeException
{
    /**
     * Unchecked, as the class comment states, so callers do not have to declare it.
     */
    public MissingRequiredAttributeException(String message)
    {
        super(message);
    }

    public MissingRequiredAttributeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
