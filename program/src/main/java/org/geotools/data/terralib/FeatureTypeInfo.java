/*
 * Wraps one TerralibFeatureType, refused if null, and answers what the querier asks of it: the
 * type name, the default geometry type, the attribute descriptors, and the table an attribute
 * comes from. Every answer is read from the wrapped type at call time, so it matches that type's
 * contents when asked.
 */
package org.geotools.data.terralib;

import java.util.List;

import org.geotools.data.terralib.exception.NullArgumentException;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryType;

/**
 * What the querier needs to know of a feature type.
 */
public class FeatureTypeInfo
{
	private final TerralibFeatureType _featureType;

	public FeatureTypeInfo(TerralibFeatureType featureType)
	{
		if (featureType == null)
			throw new NullArgumentException("featureType");
		_featureType = featureType;
	}

	public TerralibFeatureType getFeatureType()
	{
		return _featureType;
	}

	public String getTypeName()
	{
		return _featureType.getTypeName();
	}

	public GeometryType getDefaultGeometryType()
	{
		return _featureType.getGeometryDescriptor().getType();
	}

	public List<AttributeDescriptor> getTypeAttributeList()
	{
		return _featureType.getAttributeDescriptors();
	}

	public String getAttributeTableName(String attributeName)
	{
		return _featureType.getAttributeTableName(attributeName);
	}
}
