package org.geotools.data.terralib;

import java.io.File;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

import org.geotools.data.terralib.connection.DBConnectionParamUtils;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.locationtech.jts.geom.MultiPolygon;
import org.opengis.feature.simple.SimpleFeatureType;

/** Databases and types that the TerraLib tests start from. */
class TerralibTestSupport {

    /** A new, empty Access file. */
    static File accessFile(File folder, String name) throws Exception {
        File file = new File(folder, name + ".mdb");
        DriverManager.getConnection("jdbc:ucanaccess://" + file.getPath() + ";newdatabaseversion=V2003").close();
        return file;
    }

    static Map<String, Serializable> accessParams(File file) {
        return new HashMap<String, Serializable>(DBConnectionParamUtils.createAccessParametersMap(file.getPath()));
    }

    /** A SQL Server database of the stand-in, new for each name. */
    static Map<String, Serializable> sqlServerParams(String database) {
        return new HashMap<String, Serializable>(DBConnectionParamUtils.createParametersMap(
                DBConnectionParamUtils.DATABASE_DRIVER_SQL_SERVER, "localhost", 1433, database, "sa", "secret"));
    }

    /** The JDBC connection of the stand-in SQL Server database. */
    static Connection sqlServer(String database) throws Exception {
        return DriverManager.getConnection("jdbc:sqlserver://localhost:1433;databaseName=" + database, "sa", "secret");
    }

    /** lakes: a polygon geometry in WGS84, a name, a depth and a date. */
    static SimpleFeatureType lakes() {
        SimpleFeatureTypeBuilder tb = new SimpleFeatureTypeBuilder();
        tb.setName("lakes");
        tb.add("geom", MultiPolygon.class, DefaultGeographicCRS.WGS84);
        tb.add("name", String.class);
        tb.add("depth", Integer.class);
        tb.add("seen", java.util.Date.class);
        return tb.buildFeatureType();
    }
}
