/*
 * Exposes one TerraLib feature type as an AbstractFeatureStore. It holds a non-null data store and
 * schema, returns them as given, and creates a TerralibQueryCapabilities on each call. Listener
 * registration is routed to the data store's listenerManager, keyed by this source.
 */
package org.geotools.data.terralib.feature;

import java.util.Set;

import org.geotools.data.AbstractFeatureStore;
import org.geotools.data.FeatureListener;
import org.geotools.data.QueryCapabilities;
import org.geotools.data.terralib.TerralibDataStore;
import org.geotools.data.terralib.exception.NullArgumentException;
import org.geotools.util.factory.Hints;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * The feature source of a TerraLib type: reads, writes and listeners go through its data store.
 */
public class TerralibFeatureStore extends AbstractFeatureStore
{
	private final TerralibDataStore _dataStore;

	private final SimpleFeatureType _schema;

	public TerralibFeatureStore(TerralibDataStore dataStore, Set<Hints.Key> hints, SimpleFeatureType schema)
	{
		super(hints);
		if (dataStore == null)
			throw new NullArgumentException("dataStore");
		if (schema == null)
			throw new NullArgumentException("schema");
		_dataStore = dataStore;
		_schema = schema;
	}

	@Override
	public TerralibDataStore getDataStore()
	{
		return _dataStore;
	}

	@Override
	public SimpleFeatureType getSchema()
	{
		return _schema;
	}

	@Override
	public QueryCapabilities getQueryCapabilities()
	{
		// A new capabilities object is created on each call.
		return new TerralibQueryCapabilities();
	}

	@Override
	public void addFeatureListener(FeatureListener listener)
	{
		// Registering on the data store's shared manager with this source as key lets events the
		// data store fires reach listeners of this source.
		_dataStore.listenerManager.addFeatureListener(this, listener);
	}

	@Override
	public void removeFeatureListener(FeatureListener listener)
	{
		_dataStore.listenerManager.removeFeatureListener(this, listener);
	}
}
