/*
 * A JTS point that also carries a text string and an angle; it is built on the coordinate sequence
 * and factory of a given point, and its text and angle stay null and 0 until set.
 */
package org.geotools.data.terralib.geometry;

import org.locationtech.jts.geom.Point;

/**
 * A text placed at a point, at an angle.
 */
public class TextGeometry extends Point {

    private static final long serialVersionUID = 1L;

    private String _text;

    private double _angle;

    public TextGeometry(Point point) {
        super(point.getCoordinateSequence(), point.getFactory());
    }

    public String getText() {
        return _text;
    }

    public void setText(String text) {
        _text = text;
    }

    public double getAngle() {
        return _angle;
    }

    public void setAngle(double angle) {
        _angle = angle;
    }
}
