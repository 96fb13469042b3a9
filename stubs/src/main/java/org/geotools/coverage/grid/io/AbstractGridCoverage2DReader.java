/*
 * Stand-in for GeoTools' gt-coverage AbstractGridCoverage2DReader (not served): a reader of one
 * grid coverage source, with the envelope and CRS it read from the source.
 */
package org.geotools.coverage.grid.io;

import org.geotools.geometry.GeneralEnvelope;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public abstract class AbstractGridCoverage2DReader {

    protected GeneralEnvelope originalEnvelope;

    protected CoordinateReferenceSystem crs;

    public abstract AbstractGridFormat getFormat();

    public GeneralEnvelope getOriginalEnvelope() {
        return originalEnvelope;
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return crs;
    }
}
