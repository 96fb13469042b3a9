/*
 * Caches per-type Terralib metadata read through a JDBC connection: the geometry table name and
 * the attribute tables with their unique-id columns. getGeometryTable and getAttributeTables both
 * check the cache and, on a miss, call fillCache under one lock. fillCache queries a theme (a name
 * of the form viewId@themeName) or a layer. If no attribute rows come back it falls back to a
 * layer-id query, then names the geometry table from the schema's geometry binding plus the layer
 * id. The four prepared statements are built in the constructor, used only inside that lock, and
 * closed by dispose; cache entries are never evicted.
 */
package org.geotools.data.terralib;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.geotools.data.terralib.exception.NullArgumentException;
import org.geotools.data.terralib.exception.TerralibProviderRuntimeException;
import org.geotools.data.terralib.util.TypeAttributeMap;
import org.opengis.feature.simple.SimpleFeatureType;

/** This class handles an cache with metadata information.
 * The information is get from TERRALIB metadata tables
 *
 *
 */
public class TerralibMetadata
{
	/**
	 * A '@' marks a theme: text before the first '@' is parsed as the view id, text after it is
	 * the theme name.
	 */
	private static final String THEME_IDENTIFIER = "@"; 
	/**
	 * Geometry table names are one of these prefixes followed by the layer id, e.g. "Points" with
	 * layer 7 gives "Points7".
	 */
	private static final String POINTS_TABLE_PREFIX = "Points"; 
	private static final String LINES_TABLE_PREFIX = "Lines"; 
	private static final String POLYGONS_TABLE_PREFIX = "Polygons"; 
	
	/**
	 * Used only by fillCache, to read the type's schema.
	 */
	private TerralibDataStore _dataStore; 
	/**
	 * Keyed by the exact type name string. Entries are added once and never removed. Lookups read
	 * it outside _lock, so it is a concurrent map.
	 */
	private Map<String, TypeInfo> _typeInfoMap;
	/**
	 * Used to prepare the four statements; dispose closes the statements but not this connection.
	 */
	private Connection _con; 
	/**
	 * Guards cache fills, and with them the shared prepared statements, whose bound parameters two
	 * concurrent fills would otherwise overwrite.
	 */
	private Object _lock = new Object();
	private PreparedStatement _stmtLayerAttr; 
	private PreparedStatement _stmtThemeAttr; 
	private PreparedStatement _stmtLayerId; 
	private PreparedStatement _stmtThemeId;
	
	public TerralibMetadata(TerralibDataStore dataStore, Connection con)
	{
		super();
		
		if(dataStore == null)
			throw new NullArgumentException("dataStore"); 
		
		if(con == null)
			throw new NullArgumentException("con"); 
		
		_dataStore = dataStore; 
		_typeInfoMap = new ConcurrentHashMap<String, TypeInfo>();
		_con = con;
		// Statements are prepared eagerly, so an SQL failure surfaces here as
		// TerralibProviderRuntimeException.
		buildPreparedStatements(); 
	}

	/** Information of a given typename 
	 * @param typeName - the type
	 * @return The geometry table related
	 * @throws IOException 
	 */
	public String getGeometryTable(String typeName) throws IOException 
	{
		if(typeName == null)
			throw new NullArgumentException("typeName");
		
		// Whitespace-only names are rejected, but names are used untrimmed as keys, so " roads"
		// and "roads" are separate entries.
		if(typeName.trim().isEmpty())
			throw new IllegalArgumentException("typeName shouldn't be empty");
		
		// The unlocked check keeps cache hits lock-free; the re-check inside the lock stops two
		// threads that both missed from filling the same entry twice.
		if(!_typeInfoMap.containsKey(typeName))
			synchronized (_lock) 
			{
				if(!_typeInfoMap.containsKey(typeName))
				{
					try 
					{
						fillCache(typeName);
					} 
					catch (SQLException e) 
					{
						// Only SQLException is wrapped; runtime exceptions from fillCache pass
						// through. A failed fill stores nothing, so the next call retries.
						throw new IOException("Error getting metadata information about typename " + typeName, e);
					}
				}
			}
		
		return _typeInfoMap.get(typeName).getGeometryTable();
	}
	
	/** Information of a given typename 
	 * @param typeName - the feature type
	 * @return all the attribute tables related
	 * @throws IOException 
	 */
	public List<AttributeTableInfo> getAttributeTables(String typeName) throws IOException 
	{
		if(typeName == null)
			throw new NullArgumentException("typeName");
		
		if(typeName.trim().isEmpty())
			throw new IllegalArgumentException("typeName shouldn't be empty");
		
		// Same fill path as getGeometryTable, so whichever getter runs first caches both values.
		if(!_typeInfoMap.containsKey(typeName))
			synchronized (_lock) 
			{
				if(!_typeInfoMap.containsKey(typeName))
				{
					try 
					{
						fillCache(typeName);
					} 
					catch (SQLException e) 
					{
						throw new IOException("Error getting metadata information about typename " + typeName, e);
					}
				}
			}
		
		// Returns the cached list itself, so changes made by a caller are seen by later calls.
		return _typeInfoMap.get(typeName).getAttributeTables();
	}
	
	private void buildPreparedStatements() 
	{
		StringBuilder stringBuilder = new StringBuilder();
		// Joins te_theme to te_theme_table to te_layer_table: one row per attribute table linked
		// to the theme, each carrying the theme's layer_id.
		stringBuilder.append("SELECT t.layer_id , lt.attr_table, lt.unique_id ");
		stringBuilder.append(" from te_theme t, te_theme_table tt, te_layer_table lt ");
		stringBuilder.append(" where t.name = ?");
		stringBuilder.append(" and t.view_id = ?");
		stringBuilder.append(" and t.theme_id = tt.theme_id ");
		stringBuilder.append(" and tt.table_id = lt.table_id ");
		
		try 
		{
			_stmtThemeAttr = _con.prepareStatement(stringBuilder.toString());
		} 
		catch (SQLException e) 
		{
			throw new TerralibProviderRuntimeException("Error creating query to retrieve theme metadata.", e);
		}

		stringBuilder = new StringBuilder();
		// One row per attribute table of the layer with the given name.
		stringBuilder.append("SELECT L.layer_id ,T.attr_table, T.unique_id");
		stringBuilder.append(" from te_layer L, te_layer_table T ");
		stringBuilder.append(" where L.layer_id = T.layer_id ");
		stringBuilder.append(" and L.name = ?");
		
		try 
		{
			_stmtLayerAttr = _con.prepareStatement(stringBuilder.toString());
		} 
		catch (SQLException e) 
		{
			throw new TerralibProviderRuntimeException("Error creating query to retrieve layer metadata.", e);
		}
		
		try 
		{
			// Id-only queries, used by retrieveLayerID when the attribute queries return no rows.
			_stmtThemeId = _con.prepareStatement("SELECT layer_id from te_theme where name = ? and view_id = ?");
		} 
		catch (SQLException e) 
		{
			throw new TerralibProviderRuntimeException("Error creating query to retrieve layer metadata.", e);
		}

		try 
		{
			_stmtLayerId = _con.prepareStatement("SELECT layer_id from te_layer where name = ?");
		} 
		catch (SQLException e) 
		{
			throw new TerralibProviderRuntimeException("Error creating query to retrieve layer metadata.", e);
		}
	}

	private void fillCache(String typeName) throws SQLException, IOException 
	{
		ResultSet rs = null; 
		
		// "3@roads" binds theme "roads" and view 3; a name without '@' is bound whole as a layer
		// name.
		if(typeName.contains(THEME_IDENTIFIER))
		{
			_stmtThemeAttr.setString(1, getThemeName(typeName));
			_stmtThemeAttr.setInt(2, getViewId(typeName));
			rs = _stmtThemeAttr.executeQuery();
		}
		else
		{
			_stmtLayerAttr.setString(1, typeName);
			rs = _stmtLayerAttr.executeQuery();
		}
		
		int layerId = -1; 
		List<AttributeTableInfo> names = new ArrayList<AttributeTableInfo>();
		while(rs.next())
		{
			// With several rows, layerId keeps the value from the last one.
			layerId = rs.getInt("layer_id");
			names.add(new AttributeTableInfo(rs.getString("attr_table"), rs.getString("unique_id")));
		}
		rs.close();


		TypeInfo info = new TypeInfo();
		info.setAttributeTableInfo(names);
		
		// No rows means no attribute tables: names stays empty and the layer id is fetched
		// directly.
		if(layerId == -1)
			layerId = retrieveLayerID(typeName);
			
		// Still -1 after both queries means no layer or theme matched the name.
		if(layerId == -1)
			throw new TerralibProviderRuntimeException("The layer " + typeName + 
									" you are trying to read was not found. If you are using access " +
									"and has just created the layer, it is an access known bug. " +
									"Try to wait a little before reading the data.");

		// The geometry binding picks the prefix, e.g. a polygon or multipolygon type on layer 12
		// maps to "Polygons12".
		SimpleFeatureType schema = _dataStore.getSchema(typeName);
		Class<?> binding = schema.getGeometryDescriptor().getType().getBinding(); 
		TypeAttributeMap type = TypeAttributeMap.fromBindingClass(binding);
		if(type == null)
			throw new TerralibProviderRuntimeException("Geometry type " + binding + " not supported");
		
		switch (type) 
		{
			case TA_POINT:
			case TA_MULTIPOINT:
				info.setGeometryTable(POINTS_TABLE_PREFIX + layerId);
				break;
				
			case TA_LINE:
			case TA_MULTILINE:
				info.setGeometryTable(LINES_TABLE_PREFIX + layerId);
				break;
			
			case TA_POLYGON:
			case TA_MULTIPOLYGON:
				info.setGeometryTable(POLYGONS_TABLE_PREFIX + layerId);
				break;

			default: 
				throw new TerralibProviderRuntimeException("Geometry type " + binding + " not supported");
		}
		
		// Stored last, so an exception anywhere above leaves no partial entry.
		_typeInfoMap.put(typeName, info);
	}

	private int retrieveLayerID(String typeName) throws SQLException
	{
		ResultSet rs = null;
		
		if(typeName.contains(THEME_IDENTIFIER))
		{
			_stmtThemeId.setString(1, getThemeName(typeName));
			_stmtThemeId.setInt(2, getViewId(typeName));
			rs = _stmtThemeId.executeQuery();
		}
		else
		{
			_stmtLayerId.setString(1, typeName);
			rs = _stmtLayerId.executeQuery();
		}

		int layerId = -1;
		// Only the first row is read; -1 when there is none.
		if(rs.next())
			layerId = rs.getInt("layer_id");
		rs.close();
			
		return layerId;
	}

	private int getViewId(String typeName) 
	{
		// "3@roads" gives 3; a non-integer prefix throws NumberFormatException.
		return Integer.parseInt(typeName.substring(0, typeName.indexOf(THEME_IDENTIFIER)));
	}

	private String getThemeName(String typeName) 
	{
		// "3@roads" gives "roads"; any later '@' stays in the name.
		return typeName.substring(typeName.indexOf(THEME_IDENTIFIER) + 1);
	}

	private static class TypeInfo
	{
		private String _geometryTable;
		private List<AttributeTableInfo> _attributeTables;
		
		public TypeInfo() 
		{
			super();
			_attributeTables = new ArrayList<AttributeTableInfo>();
		}
		
		public String getGeometryTable() 
		{
			return _geometryTable;
		}
		public void setGeometryTable(String geometryTable) 
		{
			_geometryTable = geometryTable;
		}
		public List<AttributeTableInfo> getAttributeTables() 
		{
			return _attributeTables;
		}
		public void setAttributeTableInfo(List<AttributeTableInfo> attributeTables) 
		{
			this._attributeTables = attributeTables;
		}
	}
	
	/**
	 * Instances come only from fillCache's query rows, through the private constructor.
	 */
	public static class AttributeTableInfo
	{
		private String _tableName; 
		private String _uniqueId;
		
		private AttributeTableInfo(String tableName, String uniqueId)
		{
			_tableName = tableName;
			_uniqueId = uniqueId;
		}

		public String getTableName() 
		{
			return _tableName;
		}
		
		public String getUniqueId() 
		{
			return _uniqueId;
		}
	}

	/**
	 * Each close has its own try, so one failure does not skip the rest; exceptions are discarded.
	 */
	public void dispose() 
	{
		try
		{
			_stmtLayerAttr.close();
		}
		catch (SQLException e){}
		try
		{
			_stmtThemeAttr.close();
		}
		catch (SQLException e){}
		try
		{
			_stmtLayerId.close();
		}
		catch (SQLException e){}
		try
		{
			_stmtThemeId.close();
		}
		catch (SQLException e){}
	}
}
