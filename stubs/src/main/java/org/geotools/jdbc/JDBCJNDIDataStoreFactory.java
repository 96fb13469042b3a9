/*
 * Stand-in for GeoTools' gt-jdbc JDBCJNDIDataStoreFactory (not served): opens the store of the
 * wrapped factory on a DataSource looked up in JNDI under jndiReferenceName.
 */
package org.geotools.jdbc;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public abstract class JDBCJNDIDataStoreFactory extends JDBCDataStoreFactory {

    public static final Param JNDI_REFNAME = new Param("jndiReferenceName", String.class,
            "JNDI reference name", true);

    protected final JDBCDataStoreFactory delegate;

    protected JDBCJNDIDataStoreFactory(JDBCDataStoreFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String getDatabaseID() {
        return delegate.getDatabaseID();
    }

    @Override
    protected String getDriverClassName() {
        return delegate.getDriverClassName();
    }

    @Override
    protected SQLDialect createSQLDialect(JDBCDataStore dataStore) {
        return delegate.createSQLDialect(dataStore);
    }

    @Override
    protected JDBCDataStore createDataStoreInternal(JDBCDataStore dataStore, Map params)
            throws IOException {
        return delegate.createDataStoreInternal(dataStore, params);
    }

    @Override
    public String getDisplayName() {
        return delegate.getDisplayName() + " (JNDI)";
    }

    @Override
    public String getDescription() {
        return delegate.getDescription() + " (JNDI)";
    }

    @Override
    protected void setupParameters(Map parameters) {
        // Only the database type, reference name and schema are declared, where GeoTools' JNDI
        // factory also declares further parameters such as the namespace.
        parameters.put(DBTYPE.key, DBTYPE);
        parameters.put(JNDI_REFNAME.key, JNDI_REFNAME);
        parameters.put(SCHEMA.key, SCHEMA);
    }

    /** The DataSource bound under the reference name. */
    @Override
    public DataSource createDataSource(Map params) throws IOException {
        String name = (String) JNDI_REFNAME.lookUp(params);
        try {
            return (DataSource) new InitialContext().lookup(name);
        } catch (NamingException e) {
            throw new IOException("No DataSource bound under " + name, e);
        }
    }

    @Override
    public boolean canProcess(Map<String, Serializable> params) {
        return super.canProcess(params) && params.get(JNDI_REFNAME.key) != null;
    }
}
