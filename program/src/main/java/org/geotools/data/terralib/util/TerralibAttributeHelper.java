package org.geotools.data.terralib.util;

import org.geotools.feature.AttributeTypeBuilder;
import org.opengis.feature.type.AttributeDescriptor;

/**
 * Builds the descriptors of the attribute table columns that the data store adds itself.
 */
public class TerralibAttributeHelper
{
	/** User data of a descriptor: whether its column is the table's primary key. */
	public static final String PRIMARY_KEY = "isPrimaryKey";

	public static AttributeDescriptor buildType(String name, TypeAttributeMap type, boolean isNullable,
			boolean isPrimaryKey, int length)
	{
		AttributeTypeBuilder builder = new AttributeTypeBuilder();
		builder.setBinding(type.getBinding());
		builder.setNillable(isNullable);
		builder.setLength(length);
		AttributeDescriptor descriptor = builder.buildDescriptor(name);
		descriptor.getUserData().put(PRIMARY_KEY, isPrimaryKey);
		return descriptor;
	}

	public static boolean isPrimaryKey(AttributeDescriptor descriptor)
	{
		return Boolean.TRUE.equals(descriptor.getUserData().get(PRIMARY_KEY));
	}
}
