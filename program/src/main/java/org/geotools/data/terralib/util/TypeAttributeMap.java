package org.geotools.data.terralib.util;

import java.util.Date;

import org.geotools.data.terralib.geometry.MultiTextGeometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.GeometryType;

/**
 * The attribute types TerraLib stores, each with the Java class of its values. A class maps to the
 * first type whose class it is or extends, in the order below.
 */
public enum TypeAttributeMap
{
	TA_MULITEXT(MultiTextGeometry.class, true),
	TA_MULTIPOINT(MultiPoint.class, true),
	TA_POINT(Point.class, true),
	TA_MULTILINE(MultiLineString.class, true),
	TA_LINE(LineString.class, true),
	TA_MULTIPOLYGON(MultiPolygon.class, true),
	TA_POLYGON(Polygon.class, true),
	TA_INTEGER(Integer.class, false),
	TA_LONG(Long.class, false),
	TA_STRING(String.class, false),
	TA_REAL(Double.class, false),
	TA_DATE(Date.class, false);

	private final Class<?> _binding;

	private final boolean _isGeometry;

	private TypeAttributeMap(Class<?> binding, boolean isGeometry)
	{
		_binding = binding;
		_isGeometry = isGeometry;
	}

	public Class<?> getBinding()
	{
		return _binding;
	}

	public boolean isGeometry()
	{
		return _isGeometry;
	}

	/**
	 * The type of a class, or null when TerraLib stores no such values.
	 */
	public static TypeAttributeMap fromBindingClass(Class<?> binding)
	{
		for (TypeAttributeMap type : values())
		{
			if (type._binding.isAssignableFrom(binding))
				return type;
		}
		return null;
	}

	public static TypeAttributeMap fromAttributeType(AttributeType type)
	{
		return fromBindingClass(type.getBinding());
	}

	public static TypeAttributeMap fromGeometryType(GeometryType type)
	{
		return fromBindingClass(type.getBinding());
	}
}
