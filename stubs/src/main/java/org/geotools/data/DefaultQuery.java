/*
 * Stand-in for GeoTools 2.x DefaultQuery, which GeoTools 24 dropped: a Query of a type name and a
 * filter.
 */
package org.geotools.data;

import org.opengis.filter.Filter;

public class DefaultQuery extends Query {

    public DefaultQuery(String typeName, Filter filter) {
        super(typeName, filter);
    }
}
