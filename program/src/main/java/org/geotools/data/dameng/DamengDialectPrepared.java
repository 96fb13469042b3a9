/*
 * Builds geometry SQL for prepared statements and forwards everything else to a DamengDialect
 * built on the same data store. Geometry writing takes two calls that must agree:
 * prepareGeometryValue writes the placeholder text, and setGeometryValue later binds the value at
 * that placeholder. Both use the same null-or-empty test, so a bare placeholder always receives a
 * SQL NULL and a function placeholder always receives a WKT string. Reading geometries and
 * envelopes, type mappings, table filtering, SRID lookup, limit/offset and create-table suffixes
 * are all answered by the delegate.
 */
package org.geotools.data.dameng;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import org.geotools.geometry.jts.CurvedRing;
import org.geotools.jdbc.JDBCDataStore;
import org.geotools.jdbc.PreparedStatementSQLDialect;
import org.geotools.util.factory.Hints;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.io.WKTWriter;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;

/**
 * Dialect for prepared statements: geometries are sent as WKT parameters of
 * dmgeo.ST_GeomFromText, and everything else is done as DamengDialect does.
 */
public class DamengDialectPrepared extends PreparedStatementSQLDialect {

    /**
     * Created in the constructor on the same data store. Every non-geometry-writing call goes to
     * it, so the two dialects map and read types the same way.
     */
    DamengDialect delegate;

    public DamengDialectPrepared(JDBCDataStore dataStore) {
        super(dataStore);
        delegate = new DamengDialect(dataStore);
    }

    @Override
    public void prepareGeometryValue(
            Geometry g, int dimension, int srid, Class binding, StringBuffer sql) {
        // A null or empty geometry gets a bare placeholder, so no function is called on empty
        // text. setGeometryValue binds NULL into it.
        if (g == null || g.isEmpty()) {
            sql.append("?");
        } else {
            // The SRID is written into the SQL text and only the WKT is bound. For example, srid
            // 4326 gives "dmgeo.ST_GeomFromText(?, 4326)".
            sql.append("dmgeo.ST_GeomFromText(?, " + srid + ")");
        }
    }

    @Override
    public void setGeometryValue(
            Geometry g, int dimension, int srid, Class binding, PreparedStatement ps, int column)
            throws SQLException {
        // This test must stay identical to the one in prepareGeometryValue, because it decides
        // whether the placeholder is bare or wrapped in ST_GeomFromText.
        if (g == null || g.isEmpty()) {
            ps.setNull(column, Types.STRUCT);
        } else {
            // CurvedRing is a LinearRing subclass, so it is excluded explicitly and written as it
            // is. Any other ring becomes a LineString over the same coordinate sequence.
            if (g instanceof LinearRing && !(g instanceof CurvedRing)) {
                // Convert LINEARRING to LINESTRING, as DamengDialect does
                g = g.getFactory().createLineString(((LinearRing) g).getCoordinateSequence());
            }
            // The writer outputs as many ordinates as the dimension asks for. For example,
            // dimension 2 gives "POINT (1 2)", and dimension 3 also writes Z values where the
            // coordinates have them.
            ps.setString(column, new WKTWriter(dimension).write(g));
        }
    }

    @Override
    public void encodeGeometryEnvelope(String tableName, String geometryColumn, StringBuffer sql) {
        delegate.encodeGeometryEnvelope(tableName, geometryColumn, sql);
    }

    @Override
    public Envelope decodeGeometryEnvelope(ResultSet rs, int column, Connection cx)
            throws SQLException, IOException {
        return delegate.decodeGeometryEnvelope(rs, column, cx);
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
        return delegate.decodeGeometryValue(descriptor, rs, column, factory, cx, hints);
    }

    @Override
    public void registerClassToSqlMappings(Map<Class<?>, Integer> mappings) {
        delegate.registerClassToSqlMappings(mappings);
    }

    @Override
    public void registerSqlTypeToClassMappings(Map<Integer, Class<?>> mappings) {
        delegate.registerSqlTypeToClassMappings(mappings);
    }

    @Override
    public void registerSqlTypeNameToClassMappings(Map<String, Class<?>> mappings) {
        delegate.registerSqlTypeNameToClassMappings(mappings);
    }

    @Override
    public void registerSqlTypeToSqlTypeNameOverrides(Map<Integer, String> overrides) {
        delegate.registerSqlTypeToSqlTypeNameOverrides(overrides);
    }

    @Override
    public boolean includeTable(String schemaName, String tableName, Connection cx)
            throws SQLException {
        return delegate.includeTable(schemaName, tableName, cx);
    }

    @Override
    public Integer getGeometrySRID(
            String schemaName, String tableName, String columnName, Connection cx)
            throws SQLException {
        return delegate.getGeometrySRID(schemaName, tableName, columnName, cx);
    }

    @Override
    public boolean isLimitOffsetSupported() {
        return delegate.isLimitOffsetSupported();
    }

    @Override
    public void applyLimitOffset(StringBuffer sql, int limit, int offset) {
        delegate.applyLimitOffset(sql, limit, offset);
    }

    @Override
    public void encodePostColumnCreateTable(AttributeDescriptor att, StringBuffer sql) {
        delegate.encodePostColumnCreateTable(att, sql);
    }
}
