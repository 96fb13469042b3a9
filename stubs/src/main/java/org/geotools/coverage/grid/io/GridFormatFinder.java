/*
 * Stand-in for GeoTools' gt-coverage GridFormatFinder (not served): the raster formats found by
 * GeoTools' plug-in scan, and the one that reads a source.
 */
package org.geotools.coverage.grid.io;

import java.util.Set;
import java.util.stream.Collectors;

import org.geotools.util.factory.FactoryRegistry;

public final class GridFormatFinder {

    private static FactoryRegistry registry;

    private GridFormatFinder() {}

    private static synchronized FactoryRegistry registry() {
        if (registry == null) {
            registry = new FactoryRegistry(GridFormatFactorySpi.class);
        }
        return registry;
    }

    /** The available formats' factories. */
    public static synchronized Set<GridFormatFactorySpi> getAvailableFormats() {
        return registry().getFactories(GridFormatFactorySpi.class, null, null)
                .filter(GridFormatFactorySpi::isAvailable)
                .collect(Collectors.toSet());
    }

    /** The first format that reads the source, else UnknownFormat. */
    public static AbstractGridFormat findFormat(Object source) {
        for (GridFormatFactorySpi factory : getAvailableFormats()) {
            AbstractGridFormat format = factory.createFormat();
            if (format.accepts(source)) {
                return format;
            }
        }
        return new UnknownFormat();
    }
}
