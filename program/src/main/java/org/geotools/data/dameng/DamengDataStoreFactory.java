/*
 * Registers the Dameng database with the GeoTools JDBC store machinery by supplying the driver
 * class, database id, validation query and the parameters a caller may pass. The base factory
 * builds the plain dialect through createSQLDialect. createDataStoreInternal then swaps in the
 * prepared-statement dialect when the caller sets the flag.
 */
package org.geotools.data.dameng;

import java.io.IOException;
import java.util.Map;

import org.geotools.jdbc.JDBCDataStore;
import org.geotools.jdbc.JDBCDataStoreFactory;
import org.geotools.jdbc.SQLDialect;

/**
 * DataStoreFactory for Dameng database
 */
public class DamengDataStoreFactory extends JDBCDataStoreFactory {

    /** parameter for database type */
    public static final Param DBTYPE =
            new Param("dbtype", String.class, "Type", true, "dm");

    /** parameter for database port */
    public static final Param PORT =
            new Param("port", Integer.class, "Port", true, 5236);

    /**
     * Force the use of prepared statements
     */
    public static final Param PREPARED_STATEMENTS =
            new Param(
                    "preparedStatements",
                    Boolean.class,
                    "Use prepared statements",
                    false,
                    Boolean.FALSE);

    @Override
    public String getDisplayName() {
        return "Dameng";
    }

    @Override
    public String getDescription() {
        return "Dameng Database";
    }

    @Override
    protected SQLDialect createSQLDialect(JDBCDataStore dataStore) {
        return new DamengDialect(dataStore);
    }

    @Override
    protected String getDatabaseID() {
        // The id is the default value of the dbtype parameter, "dm", so the id and the parameter's
        // default stay in step.
        return (String) DBTYPE.sample;
    }

    @Override
    protected String getDriverClassName() {
        return "dm.jdbc.driver.DmDriver";
    }

    @Override
    protected String getValidationQuery() {
        return "select now();";
    }

    @Override
    protected void setupParameters(Map parameters) {
        // The base entries are added first, so the puts below replace any base entry that shares
        // the same key.
        super.setupParameters(parameters);
        parameters.put(DBTYPE.key, DBTYPE);
        parameters.put(PORT.key, PORT);
        parameters.put(PREPARED_STATEMENTS.key, PREPARED_STATEMENTS);
        parameters.put(MAX_OPEN_PREPARED_STATEMENTS.key, MAX_OPEN_PREPARED_STATEMENTS);
    }

    @Override
    protected JDBCDataStore createDataStoreInternal(JDBCDataStore dataStore, Map params)
            throws IOException {
        // A missing or null value fails the TRUE check, so only an explicit true replaces the
        // dialect set up by createSQLDialect.
        Boolean usePs = (Boolean) PREPARED_STATEMENTS.lookUp(params);
        if (Boolean.TRUE.equals(usePs)) {
            dataStore.setSQLDialect(new DamengDialectPrepared(dataStore));
        }

        return dataStore;
    }
}
