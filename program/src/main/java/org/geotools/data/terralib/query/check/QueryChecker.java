package org.geotools.data.terralib.query.check;

import org.geotools.data.Query;

/**
 * Interface for class that checks if a query is compatible or not with the target DBMS.
 * 
 */
public interface QueryChecker
{
    /**
     * Check if the query is well formed for the internal DBMS.
     * 
     * This method checks if some attribute of the given filter is compatible with the DBMS used to
     * store the TerraLib data. If some attribute is incompatible an UnsupportedOperation will be
     * thrown.
     * 
     * @param query the query to be checked.
     */
    public void checkQuery(Query query) throws UnsupportedOperationException;
}
