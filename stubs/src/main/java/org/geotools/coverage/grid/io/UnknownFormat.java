/*
 * Stand-in for GeoTools' gt-coverage UnknownFormat (not served): the format of a source that no
 * format reads.
 */
package org.geotools.coverage.grid.io;

public class UnknownFormat extends AbstractGridFormat {

    @Override
    public String getName() {
        return "Unknown Format";
    }

    @Override
    public boolean accepts(Object source) {
        return false;
    }

    @Override
    public AbstractGridCoverage2DReader getReader(Object source) {
        throw new UnsupportedOperationException("No format reads " + source);
    }
}
