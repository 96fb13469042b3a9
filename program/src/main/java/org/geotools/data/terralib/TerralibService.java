package org.geotools.data.terralib;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.geotools.data.terralib.exception.IllegalStateException;
import org.geotools.data.terralib.exception.InvalidCrsWktException;
import org.geotools.data.terralib.exception.TypeNotFoundException;
import org.geotools.data.terralib.swig.PersistenceTransferenceObject;
import org.geotools.data.terralib.swig.TeAttrDataType;
import org.geotools.data.terralib.swig.TerralibAttributeDescriptor;
import org.geotools.data.terralib.swig.ViewElement;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.geometry.MismatchedDimensionException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * The IllegalStateException in these signatures is the project's own class from the exception
 * package, not java.lang.IllegalStateException, so callers must catch that type. Type names follow
 * the same forms used throughout the store: a plain layer name, or "<viewId>@<themeName>" for a
 * theme. getLock and releaseLock work as a pair: pass back exactly the value getLock returned, and
 * release in a finally block so the lock is freed even when the guarded call throws.
 */
public interface TerralibService
{
	/** Retrieve the feature type CRS
	 * @param typeName  - The feature Type
	 * @return The feature type CRS
	 * @throws IllegalStateException
	 * @throws TypeNotFoundException
	 * @throws IOException 
	 */
	public abstract CoordinateReferenceSystem getTypeCRS(String typeName) throws IllegalStateException, TypeNotFoundException, IOException;

	/** Retrieves the geometries Descriptors
	 * @param typeName  - The feature Type
	 * @return The geometries Descriptors
	 * @throws IllegalStateException
	 * @throws TypeNotFoundException
	 * @throws IOException 
	 */
	public abstract Set<GeometryDescriptor> getTypeGeometryDescriptors(final String typeName) throws IllegalStateException, TypeNotFoundException, IOException;
	
	/** Retrieves a map with table name -> attributes
	 * @param typeName  - The feature Type
	 * @return The attribute descriptors
	 * @throws IllegalStateException
	 * @throws TypeNotFoundException
	 * @throws IOException 
	 */
	public abstract Map<String, List<AttributeDescriptor>> getTypeAttributeDescriptors(String typeName) throws IllegalStateException, TypeNotFoundException, IOException;
	
	/** Retrieves the bounding box of the given feature type
	 * @param typeName  - The feature Type
	 * @return The bounding box of the given feature type
	 * @throws MismatchedDimensionException
	 * @throws IllegalStateException
	 * @throws TypeNotFoundException
	 * @throws IOException 
	 */
	public abstract ReferencedEnvelope getTypeBoundingBox(String typeName) 
												throws MismatchedDimensionException, IllegalStateException, 
												TypeNotFoundException, IOException;
	
	/** Update a Feature
	 * @param typeName
	 * @param transferObject
	 * @param ignoreAttributes
	 * @throws IllegalStateException
	 * @throws TypeNotFoundException
	 * @throws IOException 
	 */
	public abstract void update(String typeName, PersistenceTransferenceObject transferObject, boolean ignoreAttributes) throws IllegalStateException, TypeNotFoundException, IOException;

	/** Update a Feature
	 * @param typeName
	 * @param transferObject
	 * @throws IllegalStateException
	 * @throws TypeNotFoundException
	 * @throws IOException 
	 */
	public abstract void update(String typeName, PersistenceTransferenceObject transferObject) throws IllegalStateException, TypeNotFoundException, IOException;
	
	/** Insert a feature into database
	 * @param typeName
	 * @param transferObject
	 * @return Feature id
	 * @throws IllegalStateException
	 * @throws TypeNotFoundException
	 * @throws IOException 
	 */
	public abstract String insert(String typeName, PersistenceTransferenceObject transferObject) throws IllegalStateException, TypeNotFoundException, IOException;

	/** Insert a feature into database
	 * @param typeName
	 * @param transferObject
	 * @param ignoreAttributes
	 * @return Feature id
	 * @throws IllegalStateException
	 * @throws TypeNotFoundException
	 * @throws IOException 
	 */
	public abstract String insert(String typeName, PersistenceTransferenceObject transferObject, boolean ignoreAttributes) throws IllegalStateException, TypeNotFoundException, IOException;
	
	/** Removes a feature by feature id
	 * @param typeName
	 * @param featureId  
	 * @throws IllegalStateException
	 * @throws TypeNotFoundException
	 * @throws IOException 
	 */
	public abstract void remove(String typeName, String featureId) throws IllegalStateException, TypeNotFoundException, IOException; 

	/** Removes a feature by feature id
	 * @param typeName
	 * @param featureId  
	 * @param ignoreAttributes
	 * @throws IllegalStateException
	 * @throws TypeNotFoundException
	 * @throws IOException 
	 */
	public abstract void remove(String typeName, String featureId, boolean ignoreAttributes) throws IllegalStateException, TypeNotFoundException, IOException; 

	/** Retrieves all type names from the data source
	 * @return all type names from the data source 
	 * @throws IllegalStateException
	 * @throws IOException 
	 */
	public abstract String[] getTypeNames() throws IllegalStateException, IOException;
	
	/** Retrieves all view ids from the data source
	 * @return all view ids from the data source 
	 * @throws IllegalStateException
	 * @throws IOException 
	 */
	public abstract String[] getViewIDs() throws IllegalStateException, IOException;
	
	/** Retrieves the view name from view id
	 * @return the view name
	 * @throws IllegalStateException
	 * @throws TypeNotFoundException 
	 */
	public abstract String getViewName(String viewID) throws IllegalStateException, TypeNotFoundException;
	
	/** Retrieves all view types names from id
	 * @return all view types names
	 * @throws IllegalStateException
	 * @throws IOException 
	 */
	public abstract String[] getViewTypesNames(String viewID) throws IllegalStateException, IOException;
	
	/** Retrieves the view structure from id
	 * @return the elements of the view
	 * @throws IllegalStateException
	 * @throws IOException 
	 */
	public abstract ViewElement[] getViewStructure(String viewID) throws IllegalStateException, IOException;
	
	/** Retrieve the view CRS by ID
	 * @param viewID
	 * @return coordinate reference system of the given id
	 * @throws TypeNotFoundException
	 * @throws IllegalStateException
	 * @throws IOException 
	 */
	public abstract CoordinateReferenceSystem getViewCRS(String viewID) throws TypeNotFoundException, IllegalStateException, IOException; 
	
	/** Create a new layer having the type name and the geometry descriptor in the specified crs
	 * in the datasource. If layer already exits, nothing happend. 
	 * @param typeName  - Name of the new layer
	 * @param geometryDescriptor - Geometry descriptor of the new layer
	 * @param crs - The wanted CRS
	 * @throws IllegalStateException 
	 * @throws IOException
	 */
	public abstract void createType(final String typeName, final GeometryDescriptor geometryDescriptor, final CoordinateReferenceSystem crs) throws IllegalStateException, InvalidCrsWktException, IOException;

	/** Create a new attribute table. If the attribute table already exists, nothing happend.
	 * @param tableName  - Name of the new table
	 * @param descriptors - Attribute descriptors of the table to be created
	 * @throws IOException
	 * @throws IllegalStateException
	 */
	public abstract void createAttributeTable(final String tableName, List<AttributeDescriptor> descriptors) throws IOException, IllegalStateException;

	/** Link a given attribute table to a type name. The link is performed between the unique_id of the attribute table
	 * and the linkAttributeColumn of the given type name. A new unique integer column will be created in the type name 
	 * table to hold the unique_id column of the attribute table.
	 * @param typeName  
	 * @param tableName
	 * @param linkAttributeColumn
	 * @throws IOException
	 * @throws TypeNotFoundException 
	 * @throws IllegalStateException 
	 */
	public abstract void linkAttributeTable(final String typeName, final String tableName, final String linkAttributeColumn) throws IOException, TypeNotFoundException, IllegalStateException;

	/** Helper method to build a terralib attribute descriptor. 
	 * @param name
	 * @param isNullable
	 * @param isPrimaryKey
	 * @param size
	 * @param type
	 * @return a terralib attribute descriptor
	 */
	public abstract TerralibAttributeDescriptor buildTerralibAttributeDescriptor(final String name, final boolean isNullable,
			final boolean isPrimaryKey, final int size, TeAttrDataType type);

	/** Request a lock to access Terralib.
	 * @return the uuid of the lock
	 */
	public abstract String getLock();

	/** Releases the lock related to a given uuid.
	 * @param uuid
	 */
	public abstract void releaseLock(String uuid);

	/** Removes all features from a type name. No geometry and/or attributes are kept
	 * @param typeName
	 * @param ignoreAttributes  
	 * @throws IllegalStateException
	 * @throws TypeNotFoundException
	 * @throws IOException 
	 */
	public abstract void removeAllFeatures(String typeName, boolean ignoreAttributes) throws IllegalStateException, TypeNotFoundException, IOException;

	/**
	 * Reports the kind of layer behind a type name. An unknown type name raises
	 * TypeNotFoundException.
	 */
	public TerralibLayerDataType getLayerType(String typeName) throws IllegalStateException, TypeNotFoundException, IOException;
	
	/**
	 * Returns a list because one type name may be backed by several raster files.
	 */
	public List<URL> getRasterFileURL(String typeName) throws TypeNotFoundException, IllegalStateException, IOException;
}
