package org.geotools.data.terralib.persistence.exception;

/**
 * The class represents a runtime exception which occurs when there is an invalid
 * attribute table name.
 */
public class InvalidAttributeTableNameException extends IllegalArgumentException
{
	/**
	 * Extends IllegalArgumentException, unlike its siblings, so handlers that catch
	 * IllegalArgumentException also catch this.
	 */
	private static final long serialVersionUID = -3915854942757384859L;

	public InvalidAttributeTableNameException(String message)
    {
        super(message);
    }

    public InvalidAttributeTableNameException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
