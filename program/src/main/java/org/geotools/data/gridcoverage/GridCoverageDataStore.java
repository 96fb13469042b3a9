/*
 * Data store that can hand back the grid coverage reader it wraps, raising
 * DataAccessGridCoverageException when that fails.
 */
package org.geotools.data.gridcoverage;

import org.geotools.coverage.grid.io.AbstractGridCoverage2DReader;
import org.geotools.data.DataStore;
import org.geotools.data.gridcoverage.exception.DataAccessGridCoverageException;

public interface GridCoverageDataStore extends DataStore {

    public AbstractGridCoverage2DReader getCoverageReader() throws DataAccessGridCoverageException;
}
