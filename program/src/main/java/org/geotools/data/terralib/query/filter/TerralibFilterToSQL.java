/*
 * Translates OGC filters and expressions into SQL WHERE fragments for TerraLib tables whose
 * geometry is stored as coordinate columns: x and y for points, and lower_x, upper_x, lower_y and
 * upper_y boxes for lines and polygons. The public methods check their arguments, then build a
 * fresh private FilterToSQL subclass for each call, giving it the shared hint map, the optional
 * geometry table name and the feature type. That subclass overrides the visits for not-equal, id,
 * like and the spatial operators. Its spatial visits all rely on analyzeFilter to reduce the
 * filter geometry to a bounding envelope. Hints must be set before encoding, because each encoder
 * reads the map while it writes.
 */
package org.geotools.data.terralib.query.filter;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.geotools.data.jdbc.FilterToSQL;
import org.geotools.data.jdbc.FilterToSQLException;
import org.geotools.data.terralib.exception.NullArgumentException;
import org.geotools.filter.FilterCapabilities;
import org.geotools.filter.FilterFactoryImpl;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.filter.Filter;
import org.opengis.filter.FilterFactory2;
import org.opengis.filter.Id;
import org.opengis.filter.PropertyIsLike;
import org.opengis.filter.PropertyIsNotEqualTo;
import org.opengis.filter.expression.Expression;
import org.opengis.filter.expression.PropertyName;
import org.opengis.filter.identity.Identifier;
import org.opengis.filter.spatial.BBOX;
import org.opengis.filter.spatial.BinarySpatialOperator;
import org.opengis.filter.spatial.Contains;
import org.opengis.filter.spatial.Intersects;
import org.opengis.filter.spatial.Within;

/**
 * Class that uses the FilterToSql class from geotools to help transform an filter to an usable query
 * to TerraLib databases.
 * 
 */
public class TerralibFilterToSQL
{
    /**
     * This key informs to FilterToSql to generate the not equal expression in another way, for
     * internal use only. Default value is "!=".
     */
    public static final String SYMBOL_NOT_EQUAL = "symbol_not_equal";

    /**
     * Used by the not-equal visit when the hint map has no SYMBOL_NOT_EQUAL entry.
     */
    private static final String SYMBOL_NOT_EQUAL_DEFAULT = "!=";

    /**
     * Passed to every encoder through setFeatureType; analyzeFilter resolves geometry attributes
     * and literal values against it.
     */
    private SimpleFeatureType _featureType;

    /**
     * Created once per instance and handed by reference to every encoder, so a hint stays in
     * effect for all later encode calls until clearHints.
     */
    private Map<String, Serializable> _hints;

    /**
     * Null selects direct column tests; otherwise each spatial test is wrapped in an OBJECT_ID
     * subquery on this table.
     */
    private String _geometryTableName;

    /**
     * Constructor for the filter to sql.
     * 
     * @param featureType the feature type, must be already prepared to work with TerraLib SQL
     * databases.
     */
    public TerralibFilterToSQL(SimpleFeatureType featureType) {
        // The feature type is required up front because both encoding and spatial analysis depend
        // on it.
        if (featureType == null) {
            throw new NullArgumentException("featureType");
        }

        _featureType = featureType;
        // Starts empty, so the not-equal operator falls back to the default symbol.
        _hints = new HashMap<String, Serializable>();
        // A null table name makes writeInOpen and writeInClose skip the subquery wrapper.
        _geometryTableName = null;
    }

    /**
     * Constructor for the filter to sql.
     *
     * @param featureType the feature type, must be already prepared to work with TerraLib SQL
     * databases.
     * @param geometryTableName sets the alternative table where the geometry info is.
     */
    public TerralibFilterToSQL(SimpleFeatureType featureType, String geometryTableName) {
        if (featureType == null) {
            throw new NullArgumentException("featureType");
        }

        if (geometryTableName == null) {
            throw new NullArgumentException("geometryTableName");
        }

        // A blank name would produce "FROM  WHERE" in the subquery, so it is rejected as well as
        // null.
        if (geometryTableName.trim().isEmpty()) {
            throw new IllegalArgumentException("geometryTableName can't be empty");
        }

        _featureType = featureType;
        _hints = new HashMap<String, Serializable>();
        _geometryTableName = geometryTableName;
    }

    /**
     * Sets a hint that will infuence the generated SQL query.
     * 
     * @param hintKey a key value for an specific features, usually an static attribute of this
     * class.
     * @param hintValue a representation for the hint value.
     */
    public void setHint(String hintKey, Serializable hintValue) {
        // An existing key is overwritten; the value for SYMBOL_NOT_EQUAL is cast to String when
        // read, so it must be a String.
        _hints.put(hintKey, hintValue);
    }

    /**
     * Clear all the hint. This is useful when using the same encoder for different filters.
     */
    public void clearHints() {
        // Empties the shared map, so later encodes go back to the default behaviour, such as "!=".
        _hints.clear();
    }

    /**
     * Writes, to the given writer, the SQL equivalent to the OGC Filter.
     * 
     * @param filter filter used to generate SQL.
     * @param out stream that receives the SQL code.
     * 
     * @throws TerralibFilterToSQLException in any failure at the generation process.
     */
    public void encode(Filter filter, Writer out) throws TerralibFilterToSQLException
    {
        if (filter == null) {
            throw new NullArgumentException("filter can't be null");
        }

        if (out == null) {
            throw new NullArgumentException("writer can't be null");
        }

        // A new encoder per call keeps writer state apart between calls, while the hints and table
        // name come from this instance.
        InternalFilterToSQL encoder = new InternalFilterToSQL(out, _hints, _geometryTableName);
        encoder.setFeatureType(_featureType);

        // Only FilterToSQLException is wrapped here; TerralibFilterToSQLException thrown inside
        // the visit methods is unchecked and passes through unchanged.
        try {
            encoder.encode(filter);
        }
        catch (FilterToSQLException e) {
            throw new TerralibFilterToSQLException(filter, e.getMessage());
        }
    }

    /**
     * Generates the SQL equivalent to the OGC Filter.
     * 
     * @param filter filter used to generate SQL.
     * @return a string representation of the generated SQL.
     * 
     * @throws TerralibFilterToSQLException in any failure at the generation process.
     */
    public String encodeToString(Filter filter) throws TerralibFilterToSQLException
    {
        // The StringWriter collects everything encode writes, so the returned string is the
        // complete fragment for this one filter.
        StringWriter out = new StringWriter();
        encode(filter, out);
        return (out.getBuffer().toString());
    }

    /**
     * Writes, to the given writer, the SQL equivalent to the OGC Expression.
     * 
     * @param expression expression used to generate SQL.
     * @param out stream that receives the SQL code.
     * 
     * @throws TerralibFilterToSQLException in any failure at the generation process.
     */
    public void encode(Expression expression, Writer out) throws TerralibFilterToSQLException
    {
        if (expression == null) {
            throw new NullArgumentException("expression can't be null");
        }

        if (out == null) {
            throw new NullArgumentException("writer can't be null");
        }

        // Same setup as the filter overload; expressions go through the base class expression
        // visitors with the same feature type.
        InternalFilterToSQL encoder = new InternalFilterToSQL(out, _hints, _geometryTableName);
        encoder.setFeatureType(_featureType);

        try {
            encoder.encode(expression);
        }
        catch (FilterToSQLException e) {
            throw new TerralibFilterToSQLException(expression, e.getMessage());
        }
    }

    /**
     * Generates the SQL equivalent to the OGC Expression.
     * 
     * @param expression expression used to generate SQL.
     * @return a string representation of the generated SQL.
     * 
     * @throws TerralibFilterToSQLException in any failure at the generation process.
     */
    public String encodeToString(Expression expression) throws TerralibFilterToSQLException
    {
        StringWriter out = new StringWriter();
        encode(expression, out);
        return (out.getBuffer().toString());
    }

    /**
     * Check if all the operations of the given filter are supported for SQL translator.
     * 
     * This method will iterate over all operations, filters and properties of the filter and check
     * if all of them are supported for the SQL statement generation for TerraLib geospatial
     * databases.
     * 
     * @param filter the filter to check for operations that the current algorithm does not support.
     * @return if all the operations on the filter are fully supported, false otherwise.
     */
    public boolean supports(Filter filter)
    {
        if (filter == null) {
            throw new NullArgumentException("filter");
        }

        // No writer is needed because only the capabilities are consulted and nothing is written;
        // the hints and table name do not affect the result.
        InternalFilterToSQL encoder = new InternalFilterToSQL(null, _hints, _geometryTableName);
        return encoder.getCapabilities().fullySupports(filter);
    }

    /**
     * FilterToSQL subclass that writes to the inherited out writer and reads featureType, which
     * the outer class sets before any visit.
     */
    private static class InternalFilterToSQL extends FilterToSQL
    {
        private Map<String, Serializable> _hints;

        private String _geometryTableName;

        /**
         * The hint map is kept by reference, not copied, so changes made through setHint are seen
         * by encoders created later.
         */
        public InternalFilterToSQL(Writer out, Map<String, Serializable> hints, String geometryTableName)
        {
            super(out);

            _hints = hints;
            _geometryTableName = geometryTableName;
        }

        /**
         * Extends the base capabilities so that fullySupports in supports() accepts the operators
         * this class handles itself; a type left out here makes supports() return false for
         * filters using it.
         */
        @Override
        protected FilterCapabilities createFilterCapabilities()
        {
            FilterCapabilities capabilities = super.createFilterCapabilities();

            // Spatial Operators
            capabilities.addType(Contains.class);
            capabilities.addType(Within.class);
            capabilities.addType(BBOX.class);
            capabilities.addType(Intersects.class);

            // Comparison Operators
            capabilities.addType(PropertyIsLike.class);

            return capabilities;
        }

        /**
         * Writes the not-equal comparison with a symbol that can be changed by hint, letting
         * callers target a DBMS that needs a different operator.
         */
        @Override
        public Object visit(PropertyIsNotEqualTo filter, Object extraData)
        {
            String differentSymbol;
            // containsKey is used rather than a null check, so a hint stored with a null value is
            // used as the symbol.
            if (_hints.containsKey(SYMBOL_NOT_EQUAL)) {
                differentSymbol = (String) _hints.get(SYMBOL_NOT_EQUAL);
            }
            else {
                differentSymbol = SYMBOL_NOT_EQUAL_DEFAULT;
            }

            // The base class helper writes both operand expressions around the chosen symbol.
            visitBinaryComparisonOperator(filter, differentSymbol);

            return extraData;
        }

        /**
         * Matches feature ids against the object_id column. For example, ids a and b give "
         * object_id IN ('a','b')"; the order follows the Set iterator.
         */
        @Override
        public Object visit(Id filter, Object extraData)
        {
            Set<Identifier> ids = filter.getIdentifiers();

            try {
                // An empty id set takes neither branch and writes nothing at all.
                if (ids.size() > 1) {
                    boolean first = true;
                    out.write(" object_id IN (");
                    for (Identifier id : ids) {
                        if (!first) {
                            out.write(",");
                        }
                        else {
                            first = false;
                        }

                        out.write("'");
                        // Single quotes are doubled so the id stays inside the SQL string literal;
                        // for example o'k becomes 'o''k'. Here getID must be a String because it
                        // is cast.
                        out.write(((String)id.getID()).replace("'", "''"));
                        out.write("'");
                    }
                    out.write(")");
                }
                else if (ids.size() == 1) {
                    // A single id uses equality, and String.valueOf turns the id into text before
                    // quoting.
                    out.write(" object_id = '"
                              + String.valueOf(ids.iterator().next().getID()).replace("'", "''") + "'");
                }

                // extraData is returned unchanged, as in the other visits here.
                return extraData;
            }
            catch (IOException e) {
                throw new TerralibFilterToSQLException(filter, "Error writing query to Writer.");
            }
        }

        @Override
        public Object visit(PropertyIsLike filter, Object extraData)
        {
            if (filter == null) {
                throw new NullArgumentException("filter");
            }

            // A null pattern is rejected before the base class builds the LIKE clause from it.
            if (filter.getLiteral() == null) {
                throw new IllegalArgumentException("like filter pattern value can't be null.");
            }

            return super.visit(filter, extraData);
        }

        @Override
        public Object visit(Contains filter, Object extraData)
        {
            // Reduces the filter geometry to an envelope and records the binding class of the
            // feature's geometry, which picks the column set below.
            QueryInfo info = analyzeFilter(filter);

            try {
                // With a geometry table the condition becomes a subquery selecting the matching
                // OBJECT_IDs from that table.
                if (_geometryTableName != null) {
                    writeInOpen();
                }

                // Points must lie inside the envelope, edges included; for bounds x 0..10, y 0..5
                // this writes "( x >= 0.0 AND x <= 10.0 AND y >= 0.0 AND y <= 5.0)".
                if (isPoint(info.getGeometryBinding())) {
                    out.write("(");
                    out.write(" x >= " + info.getBounds().getMinX());
                    out.write(" AND x <= " + info.getBounds().getMaxX());
                    out.write(" AND y >= " + info.getBounds().getMinY());
                    out.write(" AND y <= " + info.getBounds().getMaxY());
                    out.write(")");
                }
                else if (isLine(info.getGeometryBinding()) || isPolygon(info.getGeometryBinding())) {
                    // For lines and polygons the stored box must lie fully inside the envelope,
                    // edges included, which tests the bounding boxes only and not the exact
                    // shapes.
                    out.write("(");
                    out.write(" lower_x >= " + info.getBounds().getMinX());
                    out.write(" AND upper_x <= " + info.getBounds().getMaxX());
                    out.write(" AND lower_y >= " + info.getBounds().getMinY());
                    out.write(" AND upper_y <= " + info.getBounds().getMaxY());
                    out.write(")");
                }
                else {
                    // Geometry bindings that are not point, line or polygon types, such as a plain
                    // Geometry, cannot be mapped to columns.
                    throw new TerralibFilterToSQLException(filter, "Unsupported geometry");
                }

                // Closes the parenthesis that writeInOpen opened; the two calls depend on the same
                // null check so they stay paired.
                if (_geometryTableName != null) {
                    writeInClose();
                }

                return extraData;
            }
            catch (IOException e) {
                throw new TerralibFilterToSQLException(filter, "Error writing query to Writer.");
            }
        }

        @Override
        public Object visit(Intersects filter, Object extraData)
        {
            return internalBBoxIntersectVisit(filter, extraData);
        }

        /**
         * Shared by Intersects and BBOX; both are written as the same bounding box overlap test.
         */
        private Object internalBBoxIntersectVisit(BinarySpatialOperator filter, Object extraData)
        {
            QueryInfo info = analyzeFilter(filter);

            try {
                if (_geometryTableName != null) {
                    writeInOpen();
                }

                // Points use the same inclusive range test as Contains.
                if (isPoint(info.getGeometryBinding())) {
                    out.write("(");
                    out.write(" x >= " + info.getBounds().getMinX());
                    out.write(" AND x <= " + info.getBounds().getMaxX());
                    out.write(" AND y >= " + info.getBounds().getMinY());
                    out.write(" AND y <= " + info.getBounds().getMaxY());
                    out.write(")");
                }
                else if (isLine(info.getGeometryBinding()) || isPolygon(info.getGeometryBinding())) {
                    // Boxes overlap unless they are apart on an axis. For bounds x 0..10, y 0..5
                    // this writes "(NOT( lower_x > 10.0 OR  upper_x < 0.0) AND NOT( lower_y > 5.0
                    // OR  upper_y < 0.0))", so a row with x from 2 to 12 still matches.
                    out.write("(");
                    out.write("NOT");
                    out.write("(");
                    out.write(" lower_x > " + info.getBounds().getMaxX());
                    out.write(" OR ");
                    out.write(" upper_x < " + info.getBounds().getMinX());
                    out.write(")");
                    out.write(" AND ");
                    out.write("NOT");
                    out.write("(");
                    out.write(" lower_y > " + info.getBounds().getMaxY());
                    out.write(" OR ");
                    out.write(" upper_y < " + info.getBounds().getMinY());
                    out.write(")");
                    out.write(")");
                }
                else {
                    // Exceptions from this visit are unchecked and are not wrapped by encode.
                    throw new TerralibFilterToSQLException(filter, "Unsupported geometry");
                }

                if (_geometryTableName != null) {
                    writeInClose();
                }

                return extraData;
            }
            catch (IOException e) {
                throw new TerralibFilterToSQLException(filter, "Error writing query to Writer.");
            }
        }

        /**
         * Same SQL as Intersects, since both reduce the filter geometry to its envelope.
         */
        @Override
        public Object visit(BBOX filter, Object extraData)
        {
            return internalBBoxIntersectVisit(filter, extraData);
        }

        /**
         * Unlike Contains, uses strict inequalities, so features touching the envelope edge are
         * left out.
         */
        @Override
        public Object visit(Within filter, Object extraData)
        {
            QueryInfo info = analyzeFilter(filter);

            try {
                if (_geometryTableName != null) {
                    writeInOpen();
                }

                // For bounds x 0..10 this writes " x > 0.0 AND x < 10.0", so a point with x
                // exactly 10 does not match.
                if (isPoint(info.getGeometryBinding())) {
                    out.write("(");
                    out.write(" x > " + info.getBounds().getMinX());
                    out.write(" AND x < " + info.getBounds().getMaxX());
                    out.write(" AND y > " + info.getBounds().getMinY());
                    out.write(" AND y < " + info.getBounds().getMaxY());
                    out.write(")");
                }
                else if (isLine(info.getGeometryBinding()) || isPolygon(info.getGeometryBinding())) {
                    // The stored box must lie strictly inside the envelope on both axes.
                    out.write("(");
                    out.write(" lower_x > " + info.getBounds().getMinX());
                    out.write(" AND upper_x < " + info.getBounds().getMaxX());
                    out.write(" AND lower_y > " + info.getBounds().getMinY());
                    out.write(" AND upper_y < " + info.getBounds().getMaxY());
                    out.write(")");
                }
                else {
                    throw new TerralibFilterToSQLException(filter, "Unsupported geometry");
                }

                if (_geometryTableName != null) {
                    writeInClose();
                }

                return extraData;
            }
            catch (IOException e) {
                throw new TerralibFilterToSQLException(filter, "Error writing query to Writer.");
            }
        }

        /**
         * Opens " OBJECT_ID IN ( SELECT DISTINCT OBJECT_ID FROM <table> WHERE "; the spatial
         * condition written next completes the subquery, and writeInClose must follow.
         */
        protected void writeInOpen() throws IOException
        {
            out.write(" OBJECT_ID IN ");
            out.write("(");
            out.write(" SELECT DISTINCT OBJECT_ID FROM ");
            out.write(_geometryTableName);
            out.write(" WHERE ");
        }

        /**
         * Closes only the subquery parenthesis; the condition writes its own parentheses.
         */
        protected void writeInClose() throws IOException
        {
            out.write(")");
        }

        /**
         * Multi types count too, so layers of MultiPoint also use the x and y columns.
         */
        protected boolean isPoint(Class<?> bindingClass)
        {
            return Point.class.isAssignableFrom(bindingClass)
                   || MultiPoint.class.isAssignableFrom(bindingClass);
        }

        protected boolean isLine(Class<?> bindingClass)
        {
            return LineString.class.isAssignableFrom(bindingClass)
                   || MultiLineString.class.isAssignableFrom(bindingClass);
        }

        protected boolean isPolygon(Class<?> bindingClass)
        {
            return Polygon.class.isAssignableFrom(bindingClass)
                   || MultiPolygon.class.isAssignableFrom(bindingClass);
        }

        /**
         * Works out which operand names the geometry attribute and which holds the geometry value,
         * then returns the value's envelope with the attribute's binding class. A missing operand
         * falls back to the default geometry attribute of the feature type.
         */
        protected QueryInfo analyzeFilter(BinarySpatialOperator filter)
        {
            Expression propertyName1;
            Expression geometry;

            // A null first operand means the second holds the geometry value and the default
            // geometry property is used.
            if (filter.getExpression1() == null) {
                FilterFactory2 ff = new FilterFactoryImpl();

                propertyName1 = ff.property(featureType.getGeometryDescriptor().getLocalName());
                geometry = filter.getExpression2();
            }
            else if (filter.getExpression2() == null) {
                FilterFactory2 ff = new FilterFactoryImpl();

                propertyName1 = ff.property(featureType.getGeometryDescriptor().getLocalName());
                geometry = filter.getExpression1();
            }
            else if (filter.getExpression1() instanceof PropertyName) {
                // Property on the left: the right operand is taken as the geometry value.
                propertyName1 = filter.getExpression1();
                geometry = filter.getExpression2();
            }
            else if (filter.getExpression2() instanceof PropertyName) {
                // Property on the right: the operands are swapped so that geometry still holds the
                // value.
                geometry = filter.getExpression1();
                propertyName1 = filter.getExpression2();
            }
            else {
                throw new TerralibFilterToSQLException(filter,
                                                       "Didn't find a expression for the geometry attribute name");
            }

            // Reached when the remaining operand is null.
            if (geometry == null) {
                throw new TerralibFilterToSQLException(filter,
                                                       "The expression that should contain the geometry is null.");
            }

            // Evaluating a property name against the feature type gives its AttributeDescriptor,
            // or null when the attribute does not exist, which leads to the exception at the end.
            AttributeDescriptor attType = (AttributeDescriptor) propertyName1.evaluate(featureType);

            if (attType != null) {
                Class<?> geometryBinding = attType.getType().getBinding();

                if (Geometry.class.isAssignableFrom(geometryBinding)) {
                    ReferencedEnvelope envelopeBound = null;

                    // The value is evaluated against the feature type; for a literal this is the
                    // literal's own value.
                    Object value = geometry.evaluate(featureType);

                    // A polygon is reduced to its envelope and tagged with the feature type's CRS,
                    // so Contains and Within compare against its bounding box, not its exact
                    // outline.
                    if (value instanceof Polygon) {
                        Polygon bounds = (Polygon) geometry.evaluate(featureType);

                        envelopeBound = new ReferencedEnvelope(bounds.getEnvelopeInternal(),
                                                               featureType
                                                                          .getCoordinateReferenceSystem());
                    }
                    else if (value instanceof ReferencedEnvelope) {
                        // An envelope value is used as it is, keeping its own CRS.
                        envelopeBound = (ReferencedEnvelope) value;
                    }
                    else {
                        // Other value types, such as a Point or LineString literal, are rejected.
                        throw new TerralibFilterToSQLException(filter,
                                                               "Unknown geometry evaluate type");
                    }

                    return new QueryInfo(envelopeBound, geometryBinding);
                }

                // The property exists but is not a geometry type, so it has no coordinate columns
                // to test.
                throw new TerralibFilterToSQLException(filter,
                                                       "Didn't find the geometry binding class");
            }

            throw new TerralibFilterToSQLException(filter,
                                                   "Didn't find the geometry binding class");
        }

        /**
         * Holds the pair that analyzeFilter returns: the filter envelope and the feature geometry
         * binding used to choose columns.
         */
        private static class QueryInfo
        {
            private Class<?> _geometryBinding;

            private ReferencedEnvelope _bounds;

            public QueryInfo(ReferencedEnvelope bounds, Class<?> geometryBinding) {
                _geometryBinding = geometryBinding;
                _bounds = bounds;
            }

            public Class<?> getGeometryBinding()
            {
                return _geometryBinding;
            }

            public ReferencedEnvelope getBounds()
            {
                return _bounds;
            }
        }
    }
}
