/*
 * Builds argument error text: ("x", "null", "y") gives "x can't be null. (y)", and a null message
 * drops the suffix.
 */
package org.geotools.data.terralib.exception.util;

public class ExceptionMessageFactory {

	public static String makeIllegalArgumentMessage(
			String argumentName, String badValue, Object message) {
		return 
				argumentName + " can't be " + badValue + "." +
				(message != null ? " (" + message + ")" : "");
	}
}
