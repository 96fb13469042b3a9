/*
 * Stand-in for GeoTools' gt-jdbc PreparedStatementSQLDialect (not served): a dialect that sends
 * values as ? parameters of prepared statements.
 */
package org.geotools.jdbc;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.locationtech.jts.geom.Geometry;

public abstract class PreparedStatementSQLDialect extends SQLDialect {

    protected PreparedStatementSQLDialect(JDBCDataStore dataStore) {
        super(dataStore);
    }

    /** Writes the SQL that takes a geometry parameter; one ? by default. */
    public void prepareGeometryValue(
            Geometry g, int dimension, int srid, Class binding, StringBuffer sql) {
        sql.append("?");
    }

    /** Sets the geometry parameter written by prepareGeometryValue. */
    public abstract void setGeometryValue(
            Geometry g, int dimension, int srid, Class binding, PreparedStatement ps, int column)
            throws SQLException, IOException;
}
