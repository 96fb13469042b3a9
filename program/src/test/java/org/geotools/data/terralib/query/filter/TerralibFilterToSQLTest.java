/*
 * Checks the WHERE clauses that TerralibFilterToSQL writes for point and polygon feature types
 * built by type(). Over points, a bbox compares x and y inclusively and within compares them
 * strictly. Over polygons, spatial filters become an OBJECT_ID IN subquery on the geometry table
 * passed to the constructor, comparing stored bounds. Also checks the not-equal hint, quoting of
 * feature ids, like wildcards and supports().
 */
package org.geotools.data.terralib.query.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.geotools.factory.CommonFactoryFinder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.junit.Test;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.FilterFactory2;

public class TerralibFilterToSQLTest {

    static final FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2();

    static SimpleFeatureType type(Class<?> geometry) {
        SimpleFeatureTypeBuilder tb = new SimpleFeatureTypeBuilder();
        tb.setName("t");
        tb.add("geom", geometry);
        tb.add("name", String.class);
        return tb.buildFeatureType();
    }

    @Test
    public void encodings() throws Exception {
        TerralibFilterToSQL points = new TerralibFilterToSQL(type(MultiPoint.class));
        // bbox(geom, 0, 1, 2, 3) is minx 0, miny 1, maxx 2, maxy 3, which gives x from 0 to 2 and
        // y from 1 to 3.
        assertEquals("WHERE ( x >= 0.0 AND x <= 2.0 AND y >= 1.0 AND y <= 3.0)",
                points.encodeToString(ff.bbox("geom", 0, 1, 2, 3, null)));
        // The literal is the bbox's own envelope geometry, so within is tested on the same
        // rectangle and comes out strict.
        assertEquals("WHERE ( x > 0.0 AND x < 2.0 AND y > 1.0 AND y < 3.0)",
                points.encodeToString(ff.within(ff.property("geom"), ff.literal(ff.bbox("geom", 0, 1, 2, 3, null).getExpression2().evaluate(null)))));

        TerralibFilterToSQL polygons = new TerralibFilterToSQL(type(MultiPolygon.class), "Polygons3");
        // A box misses the envelope when lower_x > 2 or upper_x < 0, and likewise for y; the NOT
        // of each pair keeps every box that touches it.
        assertEquals("WHERE  OBJECT_ID IN ( SELECT DISTINCT OBJECT_ID FROM Polygons3 WHERE (NOT( lower_x > 2.0 OR  upper_x < 0.0)"
                + " AND NOT( lower_y > 3.0 OR  upper_y < 1.0)))", polygons.encodeToString(ff.bbox("geom", 0, 1, 2, 3, null)));
        // When the envelope contains the feature, each stored bound must lie inside it,
        // inclusively.
        assertEquals("WHERE  OBJECT_ID IN ( SELECT DISTINCT OBJECT_ID FROM Polygons3 WHERE ( lower_x >= 0.0 AND upper_x <= 2.0"
                + " AND lower_y >= 1.0 AND upper_y <= 3.0))",
                polygons.encodeToString(ff.contains(ff.literal(ff.bbox("geom", 0, 1, 2, 3, null).getExpression2().evaluate(null)), ff.property("geom"))));

        assertEquals("WHERE name != 'x'", polygons.encodeToString(ff.notEqual(ff.property("name"), ff.literal("x"))));
        // The hint changes the not-equal symbol for this encoder, and the encodings after it use
        // the new symbol.
        polygons.setHint(TerralibFilterToSQL.SYMBOL_NOT_EQUAL, "<>");
        assertEquals("WHERE name <> 'x'", polygons.encodeToString(ff.notEqual(ff.property("name"), ff.literal("x"))));

        // A single id uses = and doubles its quote, so o'1 becomes 'o''1'.
        assertEquals("WHERE  object_id = 'o''1'", polygons.encodeToString(ff.id(new HashSet<>(Arrays.asList(ff.featureId("o'1"))))));
        String two = polygons.encodeToString(ff.id(new HashSet<>(Arrays.asList(ff.featureId("1"), ff.featureId("2")))));
        // The ids come from a HashSet, so their order is not fixed and both orders are accepted.
        assertTrue(two, two.equals("WHERE  object_id IN ('1','2')") || two.equals("WHERE  object_id IN ('2','1')"));
        // The filter wildcard * becomes the SQL %.
        assertEquals("WHERE name LIKE 'a%'", polygons.encodeToString(ff.like(ff.property("name"), "a*")));

        assertTrue(polygons.supports(ff.and(ff.bbox("geom", 0, 1, 2, 3, null), ff.like(ff.property("name"), "a*"))));
        // An and of supported filters is supported, while touches is not.
        assertFalse(polygons.supports(ff.touches(ff.property("geom"), ff.literal(null))));
    }
}
