/*
 * Feature locking view over a grid coverage data store that keeps the owning store and schema it
 * was given at construction. getCoverageReader delegates to the shared static helper in
 * DefaultGridCoverageFeatureSource, which reads the reader out of this source's own features.
 * Listener calls are forwarded to the owning store's listener manager.
 */
package org.geotools.data.gridcoverage;

import java.awt.RenderingHints;
import java.util.Set;

import org.geotools.coverage.grid.io.AbstractGridCoverage2DReader;
import org.geotools.data.AbstractDataStore;
import org.geotools.data.AbstractFeatureLocking;
import org.geotools.data.DataStore;
import org.geotools.data.FeatureListener;
import org.geotools.data.gridcoverage.exception.DataAccessGridCoverageException;
import org.opengis.feature.simple.SimpleFeatureType;

public class DefaultGridCoverageFeatureLocking extends AbstractFeatureLocking implements GridCoverageFeatureSource {

    private DataStore _dataStore;
    private SimpleFeatureType _featureType;

    /**
     * Both constructors reject a null store or schema with NullPointerException, so neither field
     * is null once construction succeeds; this one leaves the hints to the parent's default.
     */
    public DefaultGridCoverageFeatureLocking(DataStore dataStore, SimpleFeatureType featureType) {

        if (dataStore == null)
            throw new NullPointerException("dataStore can't be null");

        if (featureType == null)
            throw new NullPointerException("featureType can't be null");

        _dataStore = dataStore;
        _featureType = featureType;
    }

    /**
     * The hints reach the parent constructor before the null checks run, so a null store or schema
     * still fails after the parent is set up.
     */
    public DefaultGridCoverageFeatureLocking(DataStore dataStore, SimpleFeatureType featureType, Set<RenderingHints.Key> hints) {
        super(hints);

        if (dataStore == null)
            throw new NullPointerException("dataStore can't be null");

        if (featureType == null)
            throw new NullPointerException("featureType can't be null");

        _dataStore = dataStore;
        _featureType = featureType;
    }

    public AbstractGridCoverage2DReader getCoverageReader() throws DataAccessGridCoverageException {
        return DefaultGridCoverageFeatureSource.getCoverageReader(this);
    }

    public DataStore getDataStore() {
        return _dataStore;
    }

    public void addFeatureListener(FeatureListener listener) {

        // Listeners can only be recorded when the store is an AbstractDataStore, because its
        // listenerManager field holds the registrations keyed by this source; any other store
        // raises UnsupportedOperationException.
        if (!(_dataStore instanceof AbstractDataStore)) {
            throw new UnsupportedOperationException(
                    "FeatureListenerManager is only available for DataStores that extend AbstactDataStore.");
        }

        ((AbstractDataStore) _dataStore).listenerManager.addFeatureListener(this, listener);
    }

    public void removeFeatureListener(FeatureListener listener) {

        // Removal goes through the same manager and has the same store-type requirement as adding.
        if (!(_dataStore instanceof AbstractDataStore)) {
            throw new UnsupportedOperationException(
                    "FeatureListenerManager is only available for DataStores that extend AbstactDataStore.");
        }

        ((AbstractDataStore) _dataStore).listenerManager.removeFeatureListener(this, listener);
    }

    /**
     * Returns the schema fixed at construction rather than asking the store again.
     */
    public SimpleFeatureType getSchema() {
        return _featureType;
    }

}
