/*
 * Stand-in for GeoTools 2.x org.geotools.data.collection.CollectionDataStore, which GeoTools 24
 * dropped: a store of one type whose features are those of a feature collection.
 */
package org.geotools.data.collection;

import java.io.IOException;

import org.geotools.data.AbstractDataStore;
import org.geotools.data.DataUtilities;
import org.geotools.data.FeatureReader;
import org.geotools.data.SchemaNotFoundException;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.feature.FeatureCollection;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class CollectionDataStore extends AbstractDataStore {

    protected final FeatureCollection<SimpleFeatureType, SimpleFeature> collection;

    public CollectionDataStore(FeatureCollection<SimpleFeatureType, SimpleFeature> collection) {
        this.collection = collection;
    }

    @Override
    public String[] getTypeNames() {
        return new String[] {collection.getSchema().getTypeName()};
    }

    @Override
    public SimpleFeatureType getSchema(String typeName) throws IOException {
        if (!collection.getSchema().getTypeName().equals(typeName)) {
            throw new SchemaNotFoundException(typeName);
        }
        return collection.getSchema();
    }

    @Override
    protected FeatureReader<SimpleFeatureType, SimpleFeature> getFeatureReader(String typeName)
            throws IOException {
        getSchema(typeName);
        return DataUtilities.reader(collection);
    }

    @Override
    public SimpleFeatureSource getFeatureSource(String typeName) throws IOException {
        getSchema(typeName);
        return DataUtilities.source(collection);
    }
}
