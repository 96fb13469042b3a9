/*
 * Empty public class with no fields or methods.
 */
package org.geotools.data.terralib.swig;

public class Core {
	
}
