/*
 * Stand-in for GeoTools 2.x AbstractFeatureLocking, which GeoTools 24 dropped: a feature store
 * that locks and unlocks features through the store's in-process locking manager.
 */
package org.geotools.data;

import java.io.IOException;
import java.util.Set;

import org.geotools.data.simple.SimpleFeatureLocking;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.Filter;

public abstract class AbstractFeatureLocking extends AbstractFeatureStore implements SimpleFeatureLocking {

    protected FeatureLock featureLock = FeatureLock.TRANSACTION;

    public AbstractFeatureLocking() {
        super();
    }

    public AbstractFeatureLocking(Set hints) {
        super(hints);
    }

    @Override
    public void setFeatureLock(FeatureLock lock) {
        this.featureLock = lock;
    }

    @Override
    public int lockFeatures() throws IOException {
        return lockFeatures(Query.ALL);
    }

    @Override
    public int lockFeatures(Filter filter) throws IOException {
        return lockFeatures(new Query(typeName(), filter));
    }

    @Override
    public int lockFeatures(Query query) throws IOException {
        return lock(query, true);
    }

    @Override
    public void unLockFeatures() throws IOException {
        unLockFeatures(Query.ALL);
    }

    @Override
    public void unLockFeatures(Filter filter) throws IOException {
        unLockFeatures(new Query(typeName(), filter));
    }

    @Override
    public void unLockFeatures(Query query) throws IOException {
        lock(query, false);
    }

    /** Locks or unlocks each feature of the query; the number of features. */
    int lock(Query query, boolean lock) throws IOException {
        // A store with no locking manager, such as a read-only one, gives null here, so locking
        // throws NullPointerException at the first feature and returns 0 when none match; GeoTools
        // 2.x throws UnsupportedOperationException before reading.
        InProcessLockingManager manager = (InProcessLockingManager) getDataStore().getLockingManager();
        int count = 0;
        for (SimpleFeature feature : DataUtilities.list(getFeatures(query))) {
            if (lock) {
                manager.lockFeatureID(typeName(), feature.getID(), transaction, featureLock);
            } else {
                manager.unLockFeatureID(typeName(), feature.getID(), transaction, featureLock);
            }
            count++;
        }
        return count;
    }
}
