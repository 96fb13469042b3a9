package org.geotools.data.terralib.persistence.exception;

/**
 * The class represents a runtime exception which occurs when there is an invalid
 * layer name.
 */
public class InvalidLayerNameException extends PersistenceRuntimeException
{
	private static final long serialVersionUID = 2123092391649229585L;

	/**
	 * Unchecked, as the class comment states, so callers do not have to declare it.
	 */
	public InvalidLayerNameException(String message)
    {
        super(message);
    }

    public InvalidLayerNameException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
