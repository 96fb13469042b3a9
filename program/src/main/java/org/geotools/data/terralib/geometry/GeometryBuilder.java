/*
 * Builds JTS geometries from TerraLib vertex data, where coordinates arrive as flat x, y arrays.
 * Every geometry comes from one shared default GeometryFactory. The multi builders wrap exactly
 * one point, line or polygon in a one-element collection.
 */
package org.geotools.data.terralib.geometry;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

/**
 * Builds the geometries of TerraLib's tables: vertices come as x, y pairs in one array.
 */
public class GeometryBuilder {

    /**
     * A default GeometryFactory uses floating precision and SRID 0, so the geometries built here
     * carry no SRID of their own.
     */
    private static final GeometryFactory _factory = new GeometryFactory();

    public static GeometryFactory getGeometryFactory() {
        return _factory;
    }

    public static Point buildPoint(double x, double y) {
        return _factory.createPoint(new Coordinate(x, y));
    }

    public static LineString buildLineString(double[] vertices) {
        return _factory.createLineString(coordinates(vertices));
    }

    /**
     * Each ring array is turned into coordinates and must describe a closed ring. JTS refuses an
     * unclosed ring, or one with fewer than four points, when creating the LinearRing. An empty
     * holes array gives a polygon without holes.
     */
    public static Polygon buildPolygon(double[] shellVertices, double[][] holesVertices) {
        LinearRing[] holes = new LinearRing[holesVertices.length];
        for (int i = 0; i < holes.length; i++) {
            holes[i] = _factory.createLinearRing(coordinates(holesVertices[i]));
        }
        return _factory.createPolygon(_factory.createLinearRing(coordinates(shellVertices)), holes);
    }

    public static MultiPoint buildMultiPoint(Point point) {
        return _factory.createMultiPoint(new Point[] {point});
    }

    public static MultiLineString buildMultiLineString(LineString line) {
        return _factory.createMultiLineString(new LineString[] {line});
    }

    public static MultiPolygon buildMultiPolygon(Polygon polygon) {
        return _factory.createMultiPolygon(new Polygon[] {polygon});
    }

    private static Coordinate[] coordinates(double[] vertices) {
        // Pairs are read in order. For example, {0, 0, 1, 0, 1, 1} gives the coordinates (0,0),
        // (1,0) and (1,1). With an odd length, integer division drops the trailing value.
        Coordinate[] coordinates = new Coordinate[vertices.length / 2];
        for (int i = 0; i < coordinates.length; i++) {
            coordinates[i] = new Coordinate(vertices[2 * i], vertices[2 * i + 1]);
        }
        return coordinates;
    }
}
