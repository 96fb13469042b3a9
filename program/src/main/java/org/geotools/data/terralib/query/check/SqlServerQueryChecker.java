package org.geotools.data.terralib.query.check;

import org.geotools.data.Query;

/**
 * Filter that checks the compatibility between the query and SQL Server DBMS.
 * 
 * Currently every query is accepted.
 * 
 */
public class SqlServerQueryChecker implements QueryChecker
{

    /** 
     * {@inheritDoc}
     */
    @Override
    public void checkQuery(Query query) throws UnsupportedOperationException
    {
    }

}
