/*
 * Stand-in for GeoTools' gt-jdbc JDBCFeatureStore (not served), built on the real
 * ContentFeatureStore: a table's schema, features, bounds and count; rows inserted, modified and
 * removed (by primary key), and so written inside transactions too. The WHERE clause
 * comes from the dialect's filter encoder; what it cannot encode is evaluated after reading, and
 * paging is then done after reading too.
 */
package org.geotools.jdbc;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.logging.Logger;

import org.geotools.data.FeatureReader;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Query;
import org.geotools.data.jdbc.FilterToSQL;
import org.geotools.data.jdbc.FilterToSQLException;
import org.geotools.data.store.ContentEntry;
import org.geotools.data.store.ContentFeatureStore;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.filter.visitor.PostPreProcessFilterSplittingVisitor;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.geotools.referencing.CRS;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.filter.Filter;
import org.opengis.filter.sort.SortBy;
import org.opengis.filter.sort.SortOrder;

public class JDBCFeatureStore extends ContentFeatureStore {

    static final Logger LOGGER = Logger.getLogger(JDBCFeatureStore.class.getName());

    public JDBCFeatureStore(ContentEntry entry, Query query) {
        super(entry, query);
    }

    JDBCDataStore store() {
        return (JDBCDataStore) entry.getDataStore();
    }

    SQLDialect dialect() {
        return store().getSQLDialect();
    }

    String table() {
        return entry.getTypeName();
    }

    /** The primary key column of the table, null when it has none. */
    String primaryKey(Connection cx) throws SQLException {
        // Only the first key column is read, so a table with a composite key is written and
        // identified by one of its columns, where GeoTools keeps every column of the key.
        try (ResultSet keys = cx.getMetaData().getPrimaryKeys(null, store().schemaOf(cx), table())) {
            return keys.next() ? keys.getString("COLUMN_NAME") : null;
        }
    }

    @Override
    protected SimpleFeatureType buildFeatureType() throws IOException {
        JDBCDataStore store = store();
        SimpleFeatureTypeBuilder tb = new SimpleFeatureTypeBuilder();
        tb.setName(entry.getName());
        try (Connection cx = store.getConnection()) {
            String pk = primaryKey(cx);
            try (ResultSet columns = cx.getMetaData().getColumns(null, store.schemaOf(cx), table(), "%")) {
                while (columns.next()) {
                    String name = columns.getString("COLUMN_NAME");
                    // The key column is always left out of the schema, where GeoTools adds it when
                    // the store is set to expose primary key columns.
                    if (name.equals(pk)) {
                        continue;
                    }
                    String typeName = columns.getString("TYPE_NAME");
                    Class<?> binding = store.sqlTypeNameToClassMappings.get(typeName.toUpperCase());
                    if (binding == null) {
                        binding = store.sqlTypeToClassMappings.getOrDefault(columns.getInt("DATA_TYPE"), Object.class);
                    }
                    tb.userData(JDBCDataStore.JDBC_NATIVE_TYPENAME, typeName);
                    if (Geometry.class.isAssignableFrom(binding)) {
                        Integer srid = dialect().getGeometrySRID(store.databaseSchema, table(), name, cx);
                        tb.userData(JDBCDataStore.JDBC_NATIVE_SRID, srid);
                        if (srid != null) {
                            tb.crs(CRS.decode("EPSG:" + srid));
                        }
                    }
                    tb.nillable(columns.getInt("NULLABLE") != java.sql.DatabaseMetaData.columnNoNulls);
                    tb.add(name, binding);
                }
            }
        } catch (Exception e) {
            throw new IOException("Could not read the columns of " + table(), e);
        }
        return tb.buildFeatureType();
    }

    /** The query's filter split into what the dialect's encoder writes (0) and what it cannot (1). */
    Filter[] split(Filter filter, FilterToSQL encoder) {
        PostPreProcessFilterSplittingVisitor splitter =
                new PostPreProcessFilterSplittingVisitor(encoder.getCapabilities(), getSchema(), null);
        filter.accept(splitter, null);
        return new Filter[] {splitter.getFilterPre(), splitter.getFilterPost()};
    }

    /** SELECT of the given list from the table, with the WHERE clause of the encodable filter. */
    StringBuffer select(String list, Filter pre, FilterToSQL encoder, Connection cx)
            throws SQLException, IOException {
        StringBuffer sql = new StringBuffer("SELECT ").append(list).append(" FROM ")
                .append(store().qualified(table(), cx));
        if (pre != Filter.INCLUDE) {
            try {
                sql.append(" ").append(encoder.encodeToString(pre));
            } catch (FilterToSQLException e) {
                throw new IOException(e);
            }
        }
        return sql;
    }

    @Override
    protected ReferencedEnvelope getBoundsInternal(Query query) throws IOException {
        FilterToSQL encoder = store().createFilterToSQL(getSchema());
        Filter[] filters = split(query.getFilter(), encoder);
        GeometryDescriptor geometry = getSchema().getGeometryDescriptor();
        ReferencedEnvelope bounds = ReferencedEnvelope.create(getSchema().getCoordinateReferenceSystem());
        if (filters[1] != Filter.INCLUDE || geometry == null) {
            // bounds of what the database can't select are read from the features
            try (FeatureReader<SimpleFeatureType, SimpleFeature> reader = getReaderInternal(query)) {
                while (reader.hasNext()) {
                    bounds.include(reader.next().getBounds());
                }
            }
            return bounds;
        }
        StringBuffer list = new StringBuffer();
        dialect().encodeGeometryEnvelope(table(), geometry.getLocalName(), list);
        try (Connection cx = store().getConnection(); Statement st = cx.createStatement();
                ResultSet rs = st.executeQuery(select(list.toString(), filters[0], encoder, cx).toString())) {
            while (rs.next()) {
                Envelope envelope = dialect().decodeGeometryEnvelope(rs, 1, cx);
                if (envelope != null) {
                    bounds.expandToInclude(envelope);
                }
            }
        } catch (SQLException e) {
            throw new IOException("Could not read the bounds of " + table(), e);
        }
        return bounds;
    }

    @Override
    protected int getCountInternal(Query query) throws IOException {
        FilterToSQL encoder = store().createFilterToSQL(getSchema());
        Filter[] filters = split(query.getFilter(), encoder);
        if (filters[1] != Filter.INCLUDE || query.getStartIndex() != null
                || query.getMaxFeatures() != Integer.MAX_VALUE) {
            return -1; // counted from the features
        }
        try (Connection cx = store().getConnection(); Statement st = cx.createStatement();
                ResultSet rs = st.executeQuery(select("COUNT(*)", filters[0], encoder, cx).toString())) {
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            throw new IOException("Could not count the rows of " + table(), e);
        }
    }

    @Override
    protected boolean canFilter() {
        return true;
    }

    @Override
    protected boolean canSort() {
        return true;
    }

    @Override
    protected boolean canLimit() {
        return true;
    }

    @Override
    protected boolean canOffset() {
        return true;
    }

    @Override
    protected FeatureReader<SimpleFeatureType, SimpleFeature> getReaderInternal(Query query)
            throws IOException {
        SimpleFeatureType type = getSchema();
        FilterToSQL encoder = store().createFilterToSQL(type);
        Filter[] filters = split(query.getFilter(), encoder);
        int offset = query.getStartIndex() != null ? query.getStartIndex() : 0;
        int limit = query.getMaxFeatures();
        // This connection comes straight from the store whatever Transaction the source is in, and
        // the reader holds it until closed, where GeoTools reads on the connection of the state's
        // transaction.
        Connection cx = store().getConnection();
        try {
            String pk = primaryKey(cx);
            StringBuffer list = new StringBuffer(pk != null ? "\"" + pk + "\"" : "NULL");
            for (AttributeDescriptor att : type.getAttributeDescriptors()) {
                list.append(", \"").append(att.getLocalName()).append("\"");
            }
            StringBuffer sql = select(list.toString(), filters[0], encoder, cx);
            String separator = " ORDER BY ";
            for (SortBy sort : query.getSortBy() != null ? query.getSortBy() : new SortBy[0]) {
                String column = sort.getPropertyName() != null ? sort.getPropertyName().getPropertyName() : pk;
                if (column != null) {
                    sql.append(separator).append("\"").append(column).append("\" ")
                            .append(sort.getSortOrder() == SortOrder.DESCENDING ? "DESC" : "ASC");
                    separator = ", ";
                }
            }
            boolean pagedInDatabase = filters[1] == Filter.INCLUDE && dialect().isLimitOffsetSupported();
            if (pagedInDatabase && (offset > 0 || limit != Integer.MAX_VALUE)) {
                dialect().applyLimitOffset(sql, limit, offset);
            }
            LOGGER.fine(sql.toString());
            Statement st = cx.createStatement();
            ResultSet rs = st.executeQuery(sql.toString());
            return new Reader(type, cx, st, rs, filters[1], pagedInDatabase ? 0 : offset,
                    pagedInDatabase ? Integer.MAX_VALUE : limit);
        } catch (SQLException e) {
            try {
                cx.close();
            } catch (SQLException ignored) {
                // the failure to read is the one reported
            }
            throw new IOException("Could not read " + table(), e);
        }
    }

    /** Features of a result set, the rest of the filter applied, then offset and limit. */
    class Reader implements FeatureReader<SimpleFeatureType, SimpleFeature> {
        final SimpleFeatureType type;
        final Connection cx;
        final Statement st;
        final ResultSet rs;
        final Filter post;
        int skip;
        int left;
        SimpleFeature next;

        Reader(SimpleFeatureType type, Connection cx, Statement st, ResultSet rs, Filter post, int skip, int left) {
            this.type = type;
            this.cx = cx;
            this.st = st;
            this.rs = rs;
            this.post = post;
            this.skip = skip;
            this.left = left;
        }

        @Override
        public SimpleFeatureType getFeatureType() {
            return type;
        }

        @Override
        public boolean hasNext() throws IOException {
            try {
                while (next == null && left > 0 && rs.next()) {
                    SimpleFeatureBuilder fb = new SimpleFeatureBuilder(type);
                    int column = 2;
                    for (AttributeDescriptor att : type.getAttributeDescriptors()) {
                        if (att instanceof GeometryDescriptor) {
                            fb.add(dialect().decodeGeometryValue((GeometryDescriptor) att, rs,
                                    att.getLocalName(), store().getGeometryFactory(), cx, null));
                        } else {
                            fb.add(rs.getObject(column));
                        }
                        column++;
                    }
                    Object key = rs.getObject(1);
                    SimpleFeature feature = fb.buildFeature(key != null ? table() + "." + key : null);
                    if (post.evaluate(feature) && skip-- <= 0) {
                        next = feature;
                        left--;
                    }
                }
                return next != null;
            } catch (SQLException e) {
                throw new IOException(e);
            }
        }

        @Override
        public SimpleFeature next() throws IOException {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            SimpleFeature feature = next;
            next = null;
            return feature;
        }

        @Override
        public void close() throws IOException {
            store().closeSafe(rs);
            store().closeSafe(st);
            try {
                cx.close();
            } catch (SQLException e) {
                throw new IOException(e);
            }
        }
    }

    @Override
    protected FeatureWriter<SimpleFeatureType, SimpleFeature> getWriterInternal(Query query, int flags)
            throws IOException {
        // an append only inserts; any other writer walks the rows the query selects first
        return new Writer(getSchema(), flags == WRITER_ADD ? null : (Reader) getReaderInternal(query));
    }

    /**
     * Updates or deletes each row it walks by its primary key, then writes each new feature as an
     * INSERT; the geometry as the dialect writes it.
     */
    class Writer implements FeatureWriter<SimpleFeatureType, SimpleFeature> {
        final SimpleFeatureType type;
        final Reader rows;
        SimpleFeature current;
        boolean inserting;

        Writer(SimpleFeatureType type, Reader rows) {
            this.type = type;
            this.rows = rows;
        }

        @Override
        public SimpleFeatureType getFeatureType() {
            return type;
        }

        @Override
        public boolean hasNext() throws IOException {
            return rows != null && rows.hasNext();
        }

        @Override
        public SimpleFeature next() throws IOException {
            inserting = !hasNext();
            current = inserting ? SimpleFeatureBuilder.template(type, null) : rows.next();
            return current;
        }

        @Override
        public void remove() throws IOException {
            if (!inserting) {
                execute("DELETE FROM ", "", new ArrayList<>());
            }
            current = null;
        }

        @Override
        public void write() throws IOException {
            SQLDialect dialect = dialect();
            StringBuffer columns = new StringBuffer();
            StringBuffer values = new StringBuffer();
            StringBuffer assignments = new StringBuffer();
            List<Object> parameters = new ArrayList<>();
            for (AttributeDescriptor att : type.getAttributeDescriptors()) {
                Object value = current.getAttribute(att.getLocalName());
                columns.append(columns.length() > 0 ? ", " : "").append("\"").append(att.getLocalName()).append("\"");
                values.append(values.length() > 0 ? ", " : "");
                int start = values.length();
                if (att instanceof GeometryDescriptor) {
                    Integer srid = (Integer) att.getUserData().get(JDBCDataStore.JDBC_NATIVE_SRID);
                    int nativeSrid = srid != null ? srid : 0;
                    if (dialect instanceof PreparedStatementSQLDialect) {
                        ((PreparedStatementSQLDialect) dialect).prepareGeometryValue(
                                (Geometry) value, 2, nativeSrid, att.getType().getBinding(), values);
                        parameters.add(new Object[] {value, nativeSrid, att.getType().getBinding()});
                    } else {
                        ((BasicSQLDialect) dialect).encodeGeometryValue((Geometry) value, 2, nativeSrid, values);
                    }
                } else {
                    values.append("?");
                    parameters.add(value instanceof java.util.Date && !(value instanceof java.sql.Timestamp)
                            ? new java.sql.Timestamp(((java.util.Date) value).getTime()) : value);
                }
                assignments.append(assignments.length() > 0 ? ", " : "").append("\"").append(att.getLocalName())
                        .append("\" = ").append(values, start, values.length());
            }
            if (inserting) {
                // The primary key column is never written here, so a new row's key must come from
                // the database itself, where GeoTools also works out keys the database does not
                // generate.
                execute("INSERT INTO ", " (" + columns + ") VALUES (" + values + ")", parameters);
            } else {
                execute("UPDATE ", " SET " + assignments, parameters);
            }
        }

        /** Runs the statement on the table, a row walked selected by its key; geometries bound by the dialect. */
        void execute(String statement, String rest, List<Object> parameters) throws IOException {
            SQLDialect dialect = dialect();
            // Each statement runs on a connection of its own, closed right after, whatever
            // Transaction is set, where GeoTools writes on the connection of the state's
            // transaction so that a rollback undoes it.
            try (Connection cx = store().getConnection()) {
                String sql = statement + store().qualified(table(), cx) + rest;
                if (!inserting) {
                    String pk = primaryKey(cx);
                    if (pk == null) {
                        throw new IOException(table() + " has no primary key to write a row by");
                    }
                    sql += " WHERE \"" + pk + "\" = ?";
                    parameters.add(current.getID().substring(table().length() + 1));
                }
                LOGGER.fine(sql);
                try (PreparedStatement ps = cx.prepareStatement(sql)) {
                    for (int i = 0; i < parameters.size(); i++) {
                        Object parameter = parameters.get(i);
                        if (parameter instanceof Object[]) {
                            Object[] g = (Object[]) parameter;
                            ((PreparedStatementSQLDialect) dialect).setGeometryValue(
                                    (Geometry) g[0], 2, (Integer) g[1], (Class) g[2], ps, i + 1);
                        } else {
                            ps.setObject(i + 1, parameter);
                        }
                    }
                    ps.executeUpdate();
                }
            } catch (SQLException e) {
                throw new IOException("Could not write to " + table(), e);
            }
        }

        @Override
        public void close() throws IOException {
            current = null;
            if (rows != null) {
                rows.close();
            }
        }
    }
}
