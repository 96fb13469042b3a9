/*
 * Integration tests against a database server on the local host. Each test seeds its own database
 * through plain JDBC, opens a data store through DataStoreFinder with matching parameters, and
 * checks what it reads and writes. The checks cover schema discovery, features, bounds, paging,
 * writes, transactions, schema creation, prepared-statement mode, JNDI lookup and the SQL text of
 * the dialect. database() seeds the places table, and writeAndReadBack runs the same write path
 * for both the plain and the prepared dialect.
 */
package org.geotools.data.dameng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.naming.InitialContext;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.DataUtilities;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.Query;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.Transaction;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.geotools.jdbc.JDBCDataStore;
import org.geotools.referencing.CRS;
import org.junit.Test;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.io.WKTReader;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.FilterFactory2;

public class DamengDataStoreTest {

    /**
     * Each row is a quoted name followed by quoted WKT, and database() wraps the WKT in a geometry
     * call. Across the three rows the bounds are x 0 to 10 and y 0 to 20.
     */
    static final String[] ROWS = {"'a', 'POINT (1 2)'", "'b', 'POLYGON ((0 0, 4 0, 4 3, 0 3, 0 0))'",
        "'c', 'POINT (10 20)'"};

    /** A database holding the table PLACES of point and polygon rows in EPSG:4326. */
    static Map<String, Serializable> database(String name) throws Exception {
        // The server must already accept a database of this name. Try-with-resources closes the
        // statement and connection once seeding ends.
        try (Connection cx = DriverManager.getConnection("jdbc:dm://localhost:5236/" + name, "dm", "secret");
                Statement st = cx.createStatement()) {
            // The check on srid is the only place where this table states 4326, and the schema
            // tests expect the store to report that code.
            st.execute("CREATE TABLE \"places\" (\"id\" INT AUTO_INCREMENT PRIMARY KEY, \"name\" VARCHAR,"
                    + " \"geom\" ST_GEOMETRY check(srid = 4326))");
            // An empty table with a metadata table name, left unquoted so the name is upper case.
            // The finder test expects the store not to list it.
            st.execute("CREATE TABLE GEOMETRY_COLUMNS (F_TABLE_NAME VARCHAR)");
            // Quoted, so this one keeps its lower-case name. It is also expected to stay out of
            // the listed type names.
            st.execute("CREATE TABLE \"spatial_ref_sys\" (SRID INT)");
            for (String row : ROWS) {
                // For "'a', 'POINT (1 2)'", replaceFirst changes the first ", '" into ",
                // dmgeo.ST_GeomFromText('" and the appended ", 4326))" closes both calls. This
                // gives VALUES ('a', dmgeo.ST_GeomFromText('POINT (1 2)', 4326)).
                st.execute("INSERT INTO \"places\" (\"name\", \"geom\") VALUES (" + row.replaceFirst(", '", ", dmgeo.ST_GeomFromText('") + ", 4326))");
            }
        }
        // Parameters for DataStoreFinder. dbtype picks the factory, and port is given as an
        // Integer.
        Map<String, Serializable> params = new HashMap<>();
        params.put("dbtype", "dm");
        params.put("host", "localhost");
        params.put("port", 5236);
        params.put("database", name);
        params.put("user", "dm");
        params.put("passwd", "secret");
        return params;
    }

    static SimpleFeature feature(SimpleFeatureType type, String name, String wkt) throws Exception {
        // Values follow the schema's attribute order, name then geometry, and the null id lets the
        // builder make one.
        return SimpleFeatureBuilder.build(type, new Object[] {name, new WKTReader().read(wkt)}, null);
    }

    @Test
    public void finderOpensTheStoreWithoutMetadataTables() throws Exception {
        DataStore store = DataStoreFinder.getDataStore(database("finder"));
        // If no factory accepts the parameters, the finder returns null and this line throws.
        assertTrue(((JDBCDataStore) store).getSQLDialect() instanceof DamengDialect);
        // Only places is listed, because both metadata tables made by database() are left out.
        assertArrayEquals(new String[] {"places"}, store.getTypeNames());
    }

    @Test
    public void readsSchemaFeaturesBoundsCountAndPages() throws Exception {
        DataStore store = DataStoreFinder.getDataStore(database("read"));
        SimpleFeatureType schema = store.getSchema("places");
        // A column of type ST_GEOMETRY binds to the generic Geometry class, unlike the ST_POINT
        // column in a later test, which binds to Point.
        assertEquals(Geometry.class, schema.getGeometryDescriptor().getType().getBinding());
        assertEquals("ST_GEOMETRY", schema.getGeometryDescriptor().getUserData().get("org.geotools.jdbc.nativeTypeName"));
        assertEquals(Integer.valueOf(4326), CRS.lookupEpsgCode(schema.getCoordinateReferenceSystem(), false));

        SimpleFeatureCollection features = store.getFeatureSource("places").getFeatures();
        List<SimpleFeature> list = DataUtilities.list(features);
        assertEquals(3, list.size());
        // A feature id is the table name plus the primary key, so the first feature read is row 1,
        // named a.
        assertEquals("places.1", list.get(0).getID());
        assertTrue(new WKTReader().read("POLYGON ((0 0, 4 0, 4 3, 0 3, 0 0))").equalsExact((Geometry) list.get(1).getDefaultGeometry()));
        // The SRID must be set on the geometry read back, not only on the schema's CRS.
        assertEquals(4326, ((Geometry) list.get(1).getDefaultGeometry()).getSRID());

        ReferencedEnvelope bounds = store.getFeatureSource("places").getBounds();
        // Both envelopes are rebuilt with a null CRS so that only the numbers are compared.
        assertEquals(new ReferencedEnvelope(0, 10, 0, 20, null), new ReferencedEnvelope(bounds, null));
        assertEquals(3, store.getFeatureSource("places").getCount(Query.ALL));

        Query page = new Query("places");
        // A start index of 1 with at most one feature skips a and returns b alone.
        page.setStartIndex(1);
        page.setMaxFeatures(1);
        List<SimpleFeature> second = DataUtilities.list(store.getFeatureSource("places").getFeatures(page));
        assertEquals(1, second.size());
        assertEquals("b", second.get(0).getAttribute("name"));
    }

    /** Inserts into the table, then creates a schema, writes to it and reads both back. */
    static void writeAndReadBack(DataStore store) throws Exception {
        // Shared by the plain and prepared-statement tests. It expects places to hold exactly the
        // three seeded rows on entry, since every count below depends on that.
        SimpleFeatureStore places = (SimpleFeatureStore) store.getFeatureSource("places");
        // Auto commit is in effect, so the line string is stored at once and the count becomes 4.
        places.addFeatures(DataUtilities.collection(feature(places.getSchema(), "d", "LINESTRING (5 5, 6 6)")));
        SimpleFeature added = DataUtilities.first(places.getFeatures(org.geotools.factory.CommonFactoryFinder
                .getFilterFactory2().equals(org.geotools.factory.CommonFactoryFinder.getFilterFactory2().property("name"),
                        org.geotools.factory.CommonFactoryFinder.getFilterFactory2().literal("d"))));
        assertEquals("LINESTRING (5 5, 6 6)", added.getDefaultGeometry().toString());
        assertEquals(4, places.getCount(Query.ALL));

        // modify an attribute and the geometry of the selected row, then remove the selected rows
        FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2();
        // This changes both the name and the geometry of the row named d, so the lookup after it
        // has to use d2.
        places.modifyFeatures(new String[] {"name", "geom"}, new Object[] {"d2", new WKTReader().read("POINT (30 40)")},
                ff.equals(ff.property("name"), ff.literal("d")));
        assertEquals("POINT (30 40)", DataUtilities.first(places.getFeatures(ff.equals(ff.property("name"), ff.literal("d2"))))
                .getDefaultGeometry().toString());
        // Removing c and d2 leaves a and b. Their bounds are the polygon's 0 to 4 by 0 to 3, since
        // point a at 1 2 lies inside it.
        places.removeFeatures(ff.or(ff.equals(ff.property("name"), ff.literal("c")), ff.equals(ff.property("name"), ff.literal("d2"))));
        assertEquals(2, places.getCount(Query.ALL));
        assertEquals(new ReferencedEnvelope(0, 4, 0, 3, null), new ReferencedEnvelope(places.getBounds(), null));

        // additions are written on commit and dropped on rollback
        for (boolean commit : new boolean[] {true, false}) {
            // The store is bound to the transaction before adding. After commit the row named kept
            // remains, and after rollback the row named dropped is gone.
            try (DefaultTransaction transaction = new DefaultTransaction()) {
                places.setTransaction(transaction);
                places.addFeatures(DataUtilities.collection(feature(places.getSchema(), commit ? "kept" : "dropped", "POINT (7 7)")));
                if (commit) {
                    transaction.commit();
                } else {
                    transaction.rollback();
                }
            }
            // Sets the store back to auto commit so that later calls do not use the closed
            // transaction.
            places.setTransaction(Transaction.AUTO_COMMIT);
        }
        // The expected order a, b, kept also requires the reads to return rows in insertion order.
        assertEquals(Arrays.asList("a", "b", "kept"), DataUtilities.list(places.getFeatures()).stream()
                .map(f -> f.getAttribute("name")).collect(Collectors.toList()));

        // The new type has a generic Geometry column in EPSG:4326. The next assertions expect it
        // stored as ST_GEOMETRY with SRID 4326, and the constraint test in the caller expects an
        // srid check.
        SimpleFeatureTypeBuilder tb = new SimpleFeatureTypeBuilder();
        tb.setName("roads");
        tb.add("label", String.class);
        tb.add("path", Geometry.class, CRS.decode("EPSG:4326"));
        store.createSchema(tb.buildFeatureType());
        SimpleFeatureStore roads = (SimpleFeatureStore) store.getFeatureSource("roads");
        assertEquals("ST_GEOMETRY", roads.getSchema().getGeometryDescriptor().getUserData().get("org.geotools.jdbc.nativeTypeName"));
        assertEquals(Integer.valueOf(4326), CRS.lookupEpsgCode(roads.getSchema().getCoordinateReferenceSystem(), false));
        // feature() fills attributes in the order label then path, matching the type built above.
        roads.addFeatures(DataUtilities.collection(feature(roads.getSchema(), "r1", "LINESTRING (0 0, 1 1)")));
        SimpleFeature road = DataUtilities.first(roads.getFeatures());
        assertEquals("r1", road.getAttribute("label"));
        assertEquals(4326, ((Geometry) road.getDefaultGeometry()).getSRID());
    }

    @Test
    public void insertsAndCreatesSchemaWithSridCheck() throws Exception {
        // Runs the shared write path, then checks directly through JDBC that the created schema
        // enforces its SRID and that a hand-made point column is read correctly.
        DataStore store = DataStoreFinder.getDataStore(database("write"));
        writeAndReadBack(store);
        // the srid check stands in the database
        try (Connection cx = DriverManager.getConnection("jdbc:dm://localhost:5236/write", "dm", "secret");
                Statement st = cx.createStatement()) {
            // Inserting a point with SRID 3857 into roads must fail on the check constraint. If it
            // succeeds, the next line fails the test.
            st.execute("INSERT INTO \"roads\" (\"label\", \"path\") VALUES ('x', dmgeo.ST_GeomFromText('POINT (0 0)', 3857))");
            throw new AssertionError("a geometry of another srid was stored");
        } catch (java.sql.SQLException expected) {
            // The database's error message is expected to name the constraint.
            assertTrue(expected.getMessage().contains("CONSTRAINT"));
        }
        // a typed geometry column made by hand reads with its JTS type
        try (Connection cx = DriverManager.getConnection("jdbc:dm://localhost:5236/write", "dm", "secret");
                Statement st = cx.createStatement()) {
            // This column is made by hand with the point type instead of through createSchema, so
            // its type and SRID must be read back from the database.
            st.execute("CREATE TABLE \"sites\" (\"id\" INT PRIMARY KEY, \"loc\" ST_POINT check(srid = 4326))");
        }
        SimpleFeatureType sites = store.getSchema("sites");
        // A column of type ST_POINT binds to the JTS Point class.
        assertEquals(Point.class, sites.getGeometryDescriptor().getType().getBinding());
        assertEquals(Integer.valueOf(4326), CRS.lookupEpsgCode(sites.getCoordinateReferenceSystem(), false));
    }

    @Test
    public void preparedStatementsReadAndWriteTheSame() throws Exception {
        Map<String, Serializable> params = database("prepared");
        // Added after database() builds the map, so the same seeded rows are read through the
        // prepared-statement dialect.
        params.put("preparedStatements", Boolean.TRUE);
        DataStore store = DataStoreFinder.getDataStore(params);
        assertTrue(((JDBCDataStore) store).getSQLDialect() instanceof DamengDialectPrepared);
        assertEquals(3, DataUtilities.list(store.getFeatureSource("places").getFeatures()).size());
        assertEquals(new ReferencedEnvelope(0, 10, 0, 20, null), new ReferencedEnvelope(store.getFeatureSource("places").getBounds(), null));
        // Reusing the whole write path means both dialects must give the same results for inserts,
        // updates, deletes and transactions.
        writeAndReadBack(store);
    }

    @Test
    public void jndiFactoryOpensTheBoundDataSource() throws Exception {
        Map<String, Serializable> params = database("jndi");
        // A JNDI provider must be set up in the test environment. The data source built from the
        // host parameters is bound under the name that the second parameter set looks up.
        new InitialContext().rebind("java:comp/env/jdbc/dameng", new DamengDataStoreFactory().createDataSource(params));
        Map<String, Serializable> jndi = new HashMap<>();
        jndi.put("dbtype", "dm");
        jndi.put("jndiReferenceName", "java:comp/env/jdbc/dameng");
        // Only dbtype and the JNDI name are given, so the store has to get its connections from
        // the bound data source.
        DataStore store = DataStoreFinder.getDataStore(jndi);
        assertTrue(store instanceof JDBCDataStore);
        assertEquals(3, store.getFeatureSource("places").getCount(Query.ALL));
    }

    @Test
    public void dialectRules() throws Exception {
        // Built without a data store, so only methods that produce SQL text are called on it.
        DamengDialect dialect = new DamengDialect(null);
        GeometryFactory gf = new GeometryFactory();
        StringBuffer sql = new StringBuffer();
        // A null geometry and an empty point both encode as NULL, written here with a space
        // between them.
        dialect.encodeGeometryValue(null, 2, 4326, sql);
        dialect.encodeGeometryValue(gf.createPoint(), 2, 4326, sql.append(" "));
        assertEquals("NULL NULL", sql.toString());
        sql = new StringBuffer();
        // A linear ring is written as a LINESTRING, with its SRID passed as the second argument.
        dialect.encodeGeometryValue(new WKTReader().read("LINEARRING (0 0, 1 0, 1 1, 0 0)"), 2, 4326, sql);
        assertEquals("dmgeo.ST_GeomFromText('LINESTRING (0 0, 1 0, 1 1, 0 0)', 4326)", sql.toString());

        // Each row is limit, offset and expected SQL. Limit 10 with offset 20 gives LIMIT 20, 10,
        // and a zero offset is left out. An unlimited Integer.MAX_VALUE with offset 5 uses
        // Long.MAX_VALUE as the count, and unlimited with no offset adds nothing.
        for (Object[] limit : new Object[][] {{10, 20, " LIMIT 20, 10"}, {10, 0, " LIMIT 10"},
            {Integer.MAX_VALUE, 5, " LIMIT 5, " + Long.MAX_VALUE}, {Integer.MAX_VALUE, 0, ""}}) {
            sql = new StringBuffer();
            dialect.applyLimitOffset(sql, (Integer) limit[0], (Integer) limit[1]);
            assertEquals(limit[2], sql.toString());
        }

        for (String table : Arrays.asList("geometry_columns", "GEOMETRY_COLUMNS", "Spatial_Ref_Sys")) {
            // All three spellings are rejected, so table names are matched regardless of case.
            assertFalse(table, dialect.includeTable(null, table, null));
        }
    }

    @Test
    public void sridLookupWithNoMatchingRowIsNull() throws Exception {
        database("srid");
        JDBCDataStore store = (JDBCDataStore) DataStoreFinder.getDataStore(database("srid2"));
        // Try-with-resources closes the connection taken from the store.
        try (Connection cx = store.getConnection()) {
            // name has no matching SRID row and gives null rather than a default, while geom gives
            // the 4326 from its check.
            assertNull(store.getSQLDialect().getGeometrySRID(null, "places", "name", cx));
            assertEquals(Integer.valueOf(4326), store.getSQLDialect().getGeometrySRID(null, "places", "geom", cx));
        }
    }
}
