/*
 * Stand-in for the Dameng JDBC driver and server. It accepts the jdbc:dm://host:port/database URLs
 * and hands on to an embedded H2 database named after the URL's database, which it gives what the
 * Dameng dialects write and read: the DMGEO and DMGEO2 functions (DmGeo), the ST_GEOMETRY column
 * type and its typed kinds (ST_POINT, ST_POLYGON, ...), SYSGEO.GEOMETRY_COLUMNS, a schema for
 * each user, and the srid check of a geometry column.
 * A geometry value comes back as Dameng gives it: a java.sql.Struct of SRID and WKB Blob.
 */
package dm.jdbc.driver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Struct;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.rowset.serial.SerialBlob;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.WKBWriter;

public class DmDriver implements Driver {

    static final String PREFIX = "jdbc:dm://";

    /** Spatial types, each a domain over H2's geometry. */
    static final String[] SPATIAL_TYPES = {"ST_GEOMETRY", "ST_GEOGRAPHY", "ST_POINT", "ST_LINESTRING",
        "ST_POLYGON", "ST_MULTIPOINT", "ST_MULTILINESTRING", "ST_MULTIPOLYGON", "ST_GEOMETRYCOLLECTION"};

    /** A geometry column with Dameng's srid check, in a CREATE TABLE. */
    static final Pattern SRID_CHECK =
            Pattern.compile("(\"[^\"]+\")\\s+(ST_\\w+)\\s+check\\s*\\(\\s*srid\\s*=\\s*(\\d+)\\s*\\)",
                    Pattern.CASE_INSENSITIVE);

    /** A column compared with a whole number, which for a datetime column is epoch milliseconds. */
    static final Pattern NUMBER_COMPARISON =
            Pattern.compile("(\"[^\"]+\")\\s*(=|!=|<>|<=|>=|<|>)\\s*(-?\\d+)(?![\\d.])");

    static final Pattern CREATE_TABLE =
            Pattern.compile("CREATE TABLE\\s+(?:\"([^\"]+)\"\\.)?\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);

    static {
        try {
            DriverManager.registerDriver(new DmDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String database = url.substring(url.lastIndexOf('/') + 1);
        Connection h2 = new org.h2.Driver().connect("jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1", info);
        String user = h2.getMetaData().getUserName();
        try (Statement st = h2.createStatement()) {
            st.execute("CREATE SCHEMA IF NOT EXISTS SYSGEO");
            st.execute("CREATE TABLE IF NOT EXISTS SYSGEO.GEOMETRY_COLUMNS (F_TABLE_SCHEMA VARCHAR,"
                    + " F_TABLE_NAME VARCHAR, F_GEOMETRY_COLUMN VARCHAR, SRID INT)");
            for (String pkg : new String[] {"DMGEO", "DMGEO2"}) {
                st.execute("CREATE SCHEMA IF NOT EXISTS " + pkg);
                for (Method function : DmGeo.class.getDeclaredMethods()) {
                    if (Modifier.isPublic(function.getModifiers())) {
                        st.execute("CREATE ALIAS IF NOT EXISTS " + pkg + "." + function.getName()
                                + " FOR 'dm.jdbc.driver.DmGeo." + function.getName() + "'");
                    }
                }
            }
            // as on a Dameng server, each user works in a schema of its own name
            st.execute("CREATE SCHEMA IF NOT EXISTS \"" + user + "\"");
            for (String type : SPATIAL_TYPES) {
                st.execute("CREATE DOMAIN IF NOT EXISTS \"" + user + "\"." + type + " AS GEOMETRY");
            }
        }
        h2.setSchema(user);
        return (Connection) wrap(h2, Connection.class, h2);
    }

    /** Wraps a JDBC object so that the statements it runs and the values it gives are Dameng's. */
    static Object wrap(Object target, Class<?> type, Connection h2) {
        return Proxy.newProxyInstance(DmDriver.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    String name = method.getName();
                    boolean statement = type == Statement.class && name.startsWith("execute")
                            || name.equals("prepareStatement");
                    String sql = statement && args != null && args[0] instanceof String ? (String) args[0] : null;
                    if (sql != null) {
                        args[0] = datetimeComparisons(sql, h2);
                        // H2 takes the srid check after the table is made (registerGeometryColumns)
                        args[0] = SRID_CHECK.matcher((String) args[0]).replaceAll("$1 $2");
                    }
                    Object result;
                    try {
                        result = method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    if (sql != null && type == Statement.class) {
                        registerGeometryColumns(sql, h2);
                    }
                    if (type == ResultSet.class && name.equals("getObject") && args.length == 1) {
                        return toDameng(result);
                    }
                    if (name.equals("getColumns")) {
                        return wrapColumns((ResultSet) result, h2);
                    }
                    if (result instanceof ResultSet) {
                        return wrap(result, ResultSet.class, h2);
                    }
                    if (result instanceof PreparedStatement) {
                        return wrap(result, PreparedStatement.class, h2);
                    }
                    if (result instanceof Statement) {
                        return wrap(result, Statement.class, h2);
                    }
                    if (result instanceof DatabaseMetaData) {
                        return wrap(result, DatabaseMetaData.class, h2);
                    }
                    return result;
                });
    }

    /** A geometry as Dameng returns it: a struct of SRID and WKB blob. */
    static Object toDameng(Object value) throws SQLException {
        if (!(value instanceof Geometry)) {
            return value;
        }
        Geometry geometry = (Geometry) value;
        Object[] attributes = {geometry.getSRID(), new SerialBlob(new WKBWriter().write(geometry))};
        return Proxy.newProxyInstance(DmDriver.class.getClassLoader(), new Class<?>[] {Struct.class},
                (proxy, method, args) ->
                        method.getName().equals("getSQLTypeName") ? "SYSGEO.ST_GEOMETRY" : attributes);
    }

    /** Column metadata naming a spatial column by its Dameng type, of JDBC type STRUCT. */
    static ResultSet wrapColumns(ResultSet columns, Connection h2) {
        return (ResultSet) Proxy.newProxyInstance(DmDriver.class.getClassLoader(),
                new Class<?>[] {ResultSet.class}, (proxy, method, args) -> {
                    Object result;
                    try {
                        result = method.invoke(columns, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    if (args != null && args.length == 1 && ("TYPE_NAME".equals(args[0]) || "DATA_TYPE".equals(args[0]))) {
                        String domain = domainOf(columns, h2);
                        if (domain != null) {
                            return "TYPE_NAME".equals(args[0]) ? domain : Types.STRUCT;
                        }
                    }
                    return result;
                });
    }

    static String domainOf(ResultSet column, Connection h2) throws SQLException {
        try (PreparedStatement ps = h2.prepareStatement("SELECT DOMAIN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?")) {
            ps.setString(1, column.getString("TABLE_SCHEM"));
            ps.setString(2, column.getString("TABLE_NAME"));
            ps.setString(3, column.getString("COLUMN_NAME"));
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /**
     * Dameng compares a datetime column with a number as epoch milliseconds: such a number is
     * written as the timestamp it stands for.
     */
    static String datetimeComparisons(String sql, Connection h2) throws SQLException {
        Matcher comparison = NUMBER_COMPARISON.matcher(sql);
        StringBuffer rewritten = new StringBuffer();
        while (comparison.find()) {
            String column = comparison.group(1);
            String literal = comparison.group(3);
            try (PreparedStatement ps = h2.prepareStatement("SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS"
                    + " WHERE TABLE_SCHEMA = CURRENT_SCHEMA AND COLUMN_NAME = ? AND DATA_TYPE IN ('DATE', 'TIMESTAMP')")) {
                ps.setString(1, column.substring(1, column.length() - 1));
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    if (rs.getInt(1) > 0) {
                        literal = "TIMESTAMP '" + new Timestamp(Long.parseLong(literal)) + "'";
                    }
                }
            }
            comparison.appendReplacement(rewritten,
                    Matcher.quoteReplacement(column + " " + comparison.group(2) + " " + literal));
        }
        return comparison.appendTail(rewritten).toString();
    }

    /**
     * Checks the srid of a geometry column declared with Dameng's check(srid = N), and records the
     * column with its srid in SYSGEO.GEOMETRY_COLUMNS, as the server does.
     */
    static void registerGeometryColumns(String sql, Connection h2) throws SQLException {
        Matcher table = CREATE_TABLE.matcher(sql);
        if (!table.lookingAt()) {
            return;
        }
        String schema = table.group(1) != null ? table.group(1) : h2.getSchema();
        Matcher check = SRID_CHECK.matcher(sql);
        while (check.find()) {
            String column = check.group(1);
            try (Statement st = h2.createStatement()) {
                st.execute("ALTER TABLE \"" + schema + "\".\"" + table.group(2) + "\" ADD CHECK (DMGEO.ST_SRID("
                        + column + ") = " + check.group(3) + ")");
            }
            try (PreparedStatement ps = h2.prepareStatement("INSERT INTO SYSGEO.GEOMETRY_COLUMNS"
                    + " (F_TABLE_SCHEMA, F_TABLE_NAME, F_GEOMETRY_COLUMN, SRID) VALUES (?, ?, ?, ?)")) {
                ps.setString(1, schema);
                ps.setString(2, table.group(2));
                ps.setString(3, column.substring(1, column.length() - 1));
                ps.setInt(4, Integer.parseInt(check.group(3)));
                ps.executeUpdate();
            }
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 8;
    }

    @Override
    public int getMinorVersion() {
        return 1;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() {
        return Logger.getLogger(DmDriver.class.getName());
    }
}
