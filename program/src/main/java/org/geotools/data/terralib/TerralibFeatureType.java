package org.geotools.data.terralib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geotools.data.terralib.exception.AttributeNameColisionException;
import org.geotools.feature.simple.SimpleFeatureTypeImpl;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.feature.type.Name;
import org.opengis.filter.Filter;
import org.opengis.util.InternationalString;

/**
 * The feature type of a TerraLib layer or theme: its default geometry first, then the attributes
 * of its tables, each attribute remembering the table it comes from.
 */
public class TerralibFeatureType extends SimpleFeatureTypeImpl
{
	private final Map<String, String> _attributeTables;

	/**
	 * @param schema the attributes of each table, by table name; the default geometry may stand
	 *            in one of them
	 * @throws AttributeNameColisionException when two tables hold attributes of one name
	 */
	public TerralibFeatureType(Name name, Map<String, List<AttributeDescriptor>> schema,
			GeometryDescriptor defaultGeometry, boolean isAbstract, List<Filter> restrictions,
			AttributeType superType, InternationalString description) throws AttributeNameColisionException
	{
		super(name, attributes(schema, defaultGeometry), defaultGeometry, isAbstract, restrictions, superType,
				description);
		_attributeTables = attributeTables(schema);
	}

	private static List<AttributeDescriptor> attributes(Map<String, List<AttributeDescriptor>> schema,
			GeometryDescriptor defaultGeometry) throws AttributeNameColisionException
	{
		Map<String, String> tables = new HashMap<String, String>();
		List<AttributeDescriptor> attributes = new ArrayList<AttributeDescriptor>();
		attributes.add(defaultGeometry);
		for (Map.Entry<String, List<AttributeDescriptor>> table : schema.entrySet())
		{
			for (AttributeDescriptor attribute : table.getValue())
			{
				String other = tables.put(attribute.getLocalName(), table.getKey());
				if (other != null)
					throw new AttributeNameColisionException(attribute.getLocalName(), other, table.getKey());
				if (attribute != defaultGeometry)
					attributes.add(attribute);
			}
		}
		return attributes;
	}

	private static Map<String, String> attributeTables(Map<String, List<AttributeDescriptor>> schema)
	{
		Map<String, String> tables = new HashMap<String, String>();
		for (Map.Entry<String, List<AttributeDescriptor>> table : schema.entrySet())
		{
			for (AttributeDescriptor attribute : table.getValue())
				tables.put(attribute.getLocalName(), table.getKey());
		}
		return tables;
	}

	/**
	 * The table that holds the attribute, null for an attribute of no table.
	 */
	public String getAttributeTableName(String attributeName)
	{
		return _attributeTables.get(attributeName);
	}
}
