/*
 * An unchecked exception for failures while persisting a feature or its attributes, carrying a
 * message and, through the second constructor, the underlying cause.
 */
package org.geotools.data.terralib.persistence.exception;

import org.geotools.data.terralib.exception.TerralibProviderRuntimeException;

/**
 * A feature or its attributes could not be persisted.
 */
public class PersistenceRuntimeException extends TerralibProviderRuntimeException
{
	private static final long serialVersionUID = 1L;

	public PersistenceRuntimeException(String message)
    {
        super(message);
    }

    public PersistenceRuntimeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
