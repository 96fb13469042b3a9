/*
 * Builds Dameng data stores from a JNDI-bound connection source by delegating to
 * DamengDataStoreFactory. It also lists that factory's prepared-statement flag among its own
 * parameters.
 */
package org.geotools.data.dameng;

import java.util.Map;

import org.geotools.jdbc.JDBCJNDIDataStoreFactory;

public class DamengJNDIDataStoreFactory extends JDBCJNDIDataStoreFactory {

    public DamengJNDIDataStoreFactory() {
        super(new DamengDataStoreFactory());
    }

    @Override
    protected void setupParameters(Map parameters) {
        super.setupParameters(parameters);
        parameters.put(
                DamengDataStoreFactory.PREPARED_STATEMENTS.key,
                DamengDataStoreFactory.PREPARED_STATEMENTS);
    }
}
