/*
 * Turns the rows of a QueryData into simple features of a TerralibFeatureType. The constructor
 * requires the query's attribute count to equal the type's, so each position read from the query
 * lines up with the attribute at that position. Each next advances the query one row, copies its
 * values by index, and uses the row's object id as the feature id. close closes the query data.
 */
package org.geotools.data.terralib.feature;

import java.io.IOException;
import java.util.NoSuchElementException;

import org.geotools.data.FeatureReader;
import org.geotools.data.terralib.TerralibFeatureType;
import org.geotools.data.terralib.exception.NullArgumentException;
import org.geotools.data.terralib.query.QueryData;
import org.geotools.feature.SchemaException;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Reads the features of a query's data: one a row, with the object id as feature id.
 */
public class TerralibFeatureReader implements FeatureReader<SimpleFeatureType, SimpleFeature>
{
	private final QueryData _queryData;

	private final TerralibFeatureType _schema;

	public TerralibFeatureReader(QueryData queryData, TerralibFeatureType schema) throws SchemaException
	{
		if (queryData == null)
			throw new NullArgumentException("queryData");
		if (schema == null)
			throw new NullArgumentException("schema");
		// Reading by index in next relies on this equality. For example, a type with 4 attributes
		// needs a query that reads exactly 4 values.
		if (queryData.getAttributeCount() != schema.getAttributeCount())
			throw new SchemaException("The query reads " + queryData.getAttributeCount()
					+ " attributes, but the type " + schema.getTypeName() + " has " + schema.getAttributeCount());
		_queryData = queryData;
		_schema = schema;
	}

	@Override
	public SimpleFeatureType getFeatureType()
	{
		return _schema;
	}

	@Override
	public boolean hasNext() throws IOException
	{
		return _queryData.hasNext();
	}

	@Override
	public SimpleFeature next() throws IOException, NoSuchElementException
	{
		// Checks for a row first, so the query is never advanced past its end.
		if (!hasNext())
			throw new NoSuchElementException("No more features of " + _schema.getTypeName());
		// The query must be advanced before reading, because read(i) returns values of the current
		// row.
		_queryData.next();
		Object[] values = new Object[_schema.getAttributeCount()];
		for (int i = 0; i < values.length; i++)
			values[i] = _queryData.read(i);
		// The values array follows the schema's attribute order, and the object id becomes the
		// feature id.
		return SimpleFeatureBuilder.build(_schema, values, _queryData.getObjectId());
	}

	@Override
	public void close() throws IOException
	{
		_queryData.close();
	}
}
