/*
 * Checks that DamengFactoryRegistry.init makes ProjectionHandlerFinder return
 * DamengWrappingProjectionHandler for both geographic and pseudo-Mercator envelopes, and that
 * without init the plain WrappingProjectionHandler comes back. Also tests the two Dameng factories
 * directly. After each test, resetFinder replaces the finder's private static registry with a new
 * FactoryRegistry of ProjectionHandlerFactory, so handlers registered by init do not carry over
 * into another test whatever order JUnit runs them in.
 */
package org.geotools.render.dameng2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.geotools.geometry.jts.ReferencedEnvelope;
import org.geotools.referencing.CRS;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.geotools.referencing.operation.transform.IdentityTransform;
import org.geotools.renderer.crs.ProjectionHandler;
import org.geotools.renderer.crs.ProjectionHandlerFinder;
import org.geotools.renderer.crs.WrappingProjectionHandler;
import org.junit.After;
import org.junit.Test;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class DamengFactoryRegistryTest {

    /**
     * Spherical pseudo-Mercator, with both semi axes 6378137 and units in metres.
     */
    static final String MERCATOR_WKT = "PROJCS[\"WGS 84 / Pseudo-Mercator\", GEOGCS[\"WGS 84\","
            + " DATUM[\"WGS_1984\", SPHEROID[\"WGS 84\", 6378137.0, 298.257223563]],"
            + " PRIMEM[\"Greenwich\", 0.0], UNIT[\"degree\", 0.017453292519943295]],"
            + " PROJECTION[\"Popular Visualisation Pseudo Mercator\"],"
            + " PARAMETER[\"semi_major\", 6378137.0], PARAMETER[\"semi_minor\", 6378137.0],"
            + " PARAMETER[\"latitude_of_origin\", 0.0], PARAMETER[\"central_meridian\", 0.0],"
            + " PARAMETER[\"scale_factor\", 1.0], PARAMETER[\"false_easting\", 0.0],"
            + " PARAMETER[\"false_northing\", 0.0], UNIT[\"m\", 1.0]]";

    final GeometryFactory gf = new GeometryFactory();

    @After
    public void resetFinder() throws Exception {
        // Reaches the private static field by reflection, so renaming that field breaks the reset.
        Field field = ProjectionHandlerFinder.class.getDeclaredField("registry");
        field.setAccessible(true);
        field.set(null, new org.geotools.util.factory.FactoryRegistry(
                org.geotools.renderer.crs.ProjectionHandlerFactory.class));
    }

    @Test
    public void initSwapsInDamengWrappingHandlers() throws Exception {
        // Must run before getHandler, since the finder uses whatever factories are registered at
        // the time of the call.
        DamengFactoryRegistry.init();
        ReferencedEnvelope world = new ReferencedEnvelope(-180, 180, -90, 90, DefaultGeographicCRS.WGS84);
        ProjectionHandler handler = ProjectionHandlerFinder.getHandler(world, DefaultGeographicCRS.WGS84, true);
        assertEquals(DamengWrappingProjectionHandler.class, handler.getClass());

        Geometry nan = gf.createPoint(new Coordinate(Double.NaN, 10));
        // A NaN ordinate makes postProcess drop the geometry and return null.
        assertNull(handler.postProcess(IdentityTransform.create(2), nan));
        Geometry infinite = gf.createPoint(new Coordinate(10, Double.NEGATIVE_INFINITY));
        // An infinite ordinate is dropped the same way.
        assertNull(handler.postProcess(IdentityTransform.create(2), infinite));
        Geometry point = gf.createPoint(new Coordinate(10, 20));
        // A finite point passes through the identity transform unchanged, coordinate for
        // coordinate.
        assertTrue(point.equalsExact(handler.postProcess(IdentityTransform.create(2), point)));
        // The rendering envelope is the very instance passed in, not a copy.
        assertSame(world, handler.getRenderingEnvelope());

        CoordinateReferenceSystem mercator = CRS.parseWKT(MERCATOR_WKT);
        // ±2e7 m is about the full pseudo-Mercator extent, since half the equator is about
        // 2.0037e7 m.
        ReferencedEnvelope mercatorArea = new ReferencedEnvelope(-2e7, 2e7, -2e7, 2e7, mercator);
        handler = ProjectionHandlerFinder.getHandler(mercatorArea, mercator, true);
        assertEquals(DamengWrappingProjectionHandler.class, handler.getClass());
    }

    @Test
    public void withoutInitThePlainHandlerComesBack() throws Exception {
        ReferencedEnvelope world = new ReferencedEnvelope(-180, 180, -90, 90, DefaultGeographicCRS.WGS84);
        // This depends on resetFinder having restored a fresh registry if an earlier test ran
        // init.
        ProjectionHandler handler = ProjectionHandlerFinder.getHandler(world, DefaultGeographicCRS.WGS84, true);
        assertEquals(WrappingProjectionHandler.class, handler.getClass());
    }

    @Test
    public void factoriesPassOtherHandlersThrough() throws Exception {
        ReferencedEnvelope world = new ReferencedEnvelope(-180, 180, -90, 90, DefaultGeographicCRS.WGS84);
        // no wrapping: a plain ProjectionHandler is not wrapped
        assertEquals(ProjectionHandler.class, new DamengGeographicHandlerFactory()
                .getHandler(world, DefaultGeographicCRS.WGS84, false, 0).getClass());
        // a CRS the factory does not handle: no handler
        CoordinateReferenceSystem mercator = CRS.parseWKT(MERCATOR_WKT);
        ReferencedEnvelope mercatorArea = new ReferencedEnvelope(-2e7, 2e7, -2e7, 2e7, mercator);
        // The geographic factory gives no handler for a projected CRS.
        assertNull(new DamengGeographicHandlerFactory().getHandler(mercatorArea, mercator, true, 3));
        // In the same way, the Mercator factory gives no handler for WGS84.
        assertNull(new DamengMercatorHandlerFactory().getHandler(world, DefaultGeographicCRS.WGS84, true, 3));
    }
}
