/*
 * Unchecked exception whose message is the given argument name followed by " is null".
 */
package org.geotools.data.terralib.exception;

public class NullArgumentException extends TerralibProviderRuntimeException {
	
	private static final long serialVersionUID = 293808468589942093L;

	public NullArgumentException(String argumentName) {
		super(argumentName + " is null");
	}
}
