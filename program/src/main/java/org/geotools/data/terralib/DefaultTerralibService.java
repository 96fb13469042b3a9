/*
 * Converts between the native TerraLib provider inherited from ThreadBlockingTerralibService and
 * GeoTools types. Projection WKT becomes a CRS. The geometry representation bitmask becomes one
 * geometry descriptor per set flag. Native attribute vectors, named table.column, become
 * descriptor lists grouped by table. Native string and view vectors become arrays. In the other
 * direction, a geometry descriptor and CRS become a representation flag and WKT for creating a
 * layer, and attribute descriptors become native attribute descriptors for creating a table.
 */
package org.geotools.data.terralib;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.geotools.data.terralib.exception.IllegalStateException;
import org.geotools.data.terralib.exception.InvalidCrsWktException;
import org.geotools.data.terralib.exception.TypeNotFoundException;
import org.geotools.data.terralib.geometry.MultiTextGeometry;
import org.geotools.data.terralib.swig.DBConnection;
import org.geotools.data.terralib.swig.StringVector;
import org.geotools.data.terralib.swig.TeAttrDataType;
import org.geotools.data.terralib.swig.TeGeomRep;
import org.geotools.data.terralib.swig.TerralibAttributeDescriptor;
import org.geotools.data.terralib.swig.TerralibAttributeDescriptorVector;
import org.geotools.data.terralib.swig.ViewElement;
import org.geotools.data.terralib.swig.ViewElementVector;
import org.geotools.data.terralib.util.TerralibAttributeHelper;
import org.geotools.data.terralib.util.TypeAttributeMap;
import org.geotools.feature.AttributeTypeBuilder;
import org.geotools.feature.FeatureTypes;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.geotools.referencing.CRS;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * The TerraLib service the data store uses: the native provider's operations, each under the
 * lock, with their vectors, WKT and envelopes turned into GeoTools descriptors, CRSs and
 * envelopes, and back.
 */
public class DefaultTerralibService extends ThreadBlockingTerralibService implements TerralibService
{
	/** The name of the geometry attribute of a layer. */
	public static final String GEOMETRY_ATTRIBUTE_NAME = "the_geom";

	/**
	 * The connection and enableLock flag are passed to the superclass unchanged.
	 */
	public DefaultTerralibService(DBConnection connection, boolean enableLock)
	{
		super(connection, enableLock);
	}

	@Override
	public CoordinateReferenceSystem getTypeCRS(String typeName) throws IllegalStateException,
			TypeNotFoundException, IOException
	{
		// Reads the type's projection WKT and parses it. Unparsable text surfaces as an
		// IOException from parseWKT.
		return parseWKT(getTypeProjectionWKT(typeName));
	}

	@Override
	public CoordinateReferenceSystem getViewCRS(String viewID) throws TypeNotFoundException, IOException
	{
		return parseWKT(getViewProjectionWKT(viewID));
	}

	/**
	 * Wraps the FactoryException in an IOException, the exception the service methods declare. The
	 * message carries the WKT text that failed.
	 */
	private static CoordinateReferenceSystem parseWKT(String wkt) throws IOException
	{
		try
		{
			return CRS.parseWKT(wkt);
		}
		catch (FactoryException e)
		{
			throw new IOException("Could not read the projection " + wkt, e);
		}
	}

	/**
	 * A geometry descriptor for each vector representation of the type.
	 */
	@Override
	public Set<GeometryDescriptor> getTypeGeometryDescriptors(String typeName) throws IllegalStateException,
			TypeNotFoundException, IOException
	{
		// geomRep is a bitmask of the representations the type holds.
		int geomRep = getGeomRep(typeName);
		CoordinateReferenceSystem crs = getTypeCRS(typeName);
		Set<GeometryDescriptor> descriptors = new HashSet<GeometryDescriptor>();
		// Each row pairs a native representation flag with the JTS binding its descriptor gets.
		// The result is a HashSet, so row order has no effect.
		Object[][] representations = {{TeGeomRep.TePOLYGONS, MultiPolygon.class},
				{TeGeomRep.TeLINES, MultiLineString.class}, {TeGeomRep.TePOINTS, MultiPoint.class},
				{TeGeomRep.TeTEXT, MultiTextGeometry.class}};
		for (Object[] representation : representations)
		{
			// For example, a mask with both the polygon and point flags set yields two
			// descriptors, MultiPolygon and MultiPoint, both named the_geom and in the type's CRS.
			if ((geomRep & ((TeGeomRep) representation[0]).swigValue()) != 0)
			{
				AttributeTypeBuilder builder = new AttributeTypeBuilder();
				builder.setBinding((Class<?>) representation[1]);
				builder.setCRS(crs);
				// The cast holds because a geometry binding makes AttributeTypeBuilder build a
				// GeometryDescriptor.
				descriptors.add((GeometryDescriptor) builder.buildDescriptor(GEOMETRY_ATTRIBUTE_NAME));
			}
		}
		return descriptors;
	}

	/**
	 * The attributes of the type's attribute tables, by table name.
	 */
	@Override
	public Map<String, List<AttributeDescriptor>> getTypeAttributeDescriptors(String typeName)
			throws IllegalStateException, TypeNotFoundException, IOException
	{
		// A LinkedHashMap keeps the tables in the order their first attribute appears in the
		// native vector.
		Map<String, List<AttributeDescriptor>> tables = new LinkedHashMap<String, List<AttributeDescriptor>>();
		TerralibAttributeDescriptorVector attributes = getTypeAttributes(typeName);
		// The index is a long to match the native vector's size and get signatures.
		for (long i = 0; i < attributes.size(); i++)
		{
			TerralibAttributeDescriptor attribute = attributes.get(i);
			// native attribute names are table.column
			String[] name = attribute.getName().split("\\.", 2);
			AttributeTypeBuilder builder = new AttributeTypeBuilder();
			// bindingOf throws for any type it does not map, which aborts the whole call.
			builder.setBinding(bindingOf(attribute.getDataType()));
			builder.setNillable(attribute.isNullable());
			// Only string attributes carry a length; other types keep the builder's default.
			if (attribute.getDataType() == TeAttrDataType.TeSTRING)
				builder.setLength(attribute.getLength());
			// The first attribute seen for a table creates that table's list.
			if (!tables.containsKey(name[0]))
				tables.put(name[0], new ArrayList<AttributeDescriptor>());
			tables.get(name[0]).add(builder.buildDescriptor(name[1]));
		}
		return tables;
	}

	/**
	 * Maps the four supported native types to Java classes. Every other type is an IOException.
	 */
	private static Class<?> bindingOf(TeAttrDataType type) throws IOException
	{
		switch (type)
		{
		case TeSTRING:
			return String.class;
		case TeINT:
			return Integer.class;
		case TeREAL:
			return Double.class;
		case TeDATETIME:
			return Date.class;
		default:
			throw new IOException("Attributes of type " + type + " are not supported");
		}
	}

	/**
	 * The reverse of bindingOf. Both integer and long descriptors become TeINT, and a null from
	 * fromAttributeType means the type has no TerraLib mapping. Geometry entries fall through to
	 * the default branch and are rejected.
	 */
	private static TeAttrDataType dataTypeOf(AttributeDescriptor descriptor) throws IOException
	{
		TypeAttributeMap type = TypeAttributeMap.fromAttributeType(descriptor.getType());
		if (type == null)
			throw new IOException("Attribute " + descriptor.getLocalName() + " has a type TerraLib does not store");
		switch (type)
		{
		case TA_INTEGER:
		case TA_LONG:
			return TeAttrDataType.TeINT;
		case TA_STRING:
			return TeAttrDataType.TeSTRING;
		case TA_REAL:
			return TeAttrDataType.TeREAL;
		case TA_DATE:
			return TeAttrDataType.TeDATETIME;
		default:
			throw new IOException("Attribute " + descriptor.getLocalName() + " is a geometry");
		}
	}

	@Override
	public ReferencedEnvelope getTypeBoundingBox(String typeName) throws IllegalStateException,
			TypeNotFoundException, IOException
	{
		// Pairs the native bounding box with the CRS parsed from the type's projection, which
		// takes two native calls.
		return new ReferencedEnvelope(getBoundingBox(typeName), getTypeCRS(typeName));
	}

	@Override
	public String[] getTypeNames() throws IllegalStateException, IOException
	{
		// The native call fills the vector passed to it, which is then copied into a Java array.
		StringVector names = new StringVector();
		getTypesNames(names);
		return toArray(names);
	}

	@Override
	public String[] getViewIDs() throws IOException
	{
		StringVector ids = new StringVector();
		getViewIDs(ids);
		return toArray(ids);
	}

	@Override
	public String[] getViewTypesNames(String viewID) throws IOException
	{
		StringVector names = new StringVector();
		getViewTypesNames(viewID, names);
		return toArray(names);
	}

	/**
	 * Copies element by element and narrows the native size to int.
	 */
	private static String[] toArray(StringVector vector)
	{
		String[] strings = new String[(int) vector.size()];
		for (int i = 0; i < strings.length; i++)
			strings[i] = vector.get(i);
		return strings;
	}

	@Override
	public ViewElement[] getViewStructure(String viewID) throws IOException
	{
		// Copies the native view elements into an array in the order the vector holds them.
		ViewElementVector elements = getViewElements(viewID);
		ViewElement[] structure = new ViewElement[(int) elements.size()];
		for (int i = 0; i < structure.length; i++)
			structure[i] = elements.get(i);
		return structure;
	}

	/**
	 * Creates the layer with the representation of the geometry's type, in the CRS.
	 */
	@Override
	public void createType(String typeName, GeometryDescriptor geometryDescriptor, CoordinateReferenceSystem crs)
			throws IllegalStateException, InvalidCrsWktException, IOException
	{
		// Rejects a null mapping or a non-geometry mapping before a layer is created.
		TypeAttributeMap type = TypeAttributeMap.fromGeometryType(geometryDescriptor.getType());
		if (type == null || !type.isGeometry())
			throw new IOException("Geometries of type " + geometryDescriptor.getType().getBinding()
					+ " are not supported");
		// The CRS is required because its WKT is what the native createType receives.
		if (crs == null)
			throw new InvalidCrsWktException("The type has no coordinate reference system");
		TeGeomRep geomRep;
		// Polygon and multipolygon share the polygon representation, line and multiline share the
		// line one, and text has its own. Every other geometry mapping that passes the check above
		// becomes points.
		switch (type)
		{
		case TA_POLYGON:
		case TA_MULTIPOLYGON:
			geomRep = TeGeomRep.TePOLYGONS;
			break;
		case TA_LINE:
		case TA_MULTILINE:
			geomRep = TeGeomRep.TeLINES;
			break;
		case TA_MULITEXT:
			geomRep = TeGeomRep.TeTEXT;
			break;
		default:
			geomRep = TeGeomRep.TePOINTS;
		}
		// The CRS is sent as WKT, which getTypeCRS later parses back.
		createType(typeName, geomRep, crs.toWKT());
	}

	@Override
	public void createAttributeTable(String tableName, List<AttributeDescriptor> descriptors)
			throws IOException, IllegalStateException
	{
		TerralibAttributeDescriptorVector attributes = new TerralibAttributeDescriptorVector();
		for (AttributeDescriptor descriptor : descriptors)
		{
			// getFieldLength is negative when the descriptor has no length restriction. In that
			// case the native any-length value is sent instead.
			int length = FeatureTypes.getFieldLength(descriptor);
			attributes.add(buildTerralibAttributeDescriptor(descriptor.getLocalName(), descriptor.isNillable(),
					TerralibAttributeHelper.isPrimaryKey(descriptor), length < 0 ? getANY_LENGHT() : length,
					dataTypeOf(descriptor)));
		}
		createAttributeTable(tableName, attributes);
	}

	@Override
	public void linkAttributeTable(String typeName, String tableName, String linkAttributeColumn)
			throws IOException, TypeNotFoundException, IllegalStateException
	{
		super.linkAttributeTable(typeName, tableName, linkAttributeColumn);
	}

	@Override
	public TerralibAttributeDescriptor buildTerralibAttributeDescriptor(String name, boolean isNullable,
			boolean isPrimaryKey, int size, TeAttrDataType type)
	{
		return super.buildTerralibAttributeDescriptor(name, isNullable, isPrimaryKey, size, type);
	}

	@Override
	public TerralibLayerDataType getLayerType(String typeName) throws IllegalStateException,
			TypeNotFoundException, IOException
	{
		// Either raster flag marks the layer as a coverage. For example, a mask with both the
		// polygon and raster flags set gives COVERAGE, and one with only vector flags gives
		// VECTOR.
		int raster = TeGeomRep.TeRASTER.swigValue() | TeGeomRep.TeRASTERFILE.swigValue();
		return (getGeomRep(typeName) & raster) != 0 ? TerralibLayerDataType.COVERAGE : TerralibLayerDataType.VECTOR;
	}

	@Override
	public List<URL> getRasterFileURL(String typeName) throws TypeNotFoundException, IllegalStateException,
			IOException
	{
		List<URL> urls = new ArrayList<URL>();
		// Each native path becomes a file URL. File.toURI resolves a relative path against the
		// working directory.
		for (String path : toArray(getRasterFilePath(typeName)))
			urls.add(new File(path).toURI().toURL());
		return urls;
	}
}
