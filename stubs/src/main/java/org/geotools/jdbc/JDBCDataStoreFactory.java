/*
 * Stand-in for GeoTools' gt-jdbc JDBCDataStoreFactory (not served): opens a JDBCDataStore on the
 * database that the parameters name, through the subclass's driver, dialect and validation query.
 */
package org.geotools.jdbc;

import java.awt.RenderingHints;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.geotools.data.DataStoreFactorySpi;
import org.geotools.data.Parameter;

public abstract class JDBCDataStoreFactory implements DataStoreFactorySpi {

    public static final Param DBTYPE = new Param("dbtype", String.class, "Type", true);

    public static final Param HOST = new Param("host", String.class, "Host", true, "localhost");

    public static final Param PORT = new Param("port", Integer.class, "Port", true);

    public static final Param DATABASE = new Param("database", String.class, "Database", false);

    public static final Param SCHEMA = new Param("schema", String.class, "Schema", false);

    public static final Param USER = new Param("user", String.class, "User name to login as");

    public static final Param PASSWD = new Param("passwd", String.class,
            "Password used to login", false, null, Collections.singletonMap(Parameter.IS_PASSWORD, Boolean.TRUE));

    public static final Param MAX_OPEN_PREPARED_STATEMENTS = new Param("Max open prepared statements",
            Integer.class, "Maximum number of prepared statements kept open", false, 50);

    protected abstract String getDatabaseID();

    protected abstract String getDriverClassName();

    protected abstract SQLDialect createSQLDialect(JDBCDataStore dataStore);

    /** A query that a working connection answers; null for none. */
    protected String getValidationQuery() {
        return null;
    }

    /** Lets a subclass finish the store, or swap it. */
    protected JDBCDataStore createDataStoreInternal(JDBCDataStore dataStore, Map params)
            throws IOException {
        return dataStore;
    }

    /**
     * Only these seven keys are registered in this stub, so MAX_OPEN_PREPARED_STATEMENTS never
     * appears in getParametersInfo; GeoTools also registers it, along with the connection pool,
     * fetch size, namespace and other keys.
     */
    protected void setupParameters(Map parameters) {
        parameters.put(DBTYPE.key, DBTYPE);
        parameters.put(HOST.key, HOST);
        parameters.put(PORT.key, PORT);
        parameters.put(DATABASE.key, DATABASE);
        parameters.put(SCHEMA.key, SCHEMA);
        parameters.put(USER.key, USER);
        parameters.put(PASSWD.key, PASSWD);
    }

    @Override
    public Param[] getParametersInfo() {
        Map<String, Param> parameters = new LinkedHashMap<>();
        setupParameters(parameters);
        return parameters.values().toArray(new Param[0]);
    }

    @Override
    public boolean canProcess(Map<String, Serializable> params) {
        if (params == null || !getDatabaseID().equals(params.get(DBTYPE.key))) {
            return false;
        }
        for (Param param : getParametersInfo()) {
            try {
                if (param.required && param.lookUp(params) == null) {
                    return false;
                }
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public JDBCDataStore createDataStore(Map<String, Serializable> params) throws IOException {
        // This stub applies only the data source, dialect and schema, while the GeoTools factory
        // also reads the namespace, fetch size and other tuning parameters into the store.
        JDBCDataStore dataStore = new JDBCDataStore();
        dataStore.setDataStoreFactory(this);
        dataStore.setDataSource(createDataSource(params));
        dataStore.setSQLDialect(createSQLDialect(dataStore));
        dataStore.setDatabaseSchema((String) SCHEMA.lookUp(params));
        return createDataStoreInternal(dataStore, params);
    }

    @Override
    public JDBCDataStore createNewDataStore(Map<String, Serializable> params) throws IOException {
        return createDataStore(params);
    }

    /** The JDBC URL of the parameters: jdbc:<database id>://host:port/database. */
    protected String getJDBCUrl(Map params) throws IOException {
        Object database = DATABASE.lookUp(params);
        return "jdbc:" + getDatabaseID() + "://" + HOST.lookUp(params) + ":" + PORT.lookUp(params) + "/"
                + (database != null ? database : "");
    }

    /** A data source on the driver, checked with the validation query. */
    public DataSource createDataSource(Map params) throws IOException {
        try {
            Class.forName(getDriverClassName());
        } catch (ClassNotFoundException e) {
            throw new IOException("No JDBC driver " + getDriverClassName(), e);
        }
        // Here each connection comes straight from DriverManager with no pooling, unlike the
        // GeoTools factory's pooled data source, and the validation query runs just once, now,
        // instead of being handed to a pool to check connections.
        DataSource dataSource = new DriverDataSource(getJDBCUrl(params), (String) USER.lookUp(params),
                (String) PASSWD.lookUp(params));
        try (Connection cx = dataSource.getConnection(); Statement st = cx.createStatement()) {
            if (getValidationQuery() != null) {
                st.execute(getValidationQuery());
            }
        } catch (SQLException e) {
            throw new IOException("Could not connect to " + getJDBCUrl(params), e);
        }
        return dataSource;
    }

    @Override
    public boolean isAvailable() {
        try {
            Class.forName(getDriverClassName());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public Map<RenderingHints.Key, ?> getImplementationHints() {
        return Collections.emptyMap();
    }

    /** Connections from DriverManager, one a call. */
    static class DriverDataSource implements DataSource {
        final String url;
        final String user;
        final String password;

        DriverDataSource(String url, String user, String password) {
            this.url = url;
            this.user = user;
            this.password = password;
        }

        @Override
        public Connection getConnection() throws SQLException {
            return getConnection(user, password);
        }

        @Override
        public Connection getConnection(String user, String password) throws SQLException {
            return DriverManager.getConnection(url, user, password == null ? "" : password);
        }

        @Override
        public PrintWriter getLogWriter() {
            return null;
        }

        @Override
        public void setLogWriter(PrintWriter out) {}

        @Override
        public void setLoginTimeout(int seconds) {}

        @Override
        public int getLoginTimeout() {
            return 0;
        }

        @Override
        public Logger getParentLogger() throws SQLFeatureNotSupportedException {
            throw new SQLFeatureNotSupportedException();
        }

        @Override
        public <T> T unwrap(Class<T> iface) throws SQLException {
            throw new SQLException("Not a wrapper");
        }

        @Override
        public boolean isWrapperFor(Class<?> iface) {
            return false;
        }
    }
}
