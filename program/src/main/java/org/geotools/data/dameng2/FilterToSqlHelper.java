package org.geotools.data.dameng2;

import java.io.IOException;
import java.io.Writer;

import org.geotools.data.jdbc.FilterToSQL;
import org.geotools.filter.FilterCapabilities;
import org.locationtech.jts.geom.Geometry;
import org.opengis.filter.expression.Expression;
import org.opengis.filter.expression.Literal;
import org.opengis.filter.expression.PropertyName;
import org.opengis.filter.spatial.BBOX;
import org.opengis.filter.spatial.Beyond;
import org.opengis.filter.spatial.BinarySpatialOperator;
import org.opengis.filter.spatial.Contains;
import org.opengis.filter.spatial.Crosses;
import org.opengis.filter.spatial.DWithin;
import org.opengis.filter.spatial.Disjoint;
import org.opengis.filter.spatial.DistanceBufferOperator;
import org.opengis.filter.spatial.Equals;
import org.opengis.filter.spatial.Intersects;
import org.opengis.filter.spatial.Overlaps;
import org.opengis.filter.spatial.Touches;
import org.opengis.filter.spatial.Within;

/**
 * Writes the spatial filters of a DamengFilterToSQL as DMGEO2 predicates. Each predicate is a
 * function of its two operands, in the filter's own order, that answers 1 when it holds.
 */
class FilterToSqlHelper {

    DamengFilterToSQL delegate;

    /** Set by DamengFilterToSQL before each spatial call. */
    Writer out;

    /** When true a BBOX compares the column's envelope with the box, a looser but faster test. */
    boolean looseBBOXEnabled;

    FilterToSqlHelper(DamengFilterToSQL delegate) {
        this.delegate = delegate;
    }

    /** What FilterToSQL writes, and the spatial filters. */
    static FilterCapabilities createFilterCapabilities() {
        FilterCapabilities caps = new FilterToSQL().getCapabilities();
        caps.addType(BBOX.class);
        caps.addType(Contains.class);
        caps.addType(Crosses.class);
        caps.addType(Disjoint.class);
        caps.addType(Equals.class);
        caps.addType(Intersects.class);
        caps.addType(Overlaps.class);
        caps.addType(Touches.class);
        caps.addType(Within.class);
        caps.addType(DWithin.class);
        caps.addType(Beyond.class);
        return caps;
    }

    /** A property and a geometry literal; swapped when the literal is the filter's first operand. */
    Object visitBinarySpatialOperator(
            BinarySpatialOperator filter, PropertyName property, Literal geometry, boolean swapped,
            Object extraData) {
        if (swapped) {
            return visitBinarySpatialOperator(filter, (Expression) geometry, property, extraData);
        }
        return visitBinarySpatialOperator(filter, (Expression) property, geometry, extraData);
    }

    /** Two expressions, written in the order given. */
    Object visitBinarySpatialOperator(
            BinarySpatialOperator filter, Expression e1, Expression e2, Object extraData) {
        try {
            if (filter instanceof DistanceBufferOperator) {
                out.write("dmgeo2.ST_Distance(");
                e1.accept(delegate, Geometry.class);
                out.write(", ");
                e2.accept(delegate, Geometry.class);
                out.write(filter instanceof DWithin ? ") <= " : ") > ");
                out.write(String.valueOf(delegate.getDistanceInNativeUnits((DistanceBufferOperator) filter)));
                return extraData;
            }
            boolean loose = filter instanceof BBOX && looseBBOXEnabled;
            out.write("dmgeo2." + function(filter) + "(");
            out.write(loose && e1 instanceof PropertyName ? "dmgeo2.ST_Envelope(" : "");
            e1.accept(delegate, Geometry.class);
            out.write(loose && e1 instanceof PropertyName ? "), " : ", ");
            out.write(loose && e2 instanceof PropertyName ? "dmgeo2.ST_Envelope(" : "");
            e2.accept(delegate, Geometry.class);
            out.write(loose && e2 instanceof PropertyName ? ")" : "");
            out.write(") = 1");
            return extraData;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static String function(BinarySpatialOperator filter) {
        if (filter instanceof Contains) {
            return "ST_Contains";
        } else if (filter instanceof Within) {
            return "ST_Within";
        } else if (filter instanceof Crosses) {
            return "ST_Crosses";
        } else if (filter instanceof Disjoint) {
            return "ST_Disjoint";
        } else if (filter instanceof Equals) {
            return "ST_Equals";
        } else if (filter instanceof Overlaps) {
            return "ST_Overlaps";
        } else if (filter instanceof Touches) {
            return "ST_Touches";
        }
        // Intersects, and BBOX, which asks whether the geometry meets the box
        return "ST_Intersects";
    }
}
