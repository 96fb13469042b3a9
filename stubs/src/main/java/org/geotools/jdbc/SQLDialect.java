/*
 * Stand-in for GeoTools' gt-jdbc SQLDialect (not served): what a database's dialect tells
 * JDBCDataStore, with the members that the Dameng dialects and JDBCDataStore call.
 */
package org.geotools.jdbc;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Map;
import java.util.logging.Logger;

import org.geotools.util.factory.Hints;
import org.geotools.util.logging.Logging;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;

public abstract class SQLDialect {

    protected static final Logger LOGGER = Logging.getLogger(SQLDialect.class);

    protected JDBCDataStore dataStore;

    protected SQLDialect(JDBCDataStore dataStore) {
        this.dataStore = dataStore;
    }

    /** Java classes of attribute values to the JDBC types of their columns. */
    public void registerClassToSqlMappings(Map<Class<?>, Integer> mappings) {
        mappings.put(String.class, Types.VARCHAR);
        mappings.put(Boolean.class, Types.BOOLEAN);
        mappings.put(Short.class, Types.SMALLINT);
        mappings.put(Integer.class, Types.INTEGER);
        mappings.put(Long.class, Types.BIGINT);
        mappings.put(Float.class, Types.REAL);
        mappings.put(Double.class, Types.DOUBLE);
        mappings.put(BigDecimal.class, Types.NUMERIC);
        mappings.put(java.sql.Date.class, Types.DATE);
        mappings.put(Time.class, Types.TIME);
        mappings.put(Timestamp.class, Types.TIMESTAMP);
        mappings.put(java.util.Date.class, Types.TIMESTAMP);
    }

    /** JDBC types of columns to the Java classes of their values. */
    public void registerSqlTypeToClassMappings(Map<Integer, Class<?>> mappings) {
        mappings.put(Types.VARCHAR, String.class);
        mappings.put(Types.CHAR, String.class);
        mappings.put(Types.LONGVARCHAR, String.class);
        mappings.put(Types.CLOB, String.class);
        mappings.put(Types.BOOLEAN, Boolean.class);
        mappings.put(Types.BIT, Boolean.class);
        mappings.put(Types.TINYINT, Short.class);
        mappings.put(Types.SMALLINT, Short.class);
        mappings.put(Types.INTEGER, Integer.class);
        mappings.put(Types.BIGINT, Long.class);
        mappings.put(Types.REAL, Float.class);
        mappings.put(Types.FLOAT, Double.class);
        mappings.put(Types.DOUBLE, Double.class);
        mappings.put(Types.DECIMAL, BigDecimal.class);
        mappings.put(Types.NUMERIC, BigDecimal.class);
        mappings.put(Types.DATE, java.sql.Date.class);
        mappings.put(Types.TIME, Time.class);
        mappings.put(Types.TIMESTAMP, Timestamp.class);
    }

    /** Native type names of columns to the Java classes of their values; none by default. */
    public void registerSqlTypeNameToClassMappings(Map<String, Class<?>> mappings) {}

    /** Type names written for JDBC types in CREATE TABLE, where the JDBC name is not the one. */
    public void registerSqlTypeToSqlTypeNameOverrides(Map<Integer, String> overrides) {}

    /** Whether a table of the database is a feature type of the store. */
    public boolean includeTable(String schemaName, String tableName, Connection cx)
            throws SQLException {
        return true;
    }

    public abstract Integer getGeometrySRID(
            String schemaName, String tableName, String columnName, Connection cx)
            throws SQLException;

    /** Writes the select-list expression whose value decodeGeometryEnvelope reads. */
    public abstract void encodeGeometryEnvelope(
            String tableName, String geometryColumn, StringBuffer sql);

    public abstract Envelope decodeGeometryEnvelope(ResultSet rs, int column, Connection cx)
            throws SQLException, IOException;

    public abstract Geometry decodeGeometryValue(
            GeometryDescriptor descriptor,
            ResultSet rs,
            String column,
            GeometryFactory factory,
            Connection cx,
            Hints hints)
            throws IOException, SQLException;

    public boolean isLimitOffsetSupported() {
        return false;
    }

    public void applyLimitOffset(StringBuffer sql, int limit, int offset) {
        throw new UnsupportedOperationException("Limit and offset are not supported by this dialect");
    }

    /** Writes what follows a column's type in CREATE TABLE; nothing by default. */
    public void encodePostColumnCreateTable(AttributeDescriptor att, StringBuffer sql) {}
}
