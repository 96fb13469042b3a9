/*
 * Read-only feature source over a grid coverage data store, and home of the static helper that
 * every source variant uses to pull the coverage reader out of its features. The helper fetches
 * the feature collection, takes only the first feature, and returns its "grid" attribute after
 * checking that it is a non-null AbstractGridCoverage2DReader. The owning store and schema are
 * fixed at construction, and listener calls go through the store's listener manager.
 */
package org.geotools.data.gridcoverage;

import java.awt.RenderingHints;
import java.io.IOException;
import java.util.Set;

import org.geotools.coverage.grid.io.AbstractGridCoverage2DReader;
import org.geotools.data.AbstractDataStore;
import org.geotools.data.AbstractFeatureSource;
import org.geotools.data.DataStore;
import org.geotools.data.FeatureListener;
import org.geotools.data.FeatureSource;
import org.geotools.data.gridcoverage.exception.DataAccessGridCoverageException;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureIterator;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class DefaultGridCoverageFeatureSource extends AbstractFeatureSource implements GridCoverageFeatureSource {

    private DataStore _dataStore;
    private SimpleFeatureType _featureType;

    /**
     * Both constructors reject a null store or schema with NullPointerException; this one uses the
     * parent's default hints.
     */
    public DefaultGridCoverageFeatureSource(DataStore dataStore, final SimpleFeatureType featureType) {
        super();

        if (dataStore == null)
            throw new NullPointerException("dataStore can't be null");

        if (featureType == null)
            throw new NullPointerException("featureType can't be null");

        _dataStore = dataStore;
        _featureType = featureType;

    }

    public DefaultGridCoverageFeatureSource(DataStore dataStore, final SimpleFeatureType featureType, Set<RenderingHints.Key> hints) {
        super(hints);

        if (dataStore == null)
            throw new NullPointerException("dataStore can't be null");

        if (featureType == null)
            throw new NullPointerException("featureType can't be null");

        _dataStore = dataStore;
        _featureType = featureType;
    }

    /**
     * Each failing step throws DataAccessGridCoverageException with its own message: the features
     * cannot be fetched, the collection is empty, the "grid" attribute is null, or it holds
     * another type. Features after the first are never examined.
     */
    protected static AbstractGridCoverage2DReader getCoverageReader(
            FeatureSource<SimpleFeatureType, SimpleFeature> featSource)
            throws DataAccessGridCoverageException {
        FeatureCollection<SimpleFeatureType, SimpleFeature> featCollection = null;
        try {
            featCollection = featSource.getFeatures();
        } catch (IOException e) {
            throw new DataAccessGridCoverageException(
                    "Could not retrieve FeatureCollection from FeatureSource.");
        }
        FeatureIterator<SimpleFeature> featIterator = featCollection.features();

        // An empty collection means there is no feature carrying the wrapped coverage.
        if (!featIterator.hasNext()) {
            throw new DataAccessGridCoverageException(
                    "FeatureSource should contain one Feature with the wrapped GridCoverage.");
        }

        // For example, if the first feature's "grid" value were a String, it would pass the null
        // check below and then be rejected by the instanceof check.
        Object readerObject = featIterator.next().getAttribute("grid");

        if (readerObject == null) {
            throw new DataAccessGridCoverageException(
                    "FeatureSource should contain a 'grid' column.");
        }

        if (!(readerObject instanceof AbstractGridCoverage2DReader)) {
            throw new DataAccessGridCoverageException(
                    "FeatureSource should contain an AbstractGridCoverage2DReader in its 'grid' column.");
        }

        return (AbstractGridCoverage2DReader)readerObject;
    }

    /**
     * Passing this makes the helper read through this source's own getFeatures.
     */
    public AbstractGridCoverage2DReader getCoverageReader() throws DataAccessGridCoverageException {
        return DefaultGridCoverageFeatureSource.getCoverageReader(this);
    }

    public DataStore getDataStore() {
        return _dataStore;
    }

    /**
     * Listener registration needs an AbstractDataStore, whose listenerManager records listeners
     * against this source; other stores raise UnsupportedOperationException.
     */
    public void addFeatureListener(FeatureListener listener) {
        if (!(_dataStore instanceof AbstractDataStore)) {
            throw new UnsupportedOperationException(
                    "FeatureListenerManager is only available for DataStores that extend AbstactDataStore.");
        }

        ((AbstractDataStore) _dataStore).listenerManager.addFeatureListener(this, listener);
    }

    public void removeFeatureListener(FeatureListener listener) {

        if (!(_dataStore instanceof AbstractDataStore)) {
            throw new UnsupportedOperationException(
                    "FeatureListenerManager is only available for DataStores that extend AbstactDataStore.");
        }

        ((AbstractDataStore) _dataStore).listenerManager.removeFeatureListener(this, listener);
    }

    /**
     * Returns the schema given at construction without consulting the store.
     */
    @Override
    public SimpleFeatureType getSchema() {
        return _featureType;
    }
}
