/*
 * Stand-in for GeoTools 2.x AbstractDataStore, which GeoTools 24 dropped: a DataStore whose
 * subclass gives type names, schemas, a reader per type and, when writeable, a writer per type.
 * Built on GeoTools 24's readers, writers, listener and locking managers.
 */
package org.geotools.data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.geotools.feature.NameImpl;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.Name;
import org.opengis.filter.Filter;

public abstract class AbstractDataStore implements DataStore {

    /** Where the store's feature sources keep their listeners. */
    public FeatureListenerManager listenerManager = new FeatureListenerManager();

    protected final boolean isWriteable;

    private final LockingManager lockingManager;

    public AbstractDataStore() {
        this(true);
    }

    /** A writeable store locks in process; a read-only one has no locking manager. */
    public AbstractDataStore(boolean isWriteable) {
        this.isWriteable = isWriteable;
        this.lockingManager = isWriteable ? new InProcessLockingManager() : null;
    }

    @Override
    public abstract String[] getTypeNames() throws IOException;

    @Override
    public abstract SimpleFeatureType getSchema(String typeName) throws IOException;

    /** All features of the type. */
    protected abstract FeatureReader<SimpleFeatureType, SimpleFeature> getFeatureReader(String typeName)
            throws IOException;

    /** The features of the type that the query asks for; by default all, filtered afterwards. */
    protected FeatureReader<SimpleFeatureType, SimpleFeature> getFeatureReader(String typeName, Query query)
            throws IOException {
        return getFeatureReader(typeName);
    }

    /** A writer over all features of the type; only a writeable subclass gives one. */
    protected FeatureWriter<SimpleFeatureType, SimpleFeature> createFeatureWriter(
            String typeName, Transaction transaction) throws IOException {
        throw new UnsupportedOperationException("Feature writing is not supported");
    }

    /** The bounds of the query's features when the store knows them cheaply, else null. */
    protected ReferencedEnvelope getBounds(Query query) throws IOException {
        return null;
    }

    /** The number of the query's features when the store knows it cheaply, else -1. */
    protected int getCount(Query query) throws IOException {
        return -1;
    }

    protected Set getSupportedHints() {
        return Collections.emptySet();
    }

    @Override
    public LockingManager getLockingManager() {
        return lockingManager;
    }

    @Override
    public FeatureReader<SimpleFeatureType, SimpleFeature> getFeatureReader(Query query, Transaction transaction)
            throws IOException {
        FeatureReader<SimpleFeatureType, SimpleFeature> reader = getFeatureReader(query.getTypeName(), query);
        if (query.getFilter() != null && query.getFilter() != Filter.INCLUDE) {
            reader = new FilteringFeatureReader<>(reader, query.getFilter());
        }
        if (query.getMaxFeatures() != Integer.MAX_VALUE) {
            reader = new MaxFeatureReader<>(reader, query.getMaxFeatures());
        }
        return reader;
    }

    @Override
    public FeatureWriter<SimpleFeatureType, SimpleFeature> getFeatureWriter(
            String typeName, Filter filter, Transaction transaction) throws IOException {
        FeatureWriter<SimpleFeatureType, SimpleFeature> writer = getFeatureWriter(typeName, transaction);
        return filter == Filter.INCLUDE ? writer : new FilteringFeatureWriter(writer, filter);
    }

    @Override
    public FeatureWriter<SimpleFeatureType, SimpleFeature> getFeatureWriter(String typeName, Transaction transaction)
            throws IOException {
        if (!isWriteable) {
            throw new UnsupportedOperationException("The store is read only");
        }
        return createFeatureWriter(typeName, transaction);
    }

    /** A writer past the last feature, so that next() gives a new one. */
    @Override
    public FeatureWriter<SimpleFeatureType, SimpleFeature> getFeatureWriterAppend(
            String typeName, Transaction transaction) throws IOException {
        FeatureWriter<SimpleFeatureType, SimpleFeature> writer = getFeatureWriter(typeName, transaction);
        while (writer.hasNext()) {
            writer.next();
        }
        return writer;
    }

    @Override
    public ServiceInfo getInfo() {
        return new DefaultServiceInfo();
    }

    @Override
    public void createSchema(SimpleFeatureType featureType) throws IOException {
        throw new UnsupportedOperationException("Schema creation is not supported");
    }

    @Override
    public void updateSchema(String typeName, SimpleFeatureType featureType) throws IOException {
        throw new UnsupportedOperationException("Schema modification is not supported");
    }

    @Override
    public void updateSchema(Name typeName, SimpleFeatureType featureType) throws IOException {
        updateSchema(typeName.getLocalPart(), featureType);
    }

    @Override
    public void removeSchema(String typeName) throws IOException {
        throw new UnsupportedOperationException("Schema removal is not supported");
    }

    @Override
    public void removeSchema(Name typeName) throws IOException {
        removeSchema(typeName.getLocalPart());
    }

    @Override
    public List<Name> getNames() throws IOException {
        List<Name> names = new ArrayList<>();
        for (String typeName : getTypeNames()) {
            names.add(new NameImpl(typeName));
        }
        return names;
    }

    @Override
    public SimpleFeatureType getSchema(Name name) throws IOException {
        return getSchema(name.getLocalPart());
    }

    @Override
    public org.geotools.data.simple.SimpleFeatureSource getFeatureSource(Name typeName) throws IOException {
        return getFeatureSource(typeName.getLocalPart());
    }

    @Override
    public void dispose() {}
}
