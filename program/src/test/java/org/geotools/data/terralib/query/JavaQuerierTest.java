/*
 * Checks the SQL that JavaQuerier.buildQuery writes for a lakes polygon layer under plain,
 * attribute, spatial, unencodable, paged and sorted queries, and checks that TerralibResultSet
 * reads the row a scrolling cursor has moved to. lakesLayer runs once before the tests. It creates
 * the lakes schema through a TerralibDataStore that DataStoreFinder finds from SQL Server
 * parameters, then builds the querier on a JDBC connection to the same "querier" database and on
 * the store's metadata. The static querier and lakes fields are shared by the sql helpers, so
 * every query test depends on that setup having run first.
 */
package org.geotools.data.terralib.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.Serializable;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Map;

import org.geotools.data.DataStoreFinder;
import org.geotools.data.Query;
import org.geotools.data.terralib.DefaultTerralibService;
import org.geotools.data.terralib.FeatureTypeInfo;
import org.geotools.data.terralib.TerralibDataStore;
import org.geotools.data.terralib.TerralibFeatureType;
import org.geotools.data.terralib.TerralibMetadata;
import org.geotools.data.terralib.connection.DBConnectionFactory;
import org.geotools.data.terralib.connection.DBConnectionParamUtils;
import org.geotools.data.terralib.exception.TerralibProviderRuntimeException;
import org.geotools.data.terralib.query.check.SqlServerQueryChecker;
import org.geotools.data.terralib.util.TerralibResultSet;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.junit.BeforeClass;
import org.junit.Test;
import org.locationtech.jts.geom.MultiPolygon;
import org.opengis.filter.Filter;
import org.opengis.filter.FilterFactory2;
import org.opengis.filter.sort.SortOrder;

public class JavaQuerierTest {

    static final FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2();

    static JavaQuerier querier;

    static FeatureTypeInfo lakes;

    @BeforeClass
    public static void lakesLayer() throws Exception {
        Map<String, Serializable> params = (Map) DBConnectionParamUtils.createParametersMap(
                "SQLServer", "localhost", 1433, "querier", "sa", "secret");
        TerralibDataStore store = (TerralibDataStore) DataStoreFinder.getDataStore(params);
        SimpleFeatureTypeBuilder tb = new SimpleFeatureTypeBuilder();
        tb.setName("lakes");
        tb.add("geom", MultiPolygon.class, DefaultGeographicCRS.WGS84);
        tb.add("name", String.class);
        // The expected SQL below names the tables this call created: Polygons1 for geometries and
        // lakes_attr for attributes.
        store.createSchema(tb.buildFeatureType());
        java.sql.Connection cx = DriverManager.getConnection(
                "jdbc:sqlserver://localhost:1433;databaseName=querier", "sa", "secret");
        // The querier gets its own service connection plus the plain JDBC connection cx, and both
        // point at the querier database.
        querier = new JavaQuerier(new DefaultTerralibService(new DBConnectionFactory()
                .createSQLServerConnection("localhost", "sa", "secret", "querier", 1433), false),
                cx, new TerralibMetadata(store, cx), new SqlServerQueryChecker());
        // Reads the schema back from the store, so the cast fails if the store returns any type
        // other than TerralibFeatureType.
        lakes = new FeatureTypeInfo((TerralibFeatureType) store.getSchema("lakes"));
    }

    /**
     * Returns only the text that buildQuery writes, without running it against the database.
     */
    static String sql(Query query) throws Exception {
        return querier.buildQuery(new QuerierParams(lakes, query));
    }

    static String sql(Filter filter) throws Exception {
        return sql(new Query("lakes", filter));
    }

    @Test
    public void queryBranches() throws Exception {
        // Every expected query joins geometry table P to attribute table t1 on the object id and
        // orders by object id, then geometry id.
        String join = "P.object_id = t1.object_id_0";
        String order = " ORDER BY  P.object_id, P.geom_id";
        // Filter.INCLUDE becomes the always-true 1 = 1, so the join condition can still follow an
        // AND.
        assertEquals("SELECT * FROM Polygons1 AS P , lakes_attr t1 WHERE 1 = 1 AND " + join + order, sql(Filter.INCLUDE));

        Filter name = ff.equals(ff.property("name"), ff.literal("a"));
        // An encodable attribute filter takes the place of 1 = 1 in the WHERE clause.
        assertEquals("SELECT * FROM Polygons1 AS P , lakes_attr t1 WHERE name = 'a' AND " + join + order, sql(name));

        // a spatial filter selects the object ids apart, on the geometry table alone
        Filter box = ff.bbox("the_geom", 0, 0, 1, 1, null);
        String spatial = sql(box);
        // Only the geometry table's bounds are tested here, and distinct makes each matching
        // object appear once in the subquery.
        assertTrue(spatial, spatial.contains("(select distinct object_id as spatial_object_id from Polygons1 WHERE (NOT("));
        assertTrue(spatial, spatial.contains("p.object_id = spatialAux.spatial_object_id  AND " + join));
        String both = sql(ff.and(name, box));
        // When both filters are combined, the attribute test stays in the main WHERE and the
        // spatial part joins in through the spatialAux alias.
        assertTrue(both, both.contains("as spatialAux, lakes_attr t1 WHERE name = 'a' AND  p.object_id = spatialAux"));

        // a filter the encoder cannot write is not written: the features are filtered after reading
        assertEquals("SELECT * FROM Polygons1 AS P , lakes_attr t1  WHERE " + join + order,
                sql(ff.between(ff.property("name"), ff.literal("a"), ff.literal("c"))));

        // Paging example: startIndex 3 skips three rows, so the 1-based row numbers start at 4,
        // and maxFeatures 2 gives an exclusive end of 4 + 2 = 6.
        Query page = new Query("lakes", name);
        page.setStartIndex(3);
        page.setMaxFeatures(2);
        page.setSortBy(new org.opengis.filter.sort.SortBy[] {ff.sort("name", SortOrder.DESCENDING)});
        String paged = sql(page);
        // The window orders by the requested sort first and then by object_id_0, so rows with
        // equal names still get a fixed number.
        assertTrue(paged, paged.contains("SELECT ROW_NUMBER() OVER ( ORDER BY name DESC ,object_id_0) AS rowNumber"));
        // The outer ORDER BY puts the requested sort ahead of the usual object and geometry id
        // order.
        assertTrue(paged, paged.endsWith(" AND object_id = StartIndexObjectId AND rowNumber >= 4 AND rowNumber < 6"
                + " ORDER BY name DESC , P.object_id, P.geom_id"));

        // lakes has no size attribute, so buildQuery must throw before any SQL comes back; fail
        // runs only if nothing is thrown.
        Query unknownSort = new Query("lakes");
        unknownSort.setSortBy(new org.opengis.filter.sort.SortBy[] {ff.sort("size", SortOrder.ASCENDING)});
        try {
            sql(unknownSort);
            fail("sorted by no attribute");
        } catch (TerralibProviderRuntimeException expected) {
        }
    }

    @Test
    public void resultSetReadsTheRowTheCursorMovedTo() throws Exception {
        // A scroll-insensitive H2 result set with two rows ordered a, b, so that absolute() can
        // jump between them.
        ResultSet rs = new TerralibResultSet(DriverManager.getConnection("jdbc:h2:mem:")
                .createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
                .executeQuery("SELECT X FROM (VALUES ('a'), ('b')) AS T(X) ORDER BY X"));
        rs.absolute(1);
        // The select list names only X, yet the wrapper is expected to resolve the table-qualified
        // label T.X at each cursor position.
        assertEquals("a", rs.getString("T.X"));
        rs.absolute(2);
        assertEquals("b", rs.getString("T.X"));
    }
}
