/*
 * Stand-in for GeoTools' gt-arcgrid format factory (not served), registered for the plug-in scan.
 */
package org.geotools.gce.arcgrid;

import org.geotools.coverage.grid.io.AbstractGridFormat;
import org.geotools.coverage.grid.io.GridFormatFactorySpi;

public class ArcGridFormatFactory implements GridFormatFactorySpi {

    @Override
    public AbstractGridFormat createFormat() {
        return new ArcGridFormat();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
