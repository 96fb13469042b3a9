/*
 * Stand-in for GeoTools 2.x AbstractFeatureSource, which GeoTools 24 dropped: a feature source
 * whose subclass gives its store and schema; features, bounds and count come from the store's
 * reader for a query.
 */
package org.geotools.data;

import java.awt.RenderingHints;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.Name;
import org.opengis.filter.Filter;

public abstract class AbstractFeatureSource implements SimpleFeatureSource {

    protected Set<RenderingHints.Key> hints;

    public AbstractFeatureSource() {
        this(Collections.emptySet());
    }

    public AbstractFeatureSource(Set hints) {
        this.hints = Collections.unmodifiableSet(new HashSet<RenderingHints.Key>(hints));
    }

    @Override
    public abstract DataStore getDataStore();

    /** The transaction the source reads in. */
    public Transaction getTransaction() {
        return Transaction.AUTO_COMMIT;
    }

    @Override
    public Name getName() {
        return getSchema().getName();
    }

    @Override
    public ResourceInfo getInfo() {
        return null;
    }

    @Override
    public QueryCapabilities getQueryCapabilities() {
        return new QueryCapabilities();
    }

    @Override
    public Set<RenderingHints.Key> getSupportedHints() {
        return hints;
    }

    @Override
    public SimpleFeatureCollection getFeatures() throws IOException {
        return getFeatures(Query.ALL);
    }

    @Override
    public SimpleFeatureCollection getFeatures(Filter filter) throws IOException {
        return getFeatures(new Query(getSchema().getTypeName(), filter));
    }

    /** The features the store's reader gives for the query, read at once. */
    @Override
    public SimpleFeatureCollection getFeatures(Query query) throws IOException {
        Query typed = typed(query);
        List<SimpleFeature> features = new ArrayList<>();
        try (FeatureReader<SimpleFeatureType, SimpleFeature> reader =
                getDataStore().getFeatureReader(typed, getTransaction())) {
            while (reader.hasNext()) {
                features.add(reader.next());
            }
        }
        return new ListFeatureCollection(getSchema(), features);
    }

    @Override
    public ReferencedEnvelope getBounds() throws IOException {
        return getBounds(Query.ALL);
    }

    /** The store's bounds for the query when it has them, else those of the features. */
    @Override
    public ReferencedEnvelope getBounds(Query query) throws IOException {
        Query typed = typed(query);
        ReferencedEnvelope bounds = getDataStore() instanceof AbstractDataStore
                ? ((AbstractDataStore) getDataStore()).getBounds(typed) : null;
        return bounds != null ? bounds : getFeatures(typed).getBounds();
    }

    /** The store's count for the query when it has one, else the number of features. */
    @Override
    public int getCount(Query query) throws IOException {
        Query typed = typed(query);
        int count = getDataStore() instanceof AbstractDataStore
                ? ((AbstractDataStore) getDataStore()).getCount(typed) : -1;
        return count >= 0 ? count : getFeatures(typed).size();
    }

    Query typed(Query query) {
        Query typed = new Query(query);
        typed.setTypeName(getSchema().getTypeName());
        return typed;
    }
}
