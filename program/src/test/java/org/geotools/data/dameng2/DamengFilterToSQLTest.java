/*
 * Integration tests of the filter encoder against a database server on the local host. database()
 * seeds places and routes once for the class, opens a shared data store, and collects into sent
 * every message logged by the JDBCFeatureStore logger. names() runs a filter through the store and
 * returns the matched names, while encode() drives the dialect's encoder directly so the exact SQL
 * text can be compared. names() clears sent before each query, so sent.get(0) holds the first
 * message logged for the most recent query.
 */
package org.geotools.data.dameng2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.DataUtilities;
import org.geotools.data.jdbc.FilterToSQL;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.jdbc.BasicSQLDialect;
import org.geotools.jdbc.JDBCDataStore;
import org.junit.BeforeClass;
import org.junit.Test;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.WKTReader;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.Filter;
import org.opengis.filter.FilterFactory2;

public class DamengFilterToSQLTest {

    static final FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2();

    static DataStore store;

    /** The SQL the store sends, from its log. */
    static final List<String> sent = Collections.synchronizedList(new ArrayList<>());

    /**
     * Kept in a static field so that the logger, along with the level and handler set on it, is
     * not garbage collected and replaced.
     */
    static final Logger log = Logger.getLogger(org.geotools.jdbc.JDBCFeatureStore.class.getName());

    /** Rows a to d of PLACES in EPSG:4326, and one row of a geography column. */
    @BeforeClass
    public static void database() throws Exception {
        try (Connection cx = DriverManager.getConnection("jdbc:dm://localhost:5236/filters", "dm", "");
                Statement st = cx.createStatement()) {
            st.execute("CREATE TABLE \"places\" (\"id\" INT AUTO_INCREMENT PRIMARY KEY, \"name\" VARCHAR,"
                    + " \"seen\" TIMESTAMP, \"geom\" ST_GEOMETRY check(srid = 4326))");
            // Each row is a name, the epoch milliseconds for seen, and WKT. Polygon b covers 0 to
            // 4, point a lies inside it, and c and d lie well outside.
            String[][] rows = {{"a", "1000", "POINT (1 1)"}, {"b", "2000", "POLYGON ((0 0, 4 0, 4 4, 0 4, 0 0))"},
                {"c", "3000", "POINT (10 10)"}, {"d", "4000", "LINESTRING (20 20, 30 30)"}};
            for (String[] row : rows) {
                // Timestamp.toString gives the literal text, and that text depends on the time
                // zone of the JVM.
                st.execute("INSERT INTO \"places\" (\"name\", \"seen\", \"geom\") VALUES ('" + row[0] + "', TIMESTAMP '"
                        + new java.sql.Timestamp(Long.parseLong(row[1])) + "', dmgeo.ST_GeomFromText('" + row[2] + "', 4326))");
            }
            // A geography column with no srid check; its row is written with the geography
            // constructor.
            st.execute("CREATE TABLE \"routes\" (\"id\" INT AUTO_INCREMENT PRIMARY KEY, \"geog\" ST_GEOGRAPHY)");
            st.execute("INSERT INTO \"routes\" (\"geog\") VALUES (dmgeo2.ST_GeogFromText('POINT (5 5)'))");
        }
        Map<String, Serializable> params = new HashMap<>();
        params.put("dbtype", "dm");
        params.put("host", "localhost");
        params.put("port", 5236);
        params.put("database", "filters");
        params.put("user", "dm");
        // Opened once and shared by every test in the class.
        store = DataStoreFinder.getDataStore(params);
        // Set to FINE so that messages at that level reach the handler added below.
        log.setLevel(Level.FINE);
        log.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Only the message text is kept. The handler is never removed, so it collects for
                // the whole run.
                sent.add(record.getMessage());
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
    }

    static String names(String type, Filter filter) throws Exception {
        // Cleared first so that the caller's sent.get(0) comes from this query.
        sent.clear();
        StringBuilder names = new StringBuilder();
        for (SimpleFeature f : DataUtilities.list(store.getFeatureSource(type).getFeatures(filter))) {
            // Rows without a name, as in routes, contribute their feature id instead, such as
            // routes.1.
            names.append(f.getAttribute("name") != null ? f.getAttribute("name") : f.getID());
        }
        return names.toString();
    }

    static Geometry geometry(String wkt) throws Exception {
        return new WKTReader().read(wkt);
    }

    @Test
    public void storeQueriesEncodeSpatialAndDateFilters() throws Exception {
        // The box from 0.5 to 2 meets point a at 1 1 and polygon b, but not c or d.
        assertEquals("ab", names("places", ff.bbox("geom", 0.5, 0.5, 2, 2, "EPSG:4326")));
        assertTrue(sent.get(0), sent.get(0).contains("dmgeo2.ST_Intersects(\"geom\", dmgeo2.ST_GeomFromText('POLYGON"));
        // The 0 to 10 square reaches c at its corner 10 10, so c is included, while d starts at 20
        // 20.
        assertEquals("abc", names("places", ff.intersects(ff.property("geom"), ff.literal(geometry("POLYGON ((0 0, 10 0, 10 10, 0 10, 0 0))")))));
        // Only polygon b contains the point 2 2.
        assertEquals("b", names("places", ff.contains(ff.property("geom"), ff.literal(geometry("POINT (2 2)")))));
        // The 0.5 to 3 square holds point a only, since b reaches 0 and 4 and so extends past it.
        assertEquals("a", names("places", ff.within(ff.property("geom"), ff.literal(geometry("POLYGON ((0.5 0.5, 3 0.5, 3 3, 0.5 3, 0.5 0.5))")))));
        assertTrue(sent.get(0), sent.get(0).contains("WHERE dmgeo2.ST_Within(\"geom\""));
        // From 10 9, point c is 1 away and within 1.5, while a at 1 1 is about 12 away.
        assertEquals("c", names("places", ff.dwithin(ff.property("geom"), ff.literal(geometry("POINT (10 9)")), 1.5, null)));
        assertTrue(sent.get(0), sent.get(0).contains("dmgeo2.ST_Distance(\"geom\", dmgeo2.ST_GeomFromText('POINT (10 9)', 4326)) <= 1.5"));
        // Only c at 3000 ms and d at 4000 ms are after 2500 ms. The date literal is written as its
        // millisecond number.
        assertEquals("cd", names("places", ff.greater(ff.property("seen"), ff.literal(new java.util.Date(2500)))));
        assertTrue(sent.get(0), sent.get(0).contains("\"seen\" > 2500"));
        // The geography column gets a geography literal with no SRID argument, and its point 5 5
        // lies inside the 0 to 9 square.
        assertEquals("routes.1", names("routes", ff.intersects(ff.property("geog"), ff.literal(geometry("POLYGON ((0 0, 9 0, 9 9, 0 9, 0 0))")))));
        assertTrue(sent.get(0), sent.get(0).contains("dmgeo2.ST_GeogFromText('POLYGON ((0 0, 9 0, 9 9, 0 9, 0 0))')"));
    }

    /**
     * Makes a new encoder from the store's dialect on each call, using the places schema when type
     * is null. The name escape makes columns appear quoted, as in the expected strings.
     */
    static String encode(Filter filter, boolean loose, SimpleFeatureType type) throws Exception {
        JDBCDataStore jdbc = (JDBCDataStore) store;
        DamengFilterToSQL encoder = (DamengFilterToSQL) ((BasicSQLDialect) jdbc.getSQLDialect()).createFilterToSQL();
        encoder.setFeatureType(type != null ? type : store.getSchema("places"));
        encoder.setLooseBBOXEnabled(loose);
        encoder.setSqlNameEscape("\"");
        return encoder.encodeToString(filter);
    }

    @Test
    public void helperBranches() throws Exception {
        // exact and loose BBOX
        assertEquals("WHERE dmgeo2.ST_Intersects(\"geom\", dmgeo2.ST_GeomFromText('POLYGON ((0 0, 1 0, 1 1, 0 1, 0 0))', 4326)) = 1",
                encode(ff.bbox("geom", 0, 0, 1, 1, null), false, null));
        // The loose form compares the column's envelope instead of the column itself.
        assertEquals("WHERE dmgeo2.ST_Intersects(dmgeo2.ST_Envelope(\"geom\"), dmgeo2.ST_GeomFromText('POLYGON ((0 0, 1 0, 1 1, 0 1, 0 0))', 4326)) = 1",
                encode(ff.bbox("geom", 0, 0, 1, 1, null), true, null));
        // swapped operands keep the filter's order: the literal contains the column
        assertEquals("WHERE dmgeo2.ST_Contains(dmgeo2.ST_GeomFromText('POINT (1 1)', 4326), \"geom\") = 1",
                encode(ff.contains(ff.literal(geometry("POINT (1 1)")), ff.property("geom")), false, null));
        // Run through the store, the 0.5 to 3 square as container matches point a only.
        assertEquals("a", names("places", ff.contains(ff.literal(geometry("POLYGON ((0.5 0.5, 3 0.5, 3 3, 0.5 3, 0.5 0.5))")), ff.property("geom"))));
        // two expressions
        assertEquals("WHERE dmgeo2.ST_Touches(\"geom\", \"geom\") = 1",
                encode(ff.touches(ff.property("geom"), ff.property("geom")), false, null));
        // a column with no known SRID takes the literal's SRID from the column
        SimpleFeatureTypeBuilder tb = new SimpleFeatureTypeBuilder();
        tb.setName("nosrid");
        // No CRS is given, so the encoder has no SRID for geom.
        tb.add("geom", Geometry.class);
        assertEquals("WHERE dmgeo2.ST_Intersects(\"geom\", dmgeo2.ST_GeomFromText('POINT (1 1)', dmgeo2.ST_SRID(\"geom\"))) = 1",
                encode(ff.intersects(ff.property("geom"), ff.literal(geometry("POINT (1 1)"))), false, tb.buildFeatureType()));
        // Beyond is the distance's complement
        assertEquals("abd", names("places", ff.beyond(ff.property("geom"), ff.literal(geometry("POINT (10 9)")), 2, null)));
    }
}
