/*
 * Tests TerralibDataStore end to end through DataStoreFinder, on a file database and a server
 * database set up by TerralibTestSupport. storeWithLakes creates the lakes schema and adds three
 * lakes. names turns a query's result into a string of one-letter lake names, so most assertions
 * compare short strings such as abc. The tests cover opening and refusing connection maps,
 * creating and dropping schemas with the tables they leave, writes, and filtered, sorted and paged
 * reads with bounds and counts. They also cover the views, themes and coverage layers the store
 * reads from metadata rows written by hand.
 */
package org.geotools.data.terralib;

import static org.geotools.data.terralib.TerralibTestSupport.accessFile;
import static org.geotools.data.terralib.TerralibTestSupport.accessParams;
import static org.geotools.data.terralib.TerralibTestSupport.lakes;
import static org.geotools.data.terralib.TerralibTestSupport.sqlServer;
import static org.geotools.data.terralib.TerralibTestSupport.sqlServerParams;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.DataUtilities;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Query;
import org.geotools.data.Transaction;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.data.terralib.feature.attribute.DefaultTerralibAttributePersistenceHandler;
import org.geotools.data.terralib.feature.attribute.TerralibAttributePersistenceHandlerTypeOperation;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.geotools.referencing.CRS;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.io.WKTReader;
import org.opengis.feature.Feature;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.Filter;
import org.opengis.filter.FilterFactory2;
import org.opengis.filter.sort.SortOrder;

public class TerralibDataStoreTest {

    /**
     * Builds every filter and sort order used below.
     */
    static final FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static SimpleFeature lake(String name, int depth, String wkt) throws Exception {
        // Values follow the attribute order of lakes(): geometry, name, depth.
        return SimpleFeatureBuilder.build(lakes(), new Object[] {new WKTReader().read(wkt), name, depth}, null);
    }

    /**
     * A spans 0 to 2 and C spans 10 to 12 on both axes; B spans 1 to 5 with a hole from 2 to 3.
     * These extents drive the bbox, intersects, contains and bounds results below.
     */
    static final String A = "MULTIPOLYGON (((0 0, 2 0, 2 2, 0 2, 0 0)))";
    static final String B = "MULTIPOLYGON (((1 1, 5 1, 5 5, 1 5, 1 1), (2 2, 3 2, 3 3, 2 3, 2 2)))";
    static final String C = "MULTIPOLYGON (((10 10, 12 10, 12 12, 10 12, 10 10)))";

    /** The store of the params, with lakes a (depth 5), b (2, with a hole) and c (9). */
    static DataStore storeWithLakes(Map<String, Serializable> params) throws Exception {
        DataStore store = DataStoreFinder.getDataStore(params);
        store.createSchema(lakes());
        ((SimpleFeatureStore) store.getFeatureSource("lakes")).addFeatures(DataUtilities.collection(
                Arrays.asList(lake("a", 5, A), lake("b", 2, B), lake("c", 9, C))));
        return store;
    }

    static String names(DataStore store, Query query) throws Exception {
        // The type name is set on the query here, so callers may pass one without it.
        query.setTypeName("lakes");
        StringBuilder names = new StringBuilder();
        for (SimpleFeature feature : DataUtilities.list(store.getFeatureSource("lakes").getFeatures(query))) {
            names.append(feature.getAttribute("name"));
        }
        // With no sort order the letters are sorted, so the result doesn't depend on the order of
        // the rows. For example, rows c, a, b give abc. This relies on every name being one
        // letter.
        if (query.getSortBy() != null) {
            return names.toString();
        }
        char[] unordered = names.toString().toCharArray();
        Arrays.sort(unordered);
        return new String(unordered);
    }

    static String names(DataStore store, Filter filter) throws Exception {
        return names(store, new Query("lakes", filter));
    }

    @Test
    public void finderOpensAccessAndSqlServerAndRefusesBadMaps() throws Exception {
        // These are the threads alive before the store is opened; the difference afterwards is
        // what opening started.
        List<Thread> running = new ArrayList<>(Thread.getAllStackTraces().keySet());
        DataStore opened = DataStoreFinder.getDataStore(accessParams(accessFile(folder.getRoot(), "open")));
        assertTrue(opened instanceof TerralibDataStore);
        // dispose stops the store's watchdog timer
        List<Thread> started = new ArrayList<>(Thread.getAllStackTraces().keySet());
        started.removeAll(running);
        // Only threads named like java.util.Timer's default Timer-N threads count, and exactly one
        // must appear.
        started.removeIf(thread -> !thread.getName().startsWith("Timer-"));
        assertEquals(1, started.size());
        opened.dispose();
        // join waits at most 5 s for the timer thread to end.
        started.get(0).join(5000);
        assertFalse(started.get(0).isAlive());
        assertTrue(DataStoreFinder.getDataStore(sqlServerParams("open")) instanceof TerralibDataStore);

        // Each map starts from a valid file-database map and breaks one thing. The four cases are
        // an unknown dbtype, an unknown driver, a path to no file, and a path to a file that isn't
        // an .mdb.
        Map<String, Serializable> wrongType = accessParams(accessFile(folder.getRoot(), "wrong"));
        wrongType.put("dbtype", "postgis");
        Map<String, Serializable> unknownDriver = accessParams(accessFile(folder.getRoot(), "unknown"));
        unknownDriver.put("dbdriver", "Oracle");
        Map<String, Serializable> missingFile = accessParams(accessFile(folder.getRoot(), "missing"));
        missingFile.put("dbpath", new File(folder.getRoot(), "none.mdb").getPath());
        Map<String, Serializable> notMdb = accessParams(accessFile(folder.getRoot(), "text"));
        notMdb.put("dbpath", folder.newFile("text.txt").getPath());
        for (Map<String, Serializable> params : Arrays.asList(wrongType, unknownDriver, missingFile, notMdb)) {
            // Each bad map is refused by canProcess, so DataStoreFinder finds no factory and
            // returns null instead of throwing.
            assertFalse(params.toString(), new TerralibDataStoreFactory().canProcess(params));
            assertNull(params.toString(), DataStoreFinder.getDataStore(params));
        }
    }

    @Test
    public void createSchemaMakesLayerAttributeTableAndLinkAndDropSchemaRemovesIt() throws Exception {
        TerralibDataStore store = (TerralibDataStore) DataStoreFinder.getDataStore(sqlServerParams("schema"));
        store.createSchema(lakes());
        assertArrayEquals(new String[] {"lakes"}, store.getTypeNames());
        SimpleFeatureType schema = store.getSchema("lakes");
        assertEquals(MultiPolygon.class, schema.getGeometryDescriptor().getType().getBinding());
        assertTrue(CRS.equalsIgnoreMetadata(DefaultGeographicCRS.WGS84, schema.getCoordinateReferenceSystem()));
        assertEquals(String.class, schema.getDescriptor("name").getType().getBinding());
        assertEquals(Integer.class, schema.getDescriptor("depth").getType().getBinding());
        try (Connection cx = sqlServer("schema"); Statement st = cx.createStatement()) {
            // The query only has to run: it shows the attribute table holds the schema's columns
            // plus object_id_0. object_id_0 is the link column, as the te_layer_table row
            // confirms.
            st.executeQuery("SELECT name, depth, object_id_0 FROM lakes_attr").close();
            java.sql.ResultSet link = st.executeQuery("SELECT unique_id FROM te_layer_table WHERE attr_table = 'lakes_attr'");
            assertTrue(link.next());
            assertEquals("object_id_0", link.getString(1));
            // a theme of the layer, in view 1
            st.execute("INSERT INTO te_theme (theme_id, layer_id, view_id, name, parent_id, priority, node_type, visibility)"
                    + " SELECT 1, layer_id, 1, 'deep', 0, 0, 0, 1 FROM te_layer WHERE name = 'lakes'");
        }
        // The theme inserted above appears as a further type name: the view id and the theme name
        // joined by @.
        assertEquals(Arrays.asList("lakes", "1@deep"), Arrays.asList(store.getTypeNames()));

        // After the drop the store lists neither the layer nor its theme.
        store.dropSchema("lakes");
        assertArrayEquals(new String[0], store.getTypeNames());
    }

    @Test
    public void createSchemaRefusesBadTypesAndLeavesNothingBehind() throws Exception {
        TerralibDataStore store = (TerralibDataStore) DataStoreFinder.getDataStore(sqlServerParams("refuse"));
        List<SimpleFeatureType> bad = new ArrayList<>();
        // Each pair is a type name and a non-geometry attribute name. The cases are an attribute
        // called object_id, an attribute name with a space, a type name with a dot, and a type
        // name with a leading space. Two more types have two geometries and no geometry at all.
        for (String[] attribute : new String[][] {{"lakes", "object_id"}, {"lakes", "drop table"},
            {"bad.name", "name"}, {" lakes", "name"}}) {
            SimpleFeatureTypeBuilder tb = new SimpleFeatureTypeBuilder();
            tb.setName(attribute[0]);
            tb.add("geom", MultiPolygon.class, DefaultGeographicCRS.WGS84);
            tb.add(attribute[1], String.class);
            bad.add(tb.buildFeatureType());
        }
        SimpleFeatureTypeBuilder twoGeometries = new SimpleFeatureTypeBuilder();
        twoGeometries.setName("lakes");
        twoGeometries.add("geom", MultiPolygon.class, DefaultGeographicCRS.WGS84);
        twoGeometries.add("centre", Point.class, DefaultGeographicCRS.WGS84);
        bad.add(twoGeometries.buildFeatureType());
        bad.add(DataUtilities.createType("lakes", "name:String"));
        // Each refusal must be an IOException; the empty type list at the end shows none left a
        // layer behind.
        for (SimpleFeatureType type : bad) {
            try {
                store.createSchema(type);
                fail("created " + type);
            } catch (IOException expected) {
            }
        }
        // the attribute table cannot be made: the layer made before it is removed again
        try (Connection cx = sqlServer("refuse"); Statement st = cx.createStatement()) {
            st.execute("CREATE TABLE lakes_attr (x INT)");
        }
        try {
            store.createSchema(lakes());
            fail("created lakes over an existing attribute table");
        } catch (IOException expected) {
        }
        assertArrayEquals(new String[0], store.getTypeNames());
    }

    @Test
    public void writesAddModifyRemoveAndRemoveAll() throws Exception {
        TerralibDataStore store = (TerralibDataStore) storeWithLakes(accessParams(accessFile(folder.getRoot(), "write")));
        try (FeatureWriter<SimpleFeatureType, SimpleFeature> writer =
                store.getFeatureWriterAppend("lakes", Transaction.AUTO_COMMIT)) {
            // The append writer hands out a new empty feature, which write() stores once its
            // attributes are set. The try-with-resources block closes the writer.
            SimpleFeature d = writer.next();
            d.setAttribute("the_geom", new WKTReader().read("MULTIPOLYGON (((20 20, 21 20, 21 21, 20 20)))"));
            d.setAttribute("name", "d");
            d.setAttribute("depth", 1);
            writer.write();
        }
        SimpleFeatureStore lakes = (SimpleFeatureStore) store.getFeatureSource("lakes");
        assertEquals("abcd", names(store, Filter.INCLUDE));
        // a NULL date reads as null
        assertNull(DataUtilities.first(lakes.getFeatures(ff.equals(ff.property("name"), ff.literal("a")))).getAttribute("seen"));
        assertEquals(4, lakes.getCount(Query.ALL));

        // Only a matches name = 'a', so only its depth becomes 42. Removing by the name filter
        // then deletes b alone.
        lakes.modifyFeatures("depth", 42, ff.equals(ff.property("name"), ff.literal("a")));
        assertEquals(42, DataUtilities.first(lakes.getFeatures(ff.equals(ff.property("name"), ff.literal("a")))).getAttribute("depth"));
        lakes.removeFeatures(ff.equals(ff.property("name"), ff.literal("b")));
        assertEquals("acd", names(store, Filter.INCLUDE));

        // removeAllFeatures empties the layer but keeps the type, so the same source is still used
        // below.
        store.removeAllFeatures("lakes");
        assertEquals(0, lakes.getCount(Query.ALL));
        assertEquals("", names(store, Filter.INCLUDE));

        // a persistence handler that claims inserts is handed each new feature's attributes
        List<Feature> handled = new ArrayList<>();
        store.setAttributePersistenceHandler(new DefaultTerralibAttributePersistenceHandler() {
            @Override
            public boolean canProcess(String type, TerralibAttributePersistenceHandlerTypeOperation operation) {
                // canProcess is asked per type and operation. Answering true only for INSERT hands
                // just the inserting of attributes to this handler.
                return operation == TerralibAttributePersistenceHandlerTypeOperation.INSERT;
            }

            @Override
            public void insertFeatureAttributes(Feature feature) {
                handled.add(feature);
            }
        });
        lakes.addFeatures(DataUtilities.collection(lake("e", 3, A)));
        // The handler saw exactly the one new feature with its attributes, and the lake is still
        // counted in the layer.
        assertEquals(1, handled.size());
        assertEquals("e", ((SimpleFeature) handled.get(0)).getAttribute("name"));
        assertEquals(1, lakes.getCount(Query.ALL));

        // a layer of a geometry alone has no attribute table to join
        SimpleFeatureTypeBuilder tb = new SimpleFeatureTypeBuilder();
        tb.setName("shores");
        tb.add("geom", MultiPolygon.class, DefaultGeographicCRS.WGS84);
        store.createSchema(tb.buildFeatureType());
        SimpleFeatureStore shores = (SimpleFeatureStore) store.getFeatureSource("shores");
        // The value array holds only the geometry, matching the one-attribute schema.
        shores.addFeatures(DataUtilities.collection(SimpleFeatureBuilder.build(shores.getSchema(), new Object[] {new WKTReader().read(C)}, null)));
        assertEquals(1, DataUtilities.list(shores.getFeatures()).size());
    }

    @Test
    public void readsWithFiltersSortingPagingBoundsAndCount() throws Exception {
        DataStore store = storeWithLakes(sqlServerParams("read"));
        assertEquals("abc", names(store, Filter.INCLUDE));
        // depth > 3 keeps a (5) and c (9), leaving out b (2).
        assertEquals("ac", names(store, ff.greater(ff.property("depth"), ff.literal(3))));
        // The box 0 to 1.5 reaches a and also b, which starts at 1, but not c. The small square at
        // the origin touches only a, and the square from -1 to 6 contains a and b.
        assertEquals("ab", names(store, ff.bbox("the_geom", 0, 0, 1.5, 1.5, null)));
        assertEquals("a", names(store, ff.intersects(ff.property("the_geom"),
                ff.literal(new WKTReader().read("POLYGON ((0 0, 0.5 0, 0.5 0.5, 0 0.5, 0 0))")))));
        assertEquals("ab", names(store, ff.contains(
                ff.literal(new WKTReader().read("POLYGON ((-1 -1, 6 -1, 6 6, -1 6, -1 -1))")), ff.property("the_geom"))));
        // b's feature id is read back from the store first and then used in an id filter.
        String b = DataUtilities.first(store.getFeatureSource("lakes").getFeatures(
                ff.equals(ff.property("name"), ff.literal("b")))).getID();
        assertEquals("b", names(store, ff.id(Collections.singleton(ff.featureId(b)))));
        // The conjunction leaves only a: b lies in the box but is too shallow.
        assertEquals("a", names(store, ff.and(ff.bbox("the_geom", 0, 0, 1.5, 1.5, null),
                ff.greater(ff.property("depth"), ff.literal(3)))));

        Query sorted = new Query("lakes");
        sorted.setSortBy(new org.opengis.filter.sort.SortBy[] {ff.sort("depth", SortOrder.ASCENDING)});
        // Sorted by depth, b (2), a (5) and c (9) give bac, and descending gives cab. names keeps
        // this order because a sort is set.
        assertEquals("bac", names(store, sorted));
        sorted.setSortBy(new org.opengis.filter.sort.SortBy[] {ff.sort("depth", SortOrder.DESCENDING)});
        assertEquals("cab", names(store, sorted));
        // Skipping one row of cab and keeping one leaves a.
        sorted.setStartIndex(1);
        sorted.setMaxFeatures(1);
        assertEquals("a", names(store, sorted));

        ReferencedEnvelope bounds = store.getFeatureSource("lakes").getBounds();
        // The bounds of all lakes run from A's corner at 0 to C's at 12 on both axes. depth > 3
        // keeps a and c and so the same box; depth < 3 leaves only b, from 1 to 5.
        assertEquals(new ReferencedEnvelope(0, 12, 0, 12, DefaultGeographicCRS.WGS84), bounds);
        Query deep = new Query("lakes", ff.greater(ff.property("depth"), ff.literal(3)));
        assertEquals(new ReferencedEnvelope(0, 12, 0, 12, DefaultGeographicCRS.WGS84), store.getFeatureSource("lakes").getBounds(deep));
        Query shallow = new Query("lakes", ff.less(ff.property("depth"), ff.literal(3)));
        assertEquals(new ReferencedEnvelope(1, 5, 1, 5, DefaultGeographicCRS.WGS84), store.getFeatureSource("lakes").getBounds(shallow));
        assertEquals(3, store.getFeatureSource("lakes").getCount(Query.ALL));
        // The counts are 3 in all and 2 for depth > 3.
        assertEquals(2, store.getFeatureSource("lakes").getCount(deep));
    }

    @Test
    public void accessRefusesPaging() throws Exception {
        DataStore store = storeWithLakes(accessParams(accessFile(folder.getRoot(), "paging")));
        Query page = new Query("lakes");
        // On the file database a maximum feature count makes the read throw
        // UnsupportedOperationException, while a spatial filter still works there.
        page.setMaxFeatures(1);
        try {
            names(store, page);
            fail("Access paged");
        } catch (UnsupportedOperationException expected) {
        }
        assertEquals("a", names(store, ff.intersects(ff.property("the_geom"),
                ff.literal(new WKTReader().read("POLYGON ((0 0, 0.5 0, 0.5 0.5, 0 0.5, 0 0))")))));
    }

    @Test
    public void viewsLayersAndCoverages() throws Exception {
        TerralibDataStore store = (TerralibDataStore) storeWithLakes(sqlServerParams("views"));
        try (Connection cx = sqlServer("views"); Statement st = cx.createStatement()) {
            // Single quotes in the WKT are doubled so that it fits inside an SQL string literal.
            st.execute("INSERT INTO te_projection (projection_id, name, wkt) VALUES (100, 'wgs84', '"
                    + DefaultGeographicCRS.WGS84.toWKT().replace("'", "''") + "')");
            st.execute("INSERT INTO te_view (view_id, projection_id, name, user_name, visibility) VALUES (7, 100, 'Main', 'sa', 1)");
            // View 7 gets two themes of the lakes layer: deep, which is visible, and shallow,
            // which isn't. The structure checks below read these back.
            st.execute("INSERT INTO te_theme (theme_id, layer_id, view_id, name, parent_id, priority, node_type, visibility)"
                    + " SELECT 1, layer_id, 7, 'deep', 0, 0, 0, 1 FROM te_layer WHERE name = 'lakes'");
            st.execute("INSERT INTO te_theme (theme_id, layer_id, view_id, name, parent_id, priority, node_type, visibility)"
                    + " SELECT 2, layer_id, 7, 'shallow', 0, 1, 0, 0 FROM te_layer WHERE name = 'lakes'");
            // This second layer's representation row names a file. That is what makes getLayerType
            // report it as a coverage and getCoverageFilePath return the file as a URL.
            st.execute("INSERT INTO te_layer (layer_id, projection_id, name) VALUES (50, 100, 'dem')");
            st.execute("INSERT INTO te_representation (repres_id, layer_id, geom_type, geom_table) VALUES (50, 50, 1024, '/data/dem.tif')");
        }
        // The view's only id, its name and its id@theme type names are read from the rows just
        // inserted.
        assertArrayEquals(new String[] {"7"}, store.getViewIDs());
        assertEquals("Main", store.getViewName("7"));
        assertArrayEquals(new String[] {"7@deep", "7@shallow"}, store.getViewTypeNames("7"));
        org.geotools.data.terralib.swig.ViewElement[] structure = store.getViewStructure("7");
        assertEquals(2, structure.length);
        assertEquals("7@deep", structure[0].getTypeName());
        assertTrue(structure[0].isVisible());
        assertFalse(structure[1].isVisible());
        // The view's CRS comes from its projection row, which holds the WGS84 WKT written above.
        assertTrue(CRS.equalsIgnoreMetadata(DefaultGeographicCRS.WGS84, store.getViewCRS("7")));

        assertEquals(TerralibLayerDataType.VECTOR, store.getLayerType("lakes"));
        assertEquals(TerralibLayerDataType.COVERAGE, store.getLayerType("dem"));
        assertEquals(Collections.singletonList(new URL("file:/data/dem.tif")), store.getCoverageFilePath("dem"));
        // A vector layer has no coverage files and gets an empty list rather than null.
        assertEquals(Collections.emptyList(), store.getCoverageFilePath("lakes"));
    }
}
