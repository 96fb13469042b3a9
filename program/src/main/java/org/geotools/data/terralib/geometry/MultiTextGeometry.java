package org.geotools.data.terralib.geometry;

import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.MultiPoint;

/**
 * The class models a collection of TextGeometry objects as a MultiPoint.
 */
public class MultiTextGeometry extends MultiPoint {

    private static final long serialVersionUID = -523733229694669289L;

    /**
     * @param texts
     *            the TextGeometry objects.
     * @param factory
     *            a GeometryFactory object.
     */
    public MultiTextGeometry(TextGeometry[] texts, GeometryFactory factory) {
        // Each TextGeometry is stored as one member point of this MultiPoint.
        super(texts, factory);
    }

    /**
     * @return the geometry type.
     * @see org.locationtech.jts.geom.MultiPoint#getGeometryType()
     */
    @Override
    public String getGeometryType() {
        // Replaces the JTS name "MultiPoint" so that code testing the type string can tell text
        // collections from plain points.
        return "MultiTextGeometry";
    }
}
