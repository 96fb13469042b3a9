/*
 * Pairs a feature type description with a GeoTools query, both required to be non-null and fixed
 * once built. The filter is not stored on its own but read from the query on each call.
 */
package org.geotools.data.terralib.query;

import org.geotools.data.Query;
import org.geotools.data.terralib.FeatureTypeInfo;
import org.geotools.data.terralib.exception.NullArgumentException;
import org.opengis.filter.Filter;

/**
 * A query on a feature type, for the querier.
 */
public class QuerierParams
{
	private final FeatureTypeInfo _featureTypeInfo;

	private final Query _query;

	/** All features of the type. */
	public QuerierParams(FeatureTypeInfo featureTypeInfo)
	{
		this(featureTypeInfo, new Query(featureTypeInfo.getTypeName(), Filter.INCLUDE));
	}

	public QuerierParams(FeatureTypeInfo featureTypeInfo, Query query)
	{
		if (featureTypeInfo == null)
			throw new NullArgumentException("featureTypeInfo");
		if (query == null)
			throw new NullArgumentException("query");
		_featureTypeInfo = featureTypeInfo;
		_query = query;
	}

	public FeatureTypeInfo getFeatureTypeInfo()
	{
		return _featureTypeInfo;
	}

	public Query getQuery()
	{
		return _query;
	}

	/**
	 * Reads the filter from the stored query on every call, so a change made to that query object
	 * later shows up here.
	 */
	public Filter getFilter()
	{
		return _query.getFilter();
	}
}
