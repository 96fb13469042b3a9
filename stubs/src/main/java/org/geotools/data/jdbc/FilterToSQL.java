/*
 * Stand-in for GeoTools' gt-jdbc FilterToSQL (not served): writes the part of a filter that its
 * capabilities name as a SQL WHERE clause. It writes logic, comparisons, null checks, property
 * names and literals; a spatial filter goes to visitBinarySpatialOperator and a geometry literal
 * to visitLiteralGeometry, which a database's encoder implements.
 */
package org.geotools.data.jdbc;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;

import org.geotools.factory.CommonFactoryFinder;
import org.geotools.filter.FilterCapabilities;
import org.geotools.filter.visitor.DefaultFilterVisitor;
import org.locationtech.jts.geom.Geometry;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.filter.And;
import org.opengis.filter.BinaryComparisonOperator;
import org.opengis.filter.BinaryLogicOperator;
import org.opengis.filter.ExcludeFilter;
import org.opengis.filter.Filter;
import org.opengis.filter.FilterFactory;
import org.opengis.filter.IncludeFilter;
import org.opengis.filter.Not;
import org.opengis.filter.Or;
import org.opengis.filter.PropertyIsEqualTo;
import org.opengis.filter.PropertyIsGreaterThan;
import org.opengis.filter.PropertyIsGreaterThanOrEqualTo;
import org.opengis.filter.PropertyIsLike;
import org.opengis.filter.PropertyIsLessThan;
import org.opengis.filter.PropertyIsLessThanOrEqualTo;
import org.opengis.filter.PropertyIsNotEqualTo;
import org.opengis.filter.PropertyIsNull;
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
import org.opengis.referencing.crs.GeographicCRS;

public class FilterToSQL extends DefaultFilterVisitor {

    /** Metres in one degree on the equator of the WGS84 ellipsoid. */
    static final double METERS_PER_DEGREE = 6378137 * 2 * Math.PI / 360;

    protected static FilterFactory filterFactory = CommonFactoryFinder.getFilterFactory(null);

    protected Writer out;

    protected FilterCapabilities capabilities;

    protected SimpleFeatureType featureType;

    /** The geometry attribute of the spatial filter being written, else null. */
    protected GeometryDescriptor currentGeometry;

    /** The native SRID of currentGeometry, null when unknown. */
    protected Integer currentSRID;

    /** What names are quoted with; none by default. */
    protected String sqlNameEscape = "";

    public FilterToSQL() {}

    public FilterToSQL(Writer out) {
        this.out = out;
    }

    public void setFeatureType(SimpleFeatureType featureType) {
        this.featureType = featureType;
    }

    /** The filters this encoder writes. */
    public FilterCapabilities getCapabilities() {
        if (capabilities == null) {
            capabilities = createFilterCapabilities();
        }
        return capabilities;
    }

    /**
     * GeoTools' own also lists PropertyIsBetween, Id and PropertyIsLike, so a caller that splits a
     * filter by these capabilities leaves LIKE out of the SQL even though this class has a visit
     * for it.
     */
    protected FilterCapabilities createFilterCapabilities() {
        FilterCapabilities caps = new FilterCapabilities();
        caps.addAll(FilterCapabilities.LOGICAL_OPENGIS);
        caps.addAll(FilterCapabilities.SIMPLE_COMPARISONS_OPENGIS);
        caps.addType(PropertyIsNull.class);
        caps.addType(IncludeFilter.class);
        caps.addType(ExcludeFilter.class);
        return caps;
    }

    /** Writes the filter as a WHERE clause. */
    public void encode(Filter filter) throws FilterToSQLException {
        // GeoTools' own throws FilterToSQLException for a null writer or a filter its capabilities
        // do not fully support; this stub checks neither. An unsupported filter falls to
        // DefaultFilterVisitor, which writes only what its sub-expressions write.
        try {
            out.write("WHERE ");
            filter.accept(this, null);
        } catch (IOException | RuntimeException e) {
            throw new FilterToSQLException("Could not encode " + filter, e);
        }
    }

    /** Writes the expression. */
    public void encode(Expression expression) throws FilterToSQLException {
        try {
            expression.accept(this, null);
        } catch (RuntimeException e) {
            throw new FilterToSQLException("Could not encode " + expression, e);
        }
    }

    /** The filter as a WHERE clause. */
    public String encodeToString(Filter filter) throws FilterToSQLException {
        StringWriter sql = new StringWriter();
        out = sql;
        encode(filter);
        return sql.toString();
    }

    protected void write(String sql) {
        try {
            out.write(sql);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void setSqlNameEscape(String sqlNameEscape) {
        this.sqlNameEscape = sqlNameEscape;
    }

    public String escapeName(String name) {
        return sqlNameEscape + name + sqlNameEscape;
    }

    @Override
    public Object visit(IncludeFilter filter, Object extraData) {
        write("1 = 1");
        return extraData;
    }

    @Override
    public Object visit(ExcludeFilter filter, Object extraData) {
        write("0 = 1");
        return extraData;
    }

    @Override
    public Object visit(And filter, Object extraData) {
        return visitLogic(filter, "AND", extraData);
    }

    @Override
    public Object visit(Or filter, Object extraData) {
        return visitLogic(filter, "OR", extraData);
    }

    protected Object visitLogic(BinaryLogicOperator filter, String operator, Object extraData) {
        write("(");
        for (Iterator<Filter> children = filter.getChildren().iterator(); children.hasNext(); ) {
            children.next().accept(this, extraData);
            if (children.hasNext()) {
                write(" " + operator + " ");
            }
        }
        write(")");
        return extraData;
    }

    @Override
    public Object visit(Not filter, Object extraData) {
        write("NOT (");
        filter.getFilter().accept(this, extraData);
        write(")");
        return extraData;
    }

    @Override
    public Object visit(PropertyIsNull filter, Object extraData) {
        filter.getExpression().accept(this, extraData);
        write(" IS NULL");
        return extraData;
    }

    @Override
    public Object visit(PropertyIsEqualTo filter, Object extraData) {
        return visitBinaryComparisonOperator(filter, "=");
    }

    @Override
    public Object visit(PropertyIsNotEqualTo filter, Object extraData) {
        return visitBinaryComparisonOperator(filter, "!=");
    }

    @Override
    public Object visit(PropertyIsGreaterThan filter, Object extraData) {
        return visitBinaryComparisonOperator(filter, ">");
    }

    @Override
    public Object visit(PropertyIsGreaterThanOrEqualTo filter, Object extraData) {
        return visitBinaryComparisonOperator(filter, ">=");
    }

    @Override
    public Object visit(PropertyIsLessThan filter, Object extraData) {
        return visitBinaryComparisonOperator(filter, "<");
    }

    @Override
    public Object visit(PropertyIsLessThanOrEqualTo filter, Object extraData) {
        return visitBinaryComparisonOperator(filter, "<=");
    }

    /**
     * Writes both sides with the operator given as extraData between them, each literal as a
     * value of the other side's attribute type.
     */
    protected Object visitBinaryComparisonOperator(BinaryComparisonOperator filter, Object operator) {
        // GeoTools' own wraps string sides in a case-folding function when the comparison is not
        // case-matching; this stub ignores isMatchingCase.
        Class<?> type1 = bindingOf(filter.getExpression2());
        Class<?> type2 = bindingOf(filter.getExpression1());
        filter.getExpression1().accept(this, type1);
        write(" " + operator + " ");
        filter.getExpression2().accept(this, type2);
        return null;
    }

    /** The binding of the attribute that a property name names, else null. */
    Class<?> bindingOf(Expression expression) {
        AttributeDescriptor attribute = attributeOf(expression);
        return attribute == null ? null : attribute.getType().getBinding();
    }

    AttributeDescriptor attributeOf(Expression expression) {
        if (!(expression instanceof PropertyName) || featureType == null) {
            return null;
        }
        String name = ((PropertyName) expression).getPropertyName();
        return name == null || name.isEmpty()
                ? featureType.getGeometryDescriptor()
                : (AttributeDescriptor) ((PropertyName) expression).evaluate(featureType);
    }

    /** Writes LIKE, with the filter's wildcards as SQL's. */
    @Override
    public Object visit(PropertyIsLike filter, Object extraData) {
        // The escape character and isMatchingCase are ignored here, and each wildcard is swapped
        // as a whole string. GeoTools' own converts the pattern with the escape honoured and
        // writes UPPER(...) LIKE for a case-insensitive match.
        String pattern = filter.getLiteral()
                .replace("'", "''")
                .replace(filter.getWildCard(), "%")
                .replace(filter.getSingleChar(), "_");
        filter.getExpression().accept(this, extraData);
        write(" LIKE '" + pattern + "'");
        return extraData;
    }

    @Override
    public Object visit(PropertyName expression, Object extraData) {
        AttributeDescriptor attribute = attributeOf(expression);
        write(escapeName(attribute != null ? attribute.getLocalName() : expression.getPropertyName()));
        return extraData;
    }

    /** Writes a literal, converted to the class given as extraData when there is one. */
    @Override
    public Object visit(Literal expression, Object extraData) {
        Object value = evaluateLiteral(expression, extraData instanceof Class ? (Class<?>) extraData : null);
        try {
            if (value instanceof Geometry) {
                visitLiteralGeometry(expression);
            } else if (value == null) {
                write("NULL");
            } else if (value instanceof Number || value instanceof Boolean) {
                write(value.toString());
            } else {
                write("'" + value.toString().replace("'", "''") + "'");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return extraData;
    }

    protected Object evaluateLiteral(Literal expression, Class<?> target) {
        Object value = target == null ? null : expression.evaluate(null, target);
        return value != null ? value : expression.getValue();
    }

    /** Writes a geometry literal; an encoder for a spatial database implements it. */
    protected void visitLiteralGeometry(Literal expression) throws IOException {
        throw new RuntimeException("Subclasses must implement this method in order to handle geometries");
    }

    @Override
    public Object visit(BBOX filter, Object extraData) {
        return visitBinarySpatialOperator(filter, extraData);
    }

    @Override
    public Object visit(Beyond filter, Object extraData) {
        return visitBinarySpatialOperator(filter, extraData);
    }

    @Override
    public Object visit(Contains filter, Object extraData) {
        return visitBinarySpatialOperator(filter, extraData);
    }

    @Override
    public Object visit(Crosses filter, Object extraData) {
        return visitBinarySpatialOperator(filter, extraData);
    }

    @Override
    public Object visit(Disjoint filter, Object extraData) {
        return visitBinarySpatialOperator(filter, extraData);
    }

    @Override
    public Object visit(DWithin filter, Object extraData) {
        return visitBinarySpatialOperator(filter, extraData);
    }

    @Override
    public Object visit(Equals filter, Object extraData) {
        return visitBinarySpatialOperator(filter, extraData);
    }

    @Override
    public Object visit(Intersects filter, Object extraData) {
        return visitBinarySpatialOperator(filter, extraData);
    }

    @Override
    public Object visit(Overlaps filter, Object extraData) {
        return visitBinarySpatialOperator(filter, extraData);
    }

    @Override
    public Object visit(Touches filter, Object extraData) {
        return visitBinarySpatialOperator(filter, extraData);
    }

    @Override
    public Object visit(Within filter, Object extraData) {
        return visitBinarySpatialOperator(filter, extraData);
    }

    /**
     * Finds the geometry attribute and the literal of a spatial filter, sets currentGeometry and
     * currentSRID, and hands on to the form that fits: property and literal (swapped when the
     * literal comes first), or two expressions.
     */
    protected Object visitBinarySpatialOperator(BinarySpatialOperator filter, Object extraData) {
        Expression e1 = filter.getExpression1();
        Expression e2 = filter.getExpression2();
        AttributeDescriptor attribute = attributeOf(e1) != null ? attributeOf(e1) : attributeOf(e2);
        if (attribute instanceof GeometryDescriptor) {
            currentGeometry = (GeometryDescriptor) attribute;
            currentSRID = (Integer) currentGeometry.getUserData().get("nativeSRID");
        }
        try {
            if (e1 instanceof PropertyName && e2 instanceof Literal) {
                return visitBinarySpatialOperator(filter, (PropertyName) e1, (Literal) e2, false, extraData);
            } else if (e1 instanceof Literal && e2 instanceof PropertyName) {
                return visitBinarySpatialOperator(filter, (PropertyName) e2, (Literal) e1, true, extraData);
            }
            return visitBinarySpatialOperator(filter, e1, e2, extraData);
        } finally {
            currentGeometry = null;
            currentSRID = null;
        }
    }

    protected Object visitBinarySpatialOperator(
            BinarySpatialOperator filter, PropertyName property, Literal geometry, boolean swapped,
            Object extraData) {
        throw new RuntimeException("Subclasses must implement this method in order to handle geometries");
    }

    protected Object visitBinarySpatialOperator(
            BinarySpatialOperator filter, Expression e1, Expression e2, Object extraData) {
        throw new RuntimeException("Subclasses must implement this method in order to handle geometries");
    }

    /** The filter's distance in metres. */
    public double getDistanceInMeters(DistanceBufferOperator operator) {
        String units = operator.getDistanceUnits();
        double distance = operator.getDistance();
        // Only metres and kilometres are known here; GeoTools' own also converts other length
        // units such as feet and miles instead of throwing.
        if (units == null || units.isEmpty() || units.equalsIgnoreCase("m") || units.toLowerCase().startsWith("meter")) {
            return distance;
        } else if (units.equalsIgnoreCase("km") || units.toLowerCase().startsWith("kilometer")) {
            return distance * 1000;
        }
        throw new IllegalArgumentException("Unknown distance units: " + units);
    }

    /**
     * The filter's distance in the units of the current geometry's CRS: metres are turned into
     * degrees for a geographic CRS; with no units the distance is taken as native already.
     */
    public double getDistanceInNativeUnits(DistanceBufferOperator operator) {
        String units = operator.getDistanceUnits();
        if (units == null || units.isEmpty()) {
            return operator.getDistance();
        }
        double meters = getDistanceInMeters(operator);
        boolean geographic = currentGeometry != null
                && currentGeometry.getCoordinateReferenceSystem() instanceof GeographicCRS;
        return geographic ? meters / METERS_PER_DEGREE : meters;
    }
}
