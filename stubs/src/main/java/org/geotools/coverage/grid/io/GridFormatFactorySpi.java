/*
 * Stand-in for GeoTools' gt-coverage GridFormatFactorySpi (not served): the plug-in interface of a
 * raster format, found through META-INF/services.
 */
package org.geotools.coverage.grid.io;

public interface GridFormatFactorySpi {

    AbstractGridFormat createFormat();

    boolean isAvailable();
}
