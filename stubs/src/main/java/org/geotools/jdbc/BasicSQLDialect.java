/*
 * Stand-in for GeoTools' gt-jdbc BasicSQLDialect (not served): a dialect that writes values into
 * the SQL text, and the filter encoder that writes a query's WHERE clause.
 */
package org.geotools.jdbc;

import java.io.IOException;

import org.geotools.data.jdbc.FilterToSQL;
import org.locationtech.jts.geom.Geometry;

public abstract class BasicSQLDialect extends SQLDialect {

    protected BasicSQLDialect(JDBCDataStore dataStore) {
        super(dataStore);
    }

    /** Writes a geometry value as SQL text. */
    public abstract void encodeGeometryValue(Geometry value, int dimension, int srid, StringBuffer sql)
            throws IOException;

    public FilterToSQL createFilterToSQL() {
        return new FilterToSQL();
    }
}
