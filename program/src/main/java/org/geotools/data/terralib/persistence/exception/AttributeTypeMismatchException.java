package org.geotools.data.terralib.persistence.exception;

/**
 * The class represents a runtime exception which occurs when there is two
 * different object types
 */
public class AttributeTypeMismatchException extends PersistenceRuntimeException
{
	private static final long serialVersionUID = 9116386408885226348L;

	/**
	 * Unchecked, as the class comment states, so callers do not have to declare it.
	 */
	public AttributeTypeMismatchException(String message)
    {
        super(message);
    }

    public AttributeTypeMismatchException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
