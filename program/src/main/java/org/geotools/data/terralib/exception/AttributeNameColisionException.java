/*
 * Checked exception whose message names one clashing attribute and the two tables in which it was
 * found.
 */
package org.geotools.data.terralib.exception;

public class AttributeNameColisionException extends Exception {

	private static final long serialVersionUID = -8220543635880968354L;

	public AttributeNameColisionException(String attrName, String layerName1, String layerName2) {
		super("An attribute name collision occurred with the name '" + attrName + "' in the '" + layerName1 + "' and '" + layerName2 + "' tables.");
	}
}
