/*
 * Stand-in for GeoTools' gt-jdbc JDBCDataStore (not served), built on the real ContentDataStore:
 * the tables of a database, read and written through a SQLDialect. Type names come through the
 * dialect's includeTable, the schema through its type mappings and getGeometrySRID, and SQL is
 * written as the dialect says.
 */
package org.geotools.jdbc;

import java.io.IOException;
import java.sql.Connection;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.geotools.data.jdbc.FilterToSQL;
import org.geotools.data.store.ContentDataStore;
import org.geotools.data.store.ContentEntry;
import org.geotools.data.store.ContentFeatureSource;
import org.geotools.feature.NameImpl;
import org.locationtech.jts.geom.GeometryFactory;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.feature.type.Name;

public class JDBCDataStore extends ContentDataStore {

    /** User data of a geometry attribute: the SRID of its column. */
    public static final String JDBC_NATIVE_SRID = "nativeSRID";

    /** User data of an attribute: the type name of its column. */
    public static final String JDBC_NATIVE_TYPENAME = "org.geotools.jdbc.nativeTypeName";

    protected DataSource dataSource;

    protected SQLDialect dialect;

    protected String databaseSchema;

    final Map<Class<?>, Integer> classToSqlTypeMappings = new HashMap<>();

    final Map<Integer, Class<?>> sqlTypeToClassMappings = new HashMap<>();

    final Map<String, Class<?>> sqlTypeNameToClassMappings = new HashMap<>();

    final Map<Integer, String> sqlTypeToSqlTypeNameOverrides = new HashMap<>();

    public JDBCDataStore() {
        setGeometryFactory(new GeometryFactory());
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public SQLDialect getSQLDialect() {
        return dialect;
    }

    /** Sets the dialect and takes its type mappings. */
    public void setSQLDialect(SQLDialect dialect) {
        this.dialect = dialect;
        classToSqlTypeMappings.clear();
        sqlTypeToClassMappings.clear();
        sqlTypeNameToClassMappings.clear();
        sqlTypeToSqlTypeNameOverrides.clear();
        dialect.registerClassToSqlMappings(classToSqlTypeMappings);
        dialect.registerSqlTypeToClassMappings(sqlTypeToClassMappings);
        dialect.registerSqlTypeNameToClassMappings(sqlTypeNameToClassMappings);
        dialect.registerSqlTypeToSqlTypeNameOverrides(sqlTypeToSqlTypeNameOverrides);
    }

    public void setDatabaseSchema(String databaseSchema) {
        this.databaseSchema = databaseSchema;
    }

    public Connection getConnection() throws IOException {
        try {
            return dataSource.getConnection();
        } catch (SQLException e) {
            throw new IOException("Could not connect to the database", e);
        }
    }

    /** The schema that holds the tables: the one set, else the connection's. */
    String schemaOf(Connection cx) throws SQLException {
        return databaseSchema != null ? databaseSchema : cx.getSchema();
    }

    @Override
    protected List<Name> createTypeNames() throws IOException {
        List<Name> names = new ArrayList<>();
        try (Connection cx = getConnection();
                ResultSet tables = cx.getMetaData().getTables(null, schemaOf(cx), "%", null)) {
            while (tables.next()) {
                String type = tables.getString("TABLE_TYPE");
                String table = tables.getString("TABLE_NAME");
                if ((type.endsWith("TABLE") || type.equals("VIEW"))
                        && dialect.includeTable(databaseSchema, table, cx)) {
                    names.add(new NameImpl(namespaceURI, table));
                }
            }
        } catch (SQLException e) {
            throw new IOException("Could not list the tables", e);
        }
        return names;
    }

    /**
     * This stub always returns a JDBCFeatureStore, whereas the GeoTools store returns a read-only
     * JDBCFeatureSource when the entry's computed type is marked read-only.
     */
    @Override
    protected ContentFeatureSource createFeatureSource(ContentEntry entry) throws IOException {
        return new JDBCFeatureStore(entry, null);
    }

    /** The dialect's filter encoder (a basic dialect's own, else the plain one), names quoted. */
    FilterToSQL createFilterToSQL(SimpleFeatureType featureType) {
        // The name escape is fixed to a double quote in this stub, while GeoTools takes it from
        // the dialect's getNameEscape.
        FilterToSQL encoder = dialect instanceof BasicSQLDialect
                ? ((BasicSQLDialect) dialect).createFilterToSQL() : new FilterToSQL();
        encoder.setFeatureType(featureType);
        encoder.setSqlNameEscape("\"");
        return encoder;
    }

    /** Makes a table for the type: a generated primary key, then a column an attribute. */
    @Override
    public void createSchema(SimpleFeatureType featureType) throws IOException {
        // GeoTools asks the dialect to encode the table and column names, the primary key and the
        // geometry columns, then calls its postCreateTable; this stub instead writes a fixed
        // auto-increment fid key and double-quoted names itself and never calls postCreateTable.
        try (Connection cx = getConnection(); Statement st = cx.createStatement()) {
            StringBuffer sql = new StringBuffer("CREATE TABLE ");
            sql.append(qualified(featureType.getTypeName(), cx)).append(" (\"fid\" INTEGER AUTO_INCREMENT PRIMARY KEY");
            for (AttributeDescriptor att : featureType.getAttributeDescriptors()) {
                Integer sqlType = classToSqlTypeMappings.get(att.getType().getBinding());
                if (sqlType == null && att instanceof GeometryDescriptor) {
                    sqlType = classToSqlTypeMappings.get(org.locationtech.jts.geom.Geometry.class);
                }
                if (sqlType == null) {
                    throw new IOException("No column type for " + att.getType().getBinding());
                }
                String typeName = sqlTypeToSqlTypeNameOverrides.get(sqlType);
                sql.append(", \"").append(att.getLocalName()).append("\" ")
                        .append(typeName != null ? typeName : JDBCType.valueOf(sqlType).getName());
                dialect.encodePostColumnCreateTable(att, sql);
            }
            sql.append(")");
            LOGGER.fine(sql.toString());
            st.execute(sql.toString());
        } catch (SQLException e) {
            throw new IOException("Could not create " + featureType.getTypeName(), e);
        }
        entries.clear();
    }

    /** The quoted, schema-qualified name of a table. */
    String qualified(String table, Connection cx) throws SQLException {
        return "\"" + schemaOf(cx) + "\".\"" + table + "\"";
    }

    public void closeSafe(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException e) {
            LOGGER.fine("Could not close a result set: " + e);
        }
    }

    public void closeSafe(Statement st) {
        try {
            if (st != null) {
                st.close();
            }
        } catch (SQLException e) {
            LOGGER.fine("Could not close a statement: " + e);
        }
    }
}
