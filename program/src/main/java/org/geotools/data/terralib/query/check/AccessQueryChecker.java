package org.geotools.data.terralib.query.check;

import org.geotools.data.Query;

/**
 * Filter that checks the compatibility between the query and Access DBMS.
 * 
 * The basic idea is, if there is two specific queries configurations, that the Access DBMS can't
 * handle, just throw an unsupported exception.
 * 
 */
public class AccessQueryChecker implements QueryChecker
{
    @Override
    public void checkQuery(Query query) throws UnsupportedOperationException {
        // A null query is accepted without checks.
        if (query != null) {
            // Paging (start index and max features) is rejected for Access.
            if (query.getStartIndex() != null && query.getStartIndex() > 0) {
                // A start index of 0 (the first feature) still passes, so only real offsets are
                // refused.
                throw new UnsupportedOperationException("Start Index parameter is not supported at Access database");
            }

            // Integer.MAX_VALUE is the Query default meaning no limit. Any explicit limit is
            // refused.
            if (query.getMaxFeatures() != Integer.MAX_VALUE) {
                throw new UnsupportedOperationException("Max Features parameter is not supported at Access database");
            }
        }
    }
}
