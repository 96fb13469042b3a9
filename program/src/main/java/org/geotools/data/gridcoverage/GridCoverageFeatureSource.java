package org.geotools.data.gridcoverage;

import org.geotools.coverage.grid.io.AbstractGridCoverage2DReader;
import org.geotools.data.FeatureSource;
import org.geotools.data.gridcoverage.exception.DataAccessGridCoverageException;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Feature source to access grid coverages
 */
public interface GridCoverageFeatureSource extends FeatureSource<SimpleFeatureType, SimpleFeature> {

    /**
     * Returns the grid coverage reader used to access the raw grid coverage data.
     */
    public AbstractGridCoverage2DReader getCoverageReader() throws DataAccessGridCoverageException;
}
