/*
 * Exposes a grid coverage reader as a data store by wrapping the reader in a feature collection
 * that the collection-backed parent store holds. Construction checks the reader and wraps it once.
 * getCoverageReader later gets the reader back by opening the feature source of the first type
 * name. getFeatureSource builds that source as a read-only, store or locking variant, depending on
 * whether the parent is writable and has a locking manager.
 */
package org.geotools.data.gridcoverage;

import java.io.IOException;

import org.geotools.coverage.grid.io.AbstractGridCoverage2DReader;
import org.geotools.data.FeatureSource;
import org.geotools.data.collection.CollectionDataStore;
import org.geotools.data.gridcoverage.exception.DataAccessGridCoverageException;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.feature.FeatureCollection;
import org.geotools.resources.coverage.FeatureUtilities;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.parameter.GeneralParameterValue;

public class DefaultGridCoverageDataStore extends CollectionDataStore implements GridCoverageDataStore {

    public DefaultGridCoverageDataStore(final AbstractGridCoverage2DReader reader) throws DataAccessGridCoverageException {
        this(reader, null);
    }

    /**
     * The wrapping runs inside the super call because the parent constructor needs the finished
     * collection, so any wrapping failure surfaces from this constructor.
     */
    public DefaultGridCoverageDataStore(final AbstractGridCoverage2DReader reader, final GeneralParameterValue[] params) throws DataAccessGridCoverageException {
        super(wrapGridCoverageReader(reader, params));
    }

    protected static FeatureCollection<SimpleFeatureType, SimpleFeature> wrapGridCoverageReader(
            final AbstractGridCoverage2DReader reader, final GeneralParameterValue[] params)
            throws DataAccessGridCoverageException {

        // A null reader is rejected up front with NullPointerException rather than the checked
        // exception; every other failure while wrapping, checked or unchecked, becomes
        // DataAccessGridCoverageException with the original as cause.
        if (reader == null)
            throw new NullPointerException("reader can't be null");

        try {
            return FeatureUtilities.wrapGridCoverageReader(reader, params);
        } catch (Exception e) {
            throw new DataAccessGridCoverageException("Could not wrap GridCoverageReader.", e);
        }
    }

    @Override
    public AbstractGridCoverage2DReader getCoverageReader() throws DataAccessGridCoverageException {

        // Only the first type name is consulted, and a store with no type names has no source to
        // take the reader from.
        final String typeNames[] = getTypeNames();
        if (typeNames.length < 1) {
            throw new DataAccessGridCoverageException(
                    "DataStore should contain a typeName for the contained GridCoverageFeatureSource.");
        }

        FeatureSource<SimpleFeatureType, SimpleFeature> featSource = null;
        try {
            featSource = getFeatureSource(typeNames[0]);
        } catch (IOException e) {
            throw new DataAccessGridCoverageException(
                    "Could not retrieve first FeatureSource from GridCoverageDataStore.");
        }

        // The type check guards the cast below, since a source of any other kind has no way to
        // hand back the coverage reader.
        if (!(featSource instanceof GridCoverageFeatureSource)) {
            throw new DataAccessGridCoverageException(
                    "DataStore's first typeName should be a GridCoverageFeatureSource.");
        }

        return ((GridCoverageFeatureSource) featSource).getCoverageReader();
    }

    @Override
    public SimpleFeatureSource getFeatureSource(final String typeName)
            throws IOException {

        SimpleFeatureType featureType = getSchema(typeName);

        // A writable store with a locking manager gets the locking variant, a writable store
        // without one gets the plain store, and a non-writable store gets the read-only source;
        // all three share this store, its hints and the schema of the requested type name.
        if (isWriteable) {

            if (getLockingManager() != null) {
                return new DefaultGridCoverageFeatureLocking(this, featureType, getSupportedHints());
            } else {
                return new DefaultGridCoverageFeatureStore(this, featureType, getSupportedHints());
            }

        } else {
            return new DefaultGridCoverageFeatureSource(this, featureType, getSupportedHints());
        }
    }
}
