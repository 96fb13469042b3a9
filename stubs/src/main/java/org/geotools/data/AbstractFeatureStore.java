/*
 * Stand-in for GeoTools 2.x AbstractFeatureStore, which GeoTools 24 dropped: a feature source that
 * adds, modifies and removes features through the store's writers, in its transaction.
 */
package org.geotools.data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureIterator;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.feature.type.Name;
import org.opengis.filter.Filter;
import org.opengis.filter.identity.FeatureId;

public abstract class AbstractFeatureStore extends AbstractFeatureSource implements SimpleFeatureStore {

    protected Transaction transaction = Transaction.AUTO_COMMIT;

    public AbstractFeatureStore() {
        super();
    }

    public AbstractFeatureStore(Set hints) {
        super(hints);
    }

    @Override
    public Transaction getTransaction() {
        return transaction;
    }

    @Override
    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    String typeName() {
        return getSchema().getTypeName();
    }

    @Override
    public List<FeatureId> addFeatures(FeatureCollection<SimpleFeatureType, SimpleFeature> collection)
            throws IOException {
        List<FeatureId> ids = new ArrayList<>();
        try (FeatureWriter<SimpleFeatureType, SimpleFeature> writer =
                        getDataStore().getFeatureWriterAppend(typeName(), transaction);
                FeatureIterator<SimpleFeature> features = collection.features()) {
            while (features.hasNext()) {
                SimpleFeature feature = features.next();
                // GeoTools 2.x fills the new feature positionally with
                // setAttributes(feature.getAttributes()), not attribute by attribute as below.
                SimpleFeature added = writer.next();
                // by name, and the default geometry whatever its name
                for (AttributeDescriptor attribute : added.getFeatureType().getAttributeDescriptors()) {
                    added.setAttribute(attribute.getLocalName(), attribute instanceof GeometryDescriptor
                            ? feature.getDefaultGeometry() : feature.getAttribute(attribute.getLocalName()));
                }
                writer.write();
                ids.add(added.getIdentifier());
            }
        }
        return ids;
    }

    @Override
    public void removeFeatures(Filter filter) throws IOException {
        try (FeatureWriter<SimpleFeatureType, SimpleFeature> writer =
                getDataStore().getFeatureWriter(typeName(), filter, transaction)) {
            while (writer.hasNext()) {
                writer.next();
                writer.remove();
            }
        }
    }

    @Override
    public void modifyFeatures(Name[] names, Object[] values, Filter filter) throws IOException {
        try (FeatureWriter<SimpleFeatureType, SimpleFeature> writer =
                getDataStore().getFeatureWriter(typeName(), filter, transaction)) {
            while (writer.hasNext()) {
                SimpleFeature feature = writer.next();
                for (int i = 0; i < names.length; i++) {
                    feature.setAttribute(names[i], values[i]);
                }
                writer.write();
            }
        }
    }

    @Override
    public void modifyFeatures(Name name, Object value, Filter filter) throws IOException {
        modifyFeatures(new Name[] {name}, new Object[] {value}, filter);
    }

    @Override
    public void modifyFeatures(String name, Object value, Filter filter) throws IOException {
        modifyFeatures(new String[] {name}, new Object[] {value}, filter);
    }

    @Override
    public void modifyFeatures(String[] names, Object[] values, Filter filter) throws IOException {
        Name[] qualified = new Name[names.length];
        for (int i = 0; i < names.length; i++) {
            qualified[i] = getSchema().getDescriptor(names[i]).getName();
        }
        modifyFeatures(qualified, values, filter);
    }

    /** Replaces all features with the reader's. */
    @Override
    public void setFeatures(FeatureReader<SimpleFeatureType, SimpleFeature> reader) throws IOException {
        removeFeatures(Filter.INCLUDE);
        List<SimpleFeature> features = new ArrayList<>();
        while (reader.hasNext()) {
            features.add(reader.next());
        }
        addFeatures(DataUtilities.collection(features));
    }
}
