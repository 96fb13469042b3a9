/*
 * Stand-in for GeoTools' gt-coverage AbstractGridFormat (not served): a raster format, which says
 * whether it reads a source and gives the reader for it.
 */
package org.geotools.coverage.grid.io;

public abstract class AbstractGridFormat {

    public abstract String getName();

    public abstract boolean accepts(Object source);

    public abstract AbstractGridCoverage2DReader getReader(Object source);
}
