package org.geotools.data.terralib.persistence.exception;

import org.geotools.data.terralib.exception.TerralibProviderException;

/**
 * A persistence transference object holds no attribute of the name asked for.
 */
public class AttributeNotFoundException extends TerralibProviderException
{
	private static final long serialVersionUID = 1L;

	public AttributeNotFoundException(String message)
    {
        super(message);
    }
}
