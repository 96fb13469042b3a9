/*
 * Teaches the GeoTools JDBC layer how to handle Dameng's spatial values. Geometries are written as
 * dmgeo.ST_GeomFromText calls built from WKT. They are read back either from a struct holding an
 * SRID and a WKB blob or from a Clob holding WKT. The register methods map JTS geometry classes to
 * the JDBC STRUCT type and ST_* type names back to JTS classes. Other overrides hide the spatial
 * metadata tables, look up column SRIDs in SYSGEO.GEOMETRY_COLUMNS, add LIMIT paging and put an
 * SRID check on new geometry columns.
 */
package org.geotools.data.dameng;

import java.io.IOException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Types;
import java.util.Map;
import java.util.logging.Level;

import org.geotools.data.jdbc.FilterToSQL;
import org.geotools.geometry.jts.CurvedRing;
import org.geotools.jdbc.BasicSQLDialect;
import org.geotools.jdbc.JDBCDataStore;
import org.geotools.referencing.CRS;
import org.geotools.util.factory.Hints;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryCollection;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.io.InputStreamInStream;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKBReader;
import org.locationtech.jts.io.WKTReader;
import org.locationtech.jts.io.WKTWriter;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class DamengDialect extends BasicSQLDialect {

    protected DamengDialect(JDBCDataStore dataStore) {
        super(dataStore);
    }

    @Override
    public void encodeGeometryValue(Geometry value, int dimension, int srid, StringBuffer sql)
            throws IOException {
        // Null and empty geometries both become a SQL NULL literal, so no empty WKT is ever
        // embedded.
        if (value == null || value.isEmpty()) {
            sql.append("NULL");
        } else {
            Geometry geom = value;
            // A plain LinearRing is rebuilt as a LineString over the same coordinate sequence, so
            // the WKT names LINESTRING. Curved rings keep their own type.
            if (value instanceof LinearRing && !(value instanceof CurvedRing)) {
                // Convert LINEARRING to LINESTRING
                geom =
                        geom.getFactory()
                            .createLineString(((LinearRing) geom).getCoordinateSequence());
            }
            // dimension sets how many ordinates each coordinate carries in the WKT. For example, a
            // 2D point at 1,2 with srid 4326 appends dmgeo.ST_GeomFromText('POINT (1 2)', 4326).
            WKTWriter writer = new WKTWriter(dimension);
            String wkt = writer.write(geom);
            sql.append("dmgeo.ST_GeomFromText('" +
                    wkt + "'" + ", " + srid + ")");
        }
    }

    @Override
    public void encodeGeometryEnvelope(String tableName, String geometryColumn, StringBuffer sql) {
        // The envelope is wrapped in ST_AsText, so decodeGeometryEnvelope takes its WKT branch
        // when the driver returns that text as a Clob.
        sql.append("dmgeo.ST_AsText(");
        sql.append("dmgeo.ST_Envelope(\"" + geometryColumn + "\")");
        sql.append(")");
    }

    @Override
    public Envelope decodeGeometryEnvelope(ResultSet rs, int column, Connection cx)
            throws SQLException, IOException {
        try {

            Object geomObj = rs.getObject(column);
            // A struct is read as its SRID attribute followed by a WKB blob. A null blob falls
            // through to the null return.
            if(geomObj instanceof Struct) {
                // attributes: srid, WKB blob
                Object[] objs = ((Struct)geomObj).getAttributes();
                int srid = (Integer)objs[0];
                Object wkbObj = objs[1];
                if(wkbObj != null) {
                    InputStreamInStream wkb =
                            new InputStreamInStream(((Blob)wkbObj).getBinaryStream());
                    WKBReader reader = new WKBReader();
                    Geometry geom = reader.read(wkb);
                    // The SRID is set on the parsed geometry, but only its envelope leaves this
                    // method.
                    geom.setSRID(srid);
                    return geom.getEnvelopeInternal();
                }

            }else if(geomObj instanceof Clob){
                // WKT text
                Geometry geom = new WKTReader().read(((Clob)geomObj).getCharacterStream());
                return geom.getEnvelopeInternal();
            }

            // Reached for a null column value, a struct without a blob, or any value that is
            // neither a Struct nor a Clob.
            return null;
        } catch (ParseException e) {
            // Parse failures from both the WKB and WKT readers are rethrown as IOException with
            // the cause kept.
            throw (IOException)
                    new IOException("Error occurred parsing the bounds WKT").initCause(e);
        }
    }

    @Override
    public Geometry decodeGeometryValue(
            GeometryDescriptor descriptor,
            ResultSet rs,
            String column,
            GeometryFactory factory,
            Connection cx,
            Hints hints)
            throws IOException, SQLException {
        try {
            Object geomObj = rs.getObject(column);
            if(geomObj instanceof Struct) {
                // attributes: srid, WKB blob
                Object[] objs = ((Struct)geomObj).getAttributes();
                int srid = (Integer)objs[0];
                Object wkbObj = objs[1];
                if(wkbObj != null) {
                    InputStreamInStream wkb =
                            new InputStreamInStream(((Blob)wkbObj).getBinaryStream());
                    // Unlike the envelope path, both readers here use the caller's factory, so
                    // decoded geometries are built by it.
                    WKBReader reader = new WKBReader(factory);
                    Geometry geom = reader.read(wkb);
                    // The struct's SRID replaces whatever SRID the factory would have assigned.
                    geom.setSRID(srid);
                    return geom;
                }

            }else if(geomObj instanceof Clob){
                // WKT text
                Geometry geom = new WKTReader(factory).read(((Clob)geomObj).getCharacterStream());
                // WKT text carries no SRID, so this geometry keeps the one its factory gives it.
                return geom;
            }

            return null;
        } catch (ParseException e) {
            throw (IOException)
                    new IOException("Error occurred parsing the bounds WKT").initCause(e);
        }
    }

    @Override
    public void registerClassToSqlMappings(Map<Class<?>, Integer> mappings) {
        super.registerClassToSqlMappings(mappings);

        // Each listed geometry class, including the generic Geometry, maps to STRUCT, which
        // matches the Struct values the decode methods expect.
        mappings.put(Point.class, Types.STRUCT);
        mappings.put(LineString.class,Types.STRUCT);
        mappings.put(Polygon.class, Types.STRUCT);

        mappings.put(MultiPoint.class, Types.STRUCT);
        mappings.put(MultiLineString.class,Types.STRUCT);
        mappings.put(MultiPolygon.class, Types.STRUCT);

        mappings.put(Geometry.class, Types.STRUCT);
    }

    @Override
    public void registerSqlTypeToClassMappings(Map<Integer, Class<?>> mappings) {
        super.registerSqlTypeToClassMappings(mappings);
        // The reverse map holds one class per type code, so a STRUCT column is read as the generic
        // Geometry unless its type name gives a narrower class.
        mappings.put(Types.STRUCT, Geometry.class);
    }

    @Override
    public void registerSqlTypeNameToClassMappings(Map<String, Class<?>> mappings) {
        super.registerSqlTypeNameToClassMappings(mappings);
        // Type names give the exact geometry class. ST_GEOMETRYCOLLECTION appears only in this
        // name map.
        mappings.put("ST_POINT", Point.class);
        mappings.put("ST_LINESTRING", LineString.class);
        mappings.put("ST_POLYGON", Polygon.class);

        mappings.put("ST_MULTIPOINT", MultiPoint.class);
        mappings.put("ST_MULTILINESTRING", MultiLineString.class);
        mappings.put("ST_MULTIPOLYGON", MultiPolygon.class);

        mappings.put("ST_GEOMETRY", Geometry.class);
        mappings.put("ST_GEOMETRYCOLLECTION", GeometryCollection.class);
    }

    @Override
    public void registerSqlTypeToSqlTypeNameOverrides(Map<Integer, String> overrides) {
        super.registerSqlTypeToSqlTypeNameOverrides(overrides);
        // When the store needs a type name for STRUCT it uses ST_GEOMETRY, whatever the geometry
        // class.
        overrides.put(Types.STRUCT, "ST_GEOMETRY");
    }
    @Override
    public boolean includeTable(String schemaName, String tableName, Connection cx)
            throws SQLException {
        // The spatial metadata tables are matched case-insensitively and never listed. Every other
        // table goes to the base check.
        if ("geometry_columns".equalsIgnoreCase(tableName)) {
            return false;
        } else if ("spatial_ref_sys".equalsIgnoreCase(tableName)) {
            return false;
        }

        return super.includeTable(schemaName, tableName, cx);
    }

    @Override
    public Integer getGeometrySRID(
            String schemaName, String tableName, String columnName, Connection cx)
            throws SQLException {
        PreparedStatement statement = null;
        ResultSet result = null;
        Integer srid = null;
        try {
            // first attempt to use the geometry metadata
            if (schemaName == null) schemaName = cx.getMetaData().getUserName();
            String sqlStatement =
                    "SELECT SRID FROM SYSGEO.GEOMETRY_COLUMNS "
                            + "WHERE F_TABLE_SCHEMA = ? "
                            + "AND F_TABLE_NAME = ? "
                            + "AND F_GEOMETRY_COLUMN = ?";

            LOGGER.log(Level.FINE, "Geometry srid check; {0} ", sqlStatement);

            statement = cx.prepareStatement(sqlStatement);
            statement.setString(1, schemaName);
            statement.setString(2, tableName);
            statement.setString(3, columnName);
            result = statement.executeQuery();

            // Only the first matching row is used, and no row leaves srid null. JDBC getInt
            // returns 0 for a SQL NULL SRID.
            if (result.next()) {
                srid = result.getInt(1);
            }
        } catch (SQLException e) {
            LOGGER.log(
                    Level.WARNING,
                    "Failed to retrieve information about "
                            + schemaName
                            + "."
                            + tableName
                            + "."
                            + columnName
                            + " from the geometry_columns table, "
                            + "checking the first geometry instead",
                    e);
            // A query failure is logged and yields null, the same result as finding no row.
            return srid;
        } finally {
            // Both are closed on every path, including the early return from the catch block.
            dataStore.closeSafe(result);
            dataStore.closeSafe(statement);
        }
        return srid;
    }

    @Override
    public FilterToSQL createFilterToSQL() {
        return new org.geotools.data.dameng2.DamengFilterToSQL(this);
    }

    protected boolean supportsSchemaForIndex() {
        return true;
    }

    @Override
    public boolean isLimitOffsetSupported() {
        return true;
    }

    @Override
    public void applyLimitOffset(StringBuffer sql, int limit, int offset) {
        // A negative limit or Integer.MAX_VALUE means no limit. For example, limit 10 with offset
        // 20 gives LIMIT 20, 10, and limit 10 with offset 0 gives LIMIT 10. No limit with offset 5
        // gives LIMIT 5 followed by Long.MAX_VALUE as the row count. No limit and no offset add
        // nothing.
        if (limit >= 0 && limit < Integer.MAX_VALUE) {
            if (offset > 0) {
                sql.append(" LIMIT ").append(offset).append(", ").append(limit);
            } else {
                sql.append(" LIMIT ").append(limit);
            }
        } else if (offset > 0) {
            sql.append(" LIMIT ").append(offset).append(", ").append(Long.MAX_VALUE);
        }
    }

    @Override
    public void encodePostColumnCreateTable(AttributeDescriptor att, StringBuffer sql) {
        if (att instanceof GeometryDescriptor) {
            try{
                // add the srid constraint
                CoordinateReferenceSystem coordinateReferenceSystem
                        = ((GeometryDescriptor) att).getCoordinateReferenceSystem();
                if (coordinateReferenceSystem != null) {
                    // The true flag asks for a full scan of the EPSG database when the CRS has no
                    // direct code. For example, EPSG:4326 appends check(srid = 4326) after the
                    // column definition, while a CRS with no code adds nothing.
                    Integer srid = CRS.lookupEpsgCode(coordinateReferenceSystem, true);
                    if (srid != null) {
                        sql.append(" check(srid = " + srid + ") ");
                    }
                }
            }catch(FactoryException e){
                // no srid constraint when the EPSG code can't be looked up
            }
        } else {
            // Only non-geometry columns reach the base encoding; geometry columns get at most the
            // SRID check.
            super.encodePostColumnCreateTable(att, sql);
        }
    }
}
