/*
 * Stand-in for TerraLib's native provider (TerraLib with Windows-only Access and SQL Server
 * drivers). The native library libTerralibProvider, built from src/main/c, defines the CoreJNI
 * natives that the data store calls and forwards each to the method of the same name here, through
 * call(). Native pointers are handles to Java objects. The provider keeps TerraLib's tables through
 * JDBC, in the database the data store reads: te_projection, te_view, te_layer, te_representation,
 * te_layer_table, te_theme, te_theme_table, and a geometry table a layer (Points<id>, Lines<id>,
 * Polygons<id>) with coordinates as little-endian doubles in spatial_data.
 */
package stubs.terralib;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.geotools.referencing.CRS;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.opengis.referencing.FactoryException;

/**
 * Answers the data store's native calls in plain Java: call() finds a static method of this class
 * by the native's name, invokes it reflectively and rethrows the cause of an
 * InvocationTargetException, so SQL and I/O errors reach the caller unwrapped. Objects that cross
 * the boundary live in HANDLES under numbers from an incrementing counter; put() hands out a
 * handle, get() casts whatever is stored there, and delete() drops it. A service handle refers to
 * the same Database as the connection handle it was built from. Each service method reads
 * TerraLib's metadata tables anew through JDBC to resolve a type name (a layer name, or
 * viewId@theme) to a layer, then reads or writes that layer's geometry table and linked attribute
 * tables. Geometries come as JTS objects in a Transfer and are stored one row per point, line or
 * polygon ring, with each ring's parent_id set to its shell's geom_id.
 */
public final class TerralibProvider {

    static final String FEATURE_ID_COLUMN_NAME = "object_id_";
    static final String DEFAULT_GEOMETRY_TABLE_NAME = "te_geometry";
    static final String FEATURE_ID_COMPLETE_ATTRIBUTE_NAME = DEFAULT_GEOMETRY_TABLE_NAME + ".object_id";
    /** The length of a string column of no given length: TerraLib's default, 255. */
    static final int ANY_LENGHT = 0;

    // TeGeomRep and TeAttrDataType values
    static final int POLYGONS = 1, LINES = 2, POINTS = 4, RASTER = 512, RASTERFILE = 1024;
    static final int STRING = 0, REAL = 1, INT = 2, DATETIME = 3;

    static final Map<Long, Object> HANDLES = new ConcurrentHashMap<>();
    static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    static final Map<String, Method> METHODS = new HashMap<>();

    static {
        for (Method method : TerralibProvider.class.getDeclaredMethods()) {
            METHODS.put(method.getName(), method);
        }
    }

    private TerralibProvider() {}

    /** What the native library calls: the method of the native's name, with the native's arguments. */
    public static Object call(String name, Object[] args) throws Throwable {
        try {
            return METHODS.get(name).invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    static long put(Object object) {
        long handle = NEXT_HANDLE.getAndIncrement();
        HANDLES.put(handle, object);
        return handle;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(long handle) {
        return (T) HANDLES.get(handle);
    }

    static void delete(long handle) {
        HANDLES.remove(handle);
    }

    static TerralibProviderError typeNotFound(String name) {
        return new TerralibProviderError("TypeNotFoundException", "Type " + name + " not found");
    }

    // ---- plain objects behind the proxies

    static final class Descriptor {
        String name;
        boolean nullable;
        boolean primaryKey;
        int length;
        int type;
    }

    static final class Element {
        String typeName;
        int id;
        int parentId;
        boolean visible;
        List<Element> children = new ArrayList<>();
    }

    static final class Transfer {
        final Map<String, Object> attributes = new LinkedHashMap<>();
        Geometry geometries;
    }

    /** A connection to a TerraLib database, Access (through UCanAccess) or SQL Server. */
    static final class Database {
        final Connection cx;
        final boolean access;

        Database(String url, String user, String password, boolean access) throws SQLException {
            this.cx = DriverManager.getConnection(url, user, password);
            this.access = access;
            install();
        }

        String integer() {
            return access ? "LONG" : "INT";
        }

        String memo() {
            return access ? "MEMO" : "VARCHAR(8000)";
        }

        boolean hasTable(String table) throws SQLException {
            try (ResultSet tables = cx.getMetaData().getTables(null, null, "%", null)) {
                while (tables.next()) {
                    if (tables.getString("TABLE_NAME").equalsIgnoreCase(table)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /** Creates TerraLib's metadata tables that are missing. */
        void install() throws SQLException {
            String i = integer();
            String[][] tables = {
                {"te_projection", "projection_id " + i + ", name VARCHAR(255), wkt " + memo()},
                {"te_view", "view_id " + i + ", projection_id " + i + ", name VARCHAR(255), user_name VARCHAR(255), visibility " + i},
                {"te_layer", "layer_id " + i + ", projection_id " + i + ", name VARCHAR(255)"},
                {"te_representation", "repres_id " + i + ", layer_id " + i + ", geom_type " + i + ", geom_table VARCHAR(255)"},
                {"te_layer_table", "table_id " + i + ", layer_id " + i + ", attr_table VARCHAR(255), unique_id VARCHAR(255), attr_link VARCHAR(255)"},
                {"te_theme", "theme_id " + i + ", layer_id " + i + ", view_id " + i + ", name VARCHAR(255), parent_id " + i
                    + ", priority " + i + ", node_type " + i + ", visibility " + i},
                {"te_theme_table", "theme_table_id " + i + ", theme_id " + i + ", table_id " + i + ", table_order " + i}};
            for (String[] table : tables) {
                if (!hasTable(table[0])) {
                    execute("CREATE TABLE " + table[0] + " (" + table[1] + ")");
                }
            }
        }

        void execute(String sql, Object... values) throws SQLException {
            try (PreparedStatement ps = cx.prepareStatement(sql)) {
                for (int i = 0; i < values.length; i++) {
                    ps.setObject(i + 1, values[i]);
                }
                ps.executeUpdate();
            }
        }

        List<Object[]> query(String sql, Object... values) throws SQLException {
            List<Object[]> rows = new ArrayList<>();
            try (PreparedStatement ps = cx.prepareStatement(sql)) {
                for (int i = 0; i < values.length; i++) {
                    ps.setObject(i + 1, values[i]);
                }
                try (ResultSet rs = ps.executeQuery()) {
                    int columns = rs.getMetaData().getColumnCount();
                    while (rs.next()) {
                        Object[] row = new Object[columns];
                        for (int c = 0; c < columns; c++) {
                            row[c] = rs.getObject(c + 1);
                        }
                        rows.add(row);
                    }
                }
            }
            return rows;
        }

        int nextId(String table, String column) throws SQLException {
            Object max = query("SELECT MAX(" + column + ") FROM " + table).get(0)[0];
            return max == null ? 1 : ((Number) max).intValue() + 1;
        }

        /** The layer of a layer name, or of a theme named viewId@theme; -1 when there is none. */
        int layerId(String typeName) throws SQLException {
            List<Object[]> rows;
            int at = typeName.indexOf('@');
            if (at >= 0) {
                rows = query("SELECT layer_id FROM te_theme WHERE view_id = ? AND name = ?",
                        Integer.parseInt(typeName.substring(0, at)), typeName.substring(at + 1));
            } else {
                rows = query("SELECT layer_id FROM te_layer WHERE name = ?", typeName);
            }
            return rows.isEmpty() ? -1 : ((Number) rows.get(0)[0]).intValue();
        }

        int layer(String typeName) throws SQLException {
            int layer = layerId(typeName);
            if (layer < 0) {
                throw typeNotFound(typeName);
            }
            return layer;
        }

        int geomRep(int layer) throws SQLException {
            int rep = 0;
            for (Object[] row : query("SELECT geom_type FROM te_representation WHERE layer_id = ?", layer)) {
                rep |= ((Number) row[0]).intValue();
            }
            return rep;
        }

        /** The vector representation of the layer and its geometry table. */
        Object[] geometryTable(int layer) throws SQLException {
            for (Object[] row : query("SELECT geom_type, geom_table FROM te_representation WHERE layer_id = ?", layer)) {
                int type = ((Number) row[0]).intValue();
                if (type == POLYGONS || type == LINES || type == POINTS) {
                    return new Object[] {type, row[1]};
                }
            }
            throw new TerralibProviderError("IllegalStateException", "Layer " + layer + " has no geometry table");
        }

        /** The layer's attribute tables and their link columns. */
        List<Object[]> attributeTables(int layer) throws SQLException {
            return query("SELECT attr_table, unique_id FROM te_layer_table WHERE layer_id = ? ORDER BY table_id", layer);
        }

        String projectionWkt(Object projection) throws SQLException {
            List<Object[]> rows = query("SELECT wkt FROM te_projection WHERE projection_id = ?", projection);
            return rows.isEmpty() ? null : (String) rows.get(0)[0];
        }
    }

    // ---- constants

    static String TerralibServiceNative_FEATURE_ID_COLUMN_NAME_get() {
        return FEATURE_ID_COLUMN_NAME;
    }

    static String TerralibServiceNative_DEFAULT_GEOMETRY_TABLE_NAME_get() {
        return DEFAULT_GEOMETRY_TABLE_NAME;
    }

    static String TerralibServiceNative_FEATURE_ID_COMPLETE_ATTRIBUTE_NAME_get() {
        return FEATURE_ID_COMPLETE_ATTRIBUTE_NAME;
    }

    static int TerralibServiceNative_ANY_LENGHT_get() {
        return ANY_LENGHT;
    }

    // ---- vectors and their elements

    static long new_StringVector__SWIG_0() {
        return put(new ArrayList<String>());
    }

    static long StringVector_size(long vector, Object proxy) {
        return TerralibProvider.<List<?>>get(vector).size();
    }

    static String StringVector_get(long vector, Object proxy, int i) {
        return TerralibProvider.<List<String>>get(vector).get(i);
    }

    static void delete_StringVector(long vector) {
        delete(vector);
    }

    static long new_TerralibAttributeDescriptorVector() {
        return put(new ArrayList<Descriptor>());
    }

    static void TerralibAttributeDescriptorVector_add(long vector, Object proxy, long descriptor, Object item) {
        TerralibProvider.<List<Descriptor>>get(vector).add(get(descriptor));
    }

    static long TerralibAttributeDescriptorVector_get(long vector, Object proxy, long i) {
        return put(TerralibProvider.<List<Descriptor>>get(vector).get((int) i));
    }

    static long TerralibAttributeDescriptorVector_size(long vector, Object proxy) {
        return TerralibProvider.<List<?>>get(vector).size();
    }

    static void delete_TerralibAttributeDescriptorVector(long vector) {
        delete(vector);
    }

    static String TerralibAttributeDescriptor_getName(long descriptor, Object proxy) {
        return TerralibProvider.<Descriptor>get(descriptor).name;
    }

    static boolean TerralibAttributeDescriptor_isNullable(long descriptor, Object proxy) {
        return TerralibProvider.<Descriptor>get(descriptor).nullable;
    }

    static int TerralibAttributeDescriptor_getDataType(long descriptor, Object proxy) {
        return TerralibProvider.<Descriptor>get(descriptor).type;
    }

    static int TerralibAttributeDescriptor_getLength(long descriptor, Object proxy) {
        return TerralibProvider.<Descriptor>get(descriptor).length;
    }

    static void delete_TerralibAttributeDescriptor(long descriptor) {
        delete(descriptor);
    }

    static long ViewElementVector_get(long vector, Object proxy, long i) {
        return put(TerralibProvider.<List<Element>>get(vector).get((int) i));
    }

    static long ViewElementVector_size(long vector, Object proxy) {
        return TerralibProvider.<List<?>>get(vector).size();
    }

    static void delete_ViewElementVector(long vector) {
        delete(vector);
    }

    static String ViewElement_getTypeName(long element, Object proxy) {
        return TerralibProvider.<Element>get(element).typeName;
    }

    static boolean ViewElement_isGroup(long element, Object proxy) {
        return !TerralibProvider.<Element>get(element).children.isEmpty();
    }

    static int ViewElement_getId(long element, Object proxy) {
        return TerralibProvider.<Element>get(element).id;
    }

    static long ViewElement_getChildren(long element, Object proxy) {
        return put(TerralibProvider.<Element>get(element).children);
    }

    static int ViewElement_getParentId(long element, Object proxy) {
        return TerralibProvider.<Element>get(element).parentId;
    }

    static boolean ViewElement_isVisible(long element, Object proxy) {
        return TerralibProvider.<Element>get(element).visible;
    }

    static void delete_ViewElement(long element) {
        delete(element);
    }

    // ---- persistence transference objects

    static long new_PersistenceTransferenceObject() {
        return put(new Transfer());
    }

    static void delete_PersistenceTransferenceObject(long transfer) {
        delete(transfer);
    }

    static void PersistenceTransferenceObject_setIntegerAttribute(long transfer, Object proxy, String name, int value) {
        TerralibProvider.<Transfer>get(transfer).attributes.put(name, value);
    }

    static void PersistenceTransferenceObject_setDoubleAttribute(long transfer, Object proxy, String name, double value) {
        TerralibProvider.<Transfer>get(transfer).attributes.put(name, value);
    }

    static void PersistenceTransferenceObject_setStringAttribute(long transfer, Object proxy, String name, String value) {
        TerralibProvider.<Transfer>get(transfer).attributes.put(name, value);
    }

    /** Dates come as yyyy-MM-dd HH:mm:ss. */
    static void PersistenceTransferenceObject_setDateAttribute(long transfer, Object proxy, String name, String value) {
        TerralibProvider.<Transfer>get(transfer).attributes.put(name, Timestamp.valueOf(value));
    }

    static void PersistenceTransferenceObject_setPointGeometries(long transfer, Object proxy, Geometry points) {
        TerralibProvider.<Transfer>get(transfer).geometries = points;
    }

    static void PersistenceTransferenceObject_setPolygonGeometries(long transfer, Object proxy, Geometry polygons) {
        TerralibProvider.<Transfer>get(transfer).geometries = polygons;
    }

    static void PersistenceTransferenceObject_setLineGeometries(long transfer, Object proxy, Geometry lines) {
        TerralibProvider.<Transfer>get(transfer).geometries = lines;
    }

    // ---- connections

    static long new_DBConnectionFactoryNative() {
        return put(new Object());
    }

    static void delete_DBConnectionFactoryNative(long factory) {
        delete(factory);
    }

    static long DBConnectionFactoryNative_createAccessConnection(long factory, Object proxy, String path)
            throws SQLException {
        return put(new Database("jdbc:ucanaccess://" + path, null, null, true));
    }

    static long DBConnectionFactoryNative_createSQLServerConnection__SWIG_0(long factory, Object proxy,
            String host, String user, String password, String databaseName, int port) throws SQLException {
        String url = "jdbc:sqlserver://" + host + (port == -1 ? "" : ":" + port) + ";databaseName=" + databaseName;
        return put(new Database(url, user, password, false));
    }

    // ---- the service

    static long new_TerralibServiceNative(long connection, Object proxy) {
        return put(get(connection));
    }

    static void delete_TerralibServiceNative(long service) {
        delete(service);
    }

    static void TerralibServiceNative_dispose(long service, Object proxy) throws SQLException {
        TerralibProvider.<Database>get(service).cx.close();
    }

    static void TerralibServiceNative_reloadMetadata(long service, Object proxy) {
        // the tables are read anew on every call: nothing is cached
    }

    /** Layer names, and themes as viewId@theme. */
    static void TerralibServiceNative_getTypesNames(long service, Object proxy, long out, Object outProxy)
            throws SQLException {
        Database db = get(service);
        List<String> names = get(out);
        for (Object[] row : db.query("SELECT name FROM te_layer ORDER BY layer_id")) {
            names.add((String) row[0]);
        }
        for (Object[] row : db.query("SELECT view_id, name FROM te_theme ORDER BY theme_id")) {
            names.add(row[0] + "@" + row[1]);
        }
    }

    static void TerralibServiceNative_getViewIDs(long service, Object proxy, long out, Object outProxy)
            throws SQLException {
        List<String> ids = get(out);
        for (Object[] row : TerralibProvider.<Database>get(service).query("SELECT view_id FROM te_view ORDER BY view_id")) {
            ids.add(String.valueOf(row[0]));
        }
    }

    static String TerralibServiceNative_getViewName(long service, Object proxy, String viewId) throws SQLException {
        List<Object[]> rows = TerralibProvider.<Database>get(service)
                .query("SELECT name FROM te_view WHERE view_id = ?", Integer.parseInt(viewId));
        if (rows.isEmpty()) {
            throw typeNotFound("view " + viewId);
        }
        return (String) rows.get(0)[0];
    }

    static void TerralibServiceNative_getViewTypesNames(long service, Object proxy, String viewId, long out,
            Object outProxy) throws SQLException {
        List<String> names = get(out);
        for (Object[] row : TerralibProvider.<Database>get(service)
                .query("SELECT name FROM te_theme WHERE view_id = ? ORDER BY priority, theme_id", Integer.parseInt(viewId))) {
            names.add(viewId + "@" + row[0]);
        }
    }

    /** The themes of the view, each under its parent theme. */
    static long TerralibServiceNative_getViewElements(long service, Object proxy, String viewId) throws SQLException {
        Map<Integer, Element> elements = new LinkedHashMap<>();
        for (Object[] row : TerralibProvider.<Database>get(service).query("SELECT theme_id, name, parent_id, visibility"
                + " FROM te_theme WHERE view_id = ? ORDER BY priority, theme_id", Integer.parseInt(viewId))) {
            Element element = new Element();
            element.id = ((Number) row[0]).intValue();
            element.typeName = viewId + "@" + row[1];
            element.parentId = row[2] == null ? 0 : ((Number) row[2]).intValue();
            element.visible = row[3] != null && ((Number) row[3]).intValue() != 0;
            elements.put(element.id, element);
        }
        List<Element> roots = new ArrayList<>();
        for (Element element : elements.values()) {
            Element parent = elements.get(element.parentId);
            (parent != null && parent != element ? parent.children : roots).add(element);
        }
        return put(roots);
    }

    static String TerralibServiceNative_getTypeProjectionWKT(long service, Object proxy, String typeName)
            throws SQLException {
        Database db = get(service);
        int layer = db.layer(typeName);
        return db.projectionWkt(db.query("SELECT projection_id FROM te_layer WHERE layer_id = ?", layer).get(0)[0]);
    }

    static String TerralibServiceNative_getViewProjectionWKT(long service, Object proxy, String viewId)
            throws SQLException {
        Database db = get(service);
        List<Object[]> rows = db.query("SELECT projection_id FROM te_view WHERE view_id = ?", Integer.parseInt(viewId));
        if (rows.isEmpty()) {
            throw typeNotFound("view " + viewId);
        }
        return db.projectionWkt(rows.get(0)[0]);
    }

    static int TerralibServiceNative_getGeomRep(long service, Object proxy, String typeName) throws SQLException {
        Database db = get(service);
        return db.geomRep(db.layer(typeName));
    }

    static Envelope TerralibServiceNative_getBoundingBox(long service, Object proxy, String typeName)
            throws SQLException {
        Database db = get(service);
        Object[] table = db.geometryTable(db.layer(typeName));
        String box = (Integer) table[0] == POINTS ? "MIN(x), MIN(y), MAX(x), MAX(y)"
                : "MIN(lower_x), MIN(lower_y), MAX(upper_x), MAX(upper_y)";
        Object[] row = db.query("SELECT " + box + " FROM " + table[1]).get(0);
        if (row[0] == null) {
            return new Envelope();
        }
        return new Envelope(((Number) row[0]).doubleValue(), ((Number) row[2]).doubleValue(),
                ((Number) row[1]).doubleValue(), ((Number) row[3]).doubleValue());
    }

    /** The columns of the type's attribute tables as table.column, link columns left out. */
    static long TerralibServiceNative_getTypeAttributes(long service, Object proxy, String typeName)
            throws SQLException {
        Database db = get(service);
        List<Descriptor> descriptors = new ArrayList<>();
        for (Object[] table : db.attributeTables(db.layer(typeName))) {
            try (Statement st = db.cx.createStatement();
                    ResultSet rs = st.executeQuery("SELECT * FROM " + table[0] + " WHERE 1 = 0")) {
                ResultSetMetaData md = rs.getMetaData();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    if (md.getColumnName(c).equalsIgnoreCase((String) table[1])) {
                        continue;
                    }
                    Descriptor descriptor = new Descriptor();
                    descriptor.name = table[0] + "." + md.getColumnName(c);
                    descriptor.nullable = md.isNullable(c) != ResultSetMetaData.columnNoNulls;
                    descriptor.type = dataType(md.getColumnType(c));
                    descriptor.length = md.getPrecision(c);
                    descriptors.add(descriptor);
                }
            }
        }
        return put(descriptors);
    }

    static int dataType(int sqlType) {
        switch (sqlType) {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
            case Types.BIGINT:
                return INT;
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
            case Types.NUMERIC:
            case Types.DECIMAL:
                return REAL;
            case Types.DATE:
            case Types.TIMESTAMP:
                return DATETIME;
            default:
                return STRING;
        }
    }

    static long TerralibServiceNative_buildTerralibAttributeDescriptor(long service, Object proxy, String name,
            boolean nullable, boolean primaryKey, int length, int type) {
        Descriptor descriptor = new Descriptor();
        descriptor.name = name;
        descriptor.nullable = nullable;
        descriptor.primaryKey = primaryKey;
        descriptor.length = length;
        descriptor.type = type;
        return put(descriptor);
    }

    /** A layer of the representation, in the projection, with its empty geometry table. */
    static void TerralibServiceNative_createType(long service, Object proxy, String typeName, int geomRep,
            String crsWkt) throws SQLException, IOException {
        Database db = get(service);
        try {
            CRS.parseWKT(crsWkt);
        } catch (FactoryException | RuntimeException e) {
            throw new TerralibProviderError("InvalidCrsWktException", "Not a projection: " + crsWkt);
        }
        if (db.layerId(typeName) >= 0) {
            throw new IOException("Layer " + typeName + " already exists");
        }
        String prefix = geomRep == POLYGONS ? "Polygons" : geomRep == LINES ? "Lines" : geomRep == POINTS ? "Points" : null;
        if (prefix == null) {
            throw new IOException("Representation " + geomRep + " is not supported");
        }
        int projection = db.nextId("te_projection", "projection_id");
        db.execute("INSERT INTO te_projection (projection_id, name, wkt) VALUES (?, ?, ?)", projection, typeName, crsWkt);
        int layer = db.nextId("te_layer", "layer_id");
        db.execute("INSERT INTO te_layer (layer_id, projection_id, name) VALUES (?, ?, ?)", layer, projection, typeName);
        String table = prefix + layer;
        db.execute("INSERT INTO te_representation (repres_id, layer_id, geom_type, geom_table) VALUES (?, ?, ?, ?)",
                db.nextId("te_representation", "repres_id"), layer, geomRep, table);
        String i = db.integer();
        String common = "geom_id " + i + ", object_id VARCHAR(255), ";
        String box = "lower_x DOUBLE, lower_y DOUBLE, upper_x DOUBLE, upper_y DOUBLE, ext_max DOUBLE, spatial_data BLOB";
        db.execute("CREATE TABLE " + table + " (" + common + (geomRep == POINTS ? "x DOUBLE, y DOUBLE"
                : geomRep == LINES ? "num_coords " + i + ", " + box
                : "num_coords " + i + ", num_holes " + i + ", parent_id " + i + ", " + box) + ")");
    }

    static void TerralibServiceNative_createAttributeTable(long service, Object proxy, String tableName,
            long attributes, Object attributesProxy) throws SQLException, IOException {
        Database db = get(service);
        if (db.hasTable(tableName)) {
            throw new IOException("Table " + tableName + " already exists");
        }
        StringBuilder columns = new StringBuilder();
        for (Descriptor descriptor : TerralibProvider.<List<Descriptor>>get(attributes)) {
            String type = descriptor.type == INT ? db.integer() : descriptor.type == REAL ? "DOUBLE"
                    : descriptor.type == DATETIME ? "TIMESTAMP"
                    : "VARCHAR(" + (descriptor.length > 0 ? descriptor.length : 255) + ")";
            columns.append(columns.length() > 0 ? ", " : "").append(descriptor.name).append(" ").append(type)
                    .append(descriptor.primaryKey ? " PRIMARY KEY" : descriptor.nullable ? "" : " NOT NULL");
        }
        db.execute("CREATE TABLE " + tableName + " (" + columns + ")");
    }

    static void TerralibServiceNative_linkAttributeTable(long service, Object proxy, String typeName,
            String tableName, String linkColumn) throws SQLException {
        Database db = get(service);
        db.execute("INSERT INTO te_layer_table (table_id, layer_id, attr_table, unique_id, attr_link)"
                + " VALUES (?, ?, ?, ?, ?)", db.nextId("te_layer_table", "table_id"), db.layer(typeName),
                tableName, linkColumn, linkColumn);
    }

    /** Inserts the feature's geometries and, unless ignored, its attribute rows; its object id. */
    static String TerralibServiceNative_insert__SWIG_0(long service, Object proxy, String typeName, long transfer,
            Object transferProxy, boolean ignoreAttributes) throws SQLException, IOException {
        Database db = get(service);
        Transfer feature = get(transfer);
        int layer = db.layer(typeName);
        Object[] table = db.geometryTable(layer);
        String objectId = (String) feature.attributes.get(FEATURE_ID_COMPLETE_ATTRIBUTE_NAME);
        if (objectId == null) {
            int max = 0;
            for (Object[] row : db.query("SELECT DISTINCT object_id FROM " + table[1])) {
                max = Math.max(max, Integer.parseInt((String) row[0]));
            }
            objectId = String.valueOf(max + 1);
        }
        writeGeometries(db, table, objectId, feature.geometries);
        if (!ignoreAttributes) {
            for (Object[] attributeTable : db.attributeTables(layer)) {
                List<Object> values = new ArrayList<>();
                StringBuilder columns = new StringBuilder((String) attributeTable[1]);
                values.add(objectId);
                for (Map.Entry<String, Object> attribute : attributesOf(feature, (String) attributeTable[0]).entrySet()) {
                    columns.append(", ").append(attribute.getKey());
                    values.add(attribute.getValue());
                }
                db.execute("INSERT INTO " + attributeTable[0] + " (" + columns + ") VALUES ("
                        + "?, ".repeat(values.size() - 1) + "?)", values.toArray());
            }
        }
        return objectId;
    }

    /** The transfer's attributes of the table, by column. */
    static Map<String, Object> attributesOf(Transfer feature, String table) {
        Map<String, Object> columns = new LinkedHashMap<>();
        for (Map.Entry<String, Object> attribute : feature.attributes.entrySet()) {
            if (attribute.getKey().startsWith(table + ".")) {
                columns.put(attribute.getKey().substring(table.length() + 1), attribute.getValue());
            }
        }
        return columns;
    }

    /** Replaces the feature's geometries, when it has any, and its attributes, unless ignored. */
    static void TerralibServiceNative_update__SWIG_0(long service, Object proxy, String typeName, long transfer,
            Object transferProxy, boolean ignoreAttributes) throws SQLException, IOException {
        Database db = get(service);
        Transfer feature = get(transfer);
        int layer = db.layer(typeName);
        String objectId = (String) feature.attributes.get(FEATURE_ID_COMPLETE_ATTRIBUTE_NAME);
        if (feature.geometries != null) {
            Object[] table = db.geometryTable(layer);
            db.execute("DELETE FROM " + table[1] + " WHERE object_id = ?", objectId);
            writeGeometries(db, table, objectId, feature.geometries);
        }
        if (!ignoreAttributes) {
            for (Object[] attributeTable : db.attributeTables(layer)) {
                Map<String, Object> columns = attributesOf(feature, (String) attributeTable[0]);
                if (columns.isEmpty()) {
                    continue;
                }
                List<Object> values = new ArrayList<>(columns.values());
                values.add(objectId);
                db.execute("UPDATE " + attributeTable[0] + " SET " + String.join(" = ?, ", columns.keySet())
                        + " = ? WHERE " + attributeTable[1] + " = ?", values.toArray());
            }
        }
    }

    static void TerralibServiceNative_remove__SWIG_0(long service, Object proxy, String typeName, String objectId,
            boolean ignoreAttributes) throws SQLException {
        Database db = get(service);
        int layer = db.layer(typeName);
        db.execute("DELETE FROM " + db.geometryTable(layer)[1] + " WHERE object_id = ?", objectId);
        if (!ignoreAttributes) {
            for (Object[] table : db.attributeTables(layer)) {
                db.execute("DELETE FROM " + table[0] + " WHERE " + table[1] + " = ?", objectId);
            }
        }
    }

    static void TerralibServiceNative_removeAllFeatures(long service, Object proxy, String typeName,
            boolean ignoreAttributes) throws SQLException {
        Database db = get(service);
        int layer = db.layer(typeName);
        db.execute("DELETE FROM " + db.geometryTable(layer)[1]);
        if (!ignoreAttributes) {
            for (Object[] table : db.attributeTables(layer)) {
                db.execute("DELETE FROM " + table[0]);
            }
        }
    }

    static int TerralibServiceNative_getGeometryCount(long service, Object proxy, String typeName)
            throws SQLException {
        Database db = get(service);
        Object[] table = db.geometryTable(db.layer(typeName));
        return ((Number) db.query("SELECT COUNT(DISTINCT object_id) FROM " + table[1]).get(0)[0]).intValue();
    }

    /** Drops the layer, its geometry table, its themes and, unless ignored, its attribute tables. */
    static void TerralibServiceNative_dropFeatureType__SWIG_0(long service, Object proxy, String typeName,
            boolean ignoreAttributes) throws SQLException {
        Database db = get(service);
        int layer = db.layer(typeName);
        for (Object[] row : db.query("SELECT geom_table FROM te_representation WHERE layer_id = ? AND geom_type IN (?, ?, ?)",
                layer, POLYGONS, LINES, POINTS)) {
            if (db.hasTable((String) row[0])) {
                db.execute("DROP TABLE " + row[0]);
            }
        }
        if (!ignoreAttributes) {
            for (Object[] table : db.attributeTables(layer)) {
                db.execute("DROP TABLE " + table[0]);
            }
        }
        db.execute("DELETE FROM te_theme_table WHERE theme_id IN (SELECT theme_id FROM te_theme WHERE layer_id = ?)", layer);
        db.execute("DELETE FROM te_theme WHERE layer_id = ?", layer);
        db.execute("DELETE FROM te_layer_table WHERE layer_id = ?", layer);
        db.execute("DELETE FROM te_representation WHERE layer_id = ?", layer);
        db.execute("DELETE FROM te_projection WHERE projection_id IN (SELECT projection_id FROM te_layer WHERE layer_id = ?)", layer);
        db.execute("DELETE FROM te_layer WHERE layer_id = ?", layer);
    }

    static void TerralibServiceNative_dropFeatureType__SWIG_1(long service, Object proxy, String typeName)
            throws SQLException {
        TerralibServiceNative_dropFeatureType__SWIG_0(service, proxy, typeName, false);
    }

    /** The files of the layer's raster file representations. */
    static long TerralibServiceNative_getRasterFilePath(long service, Object proxy, String typeName)
            throws SQLException {
        Database db = get(service);
        List<String> paths = new ArrayList<>();
        for (Object[] row : db.query("SELECT geom_table FROM te_representation WHERE layer_id = ? AND geom_type = ?",
                db.layer(typeName), RASTERFILE)) {
            paths.add((String) row[0]);
        }
        return put(paths);
    }

    // ---- geometry rows

    static void writeGeometries(Database db, Object[] table, String objectId, Geometry geometries)
            throws SQLException, IOException {
        if (geometries == null) {
            throw new IOException("The feature has no geometry");
        }
        int type = (Integer) table[0];
        int geomId = db.nextId((String) table[1], "geom_id");
        for (int n = 0; n < geometries.getNumGeometries(); n++) {
            Geometry geometry = geometries.getGeometryN(n);
            if (type == POINTS && geometry instanceof Point) {
                db.execute("INSERT INTO " + table[1] + " (geom_id, object_id, x, y) VALUES (?, ?, ?, ?)",
                        geomId++, objectId, ((Point) geometry).getX(), ((Point) geometry).getY());
            } else if (type == LINES && geometry instanceof LineString) {
                db.execute("INSERT INTO " + table[1] + " (geom_id, object_id, num_coords, lower_x, lower_y, upper_x,"
                        + " upper_y, ext_max, spatial_data) VALUES (?, ?, " + coordinateValues() + ")",
                        concat(new Object[] {geomId++, objectId}, coordinates((LineString) geometry)));
            } else if (type == POLYGONS && geometry instanceof Polygon) {
                Polygon polygon = (Polygon) geometry;
                int shell = geomId;
                for (int ring = -1; ring < polygon.getNumInteriorRing(); ring++) {
                    LineString line = ring < 0 ? polygon.getExteriorRing() : polygon.getInteriorRingN(ring);
                    db.execute("INSERT INTO " + table[1] + " (geom_id, object_id, num_holes, parent_id, num_coords,"
                            + " lower_x, lower_y, upper_x, upper_y, ext_max, spatial_data) VALUES (?, ?, ?, ?, "
                            + coordinateValues() + ")", concat(new Object[] {geomId++, objectId,
                                ring < 0 ? polygon.getNumInteriorRing() : 0, shell}, coordinates(line)));
                }
            } else {
                throw new IOException(geometry.getGeometryType() + " does not go in " + table[1]);
            }
        }
    }

    static String coordinateValues() {
        return "?, ?, ?, ?, ?, ?, ?";
    }

    /** num_coords, the box, its larger side and the coordinates as little-endian doubles. */
    static Object[] coordinates(LineString line) {
        Coordinate[] coordinates = line.getCoordinates();
        ByteBuffer data = ByteBuffer.allocate(coordinates.length * 16).order(ByteOrder.LITTLE_ENDIAN);
        for (Coordinate coordinate : coordinates) {
            data.putDouble(coordinate.x).putDouble(coordinate.y);
        }
        Envelope box = line.getEnvelopeInternal();
        return new Object[] {coordinates.length, box.getMinX(), box.getMinY(), box.getMaxX(), box.getMaxY(),
            Math.max(box.getWidth(), box.getHeight()), data.array()};
    }

    static Object[] concat(Object[] first, Object[] second) {
        Object[] all = new Object[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }
}
