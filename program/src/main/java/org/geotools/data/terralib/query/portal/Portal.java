package org.geotools.data.terralib.query.portal;

import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;

import java.io.IOException;

import org.geotools.data.terralib.geometry.MultiTextGeometry;

/**
 * Forward cursor over a query result in which one geometry can span several consecutive rows. The
 * fetch methods consume all rows of one object and leave the cursor on the first row of the next
 * object, so the field getters read that row. Implementations in this package wrap either a native
 * DatabasePortal or a JDBC ResultSet. The usual order is close() followed by finalizePortal(). The
 * JDBC implementation tolerates an already closed result in finalizePortal(). The native one
 * releases its lock only once, keeping track of it with a flag.
 */
public interface Portal {

    /**
     * Return a String value representation of a field in the current row.
     * 
     * @param fieldName
     *            the name of the field in the current row
     * @return a String value representation of a field in the current row.
     */
    String getString(String fieldName);

    /**
     * Return an int value representation of a field in the current row
     * 
     * @param fieldName
     *            the name of the field in the current row
     * @return a int value representation of a field in the current row.
     */
    int getInt(String fieldName);

    /**
     * Return an double value representation of a field in the current row
     * 
     * @param fieldName
     *            the name of the field in the current row
     * @return a double value representation of a field in the current row.
     */
    double getDouble(String fieldName);

    /**
     * Return an String with a date value representation of a field in the
     * current row
     * 
     * @param fieldName
     *            the name of the field in the current row
     * @return a String with a date value representation of a field in the
     *         current row.
     */
    String getDate(String fieldName);

    /**
     * Removes the internal resources of the portal.
     * 
     * <p>
     * <i>Note</i>: it is always recommended that you close the portals that
     * are not going to be used anymore
     * </p>
     */
    void close();

    /**
     * Test if this portal has been closed
     * 
     * @return <code>true</code> if the portal has been closed or finished;
     *         <code>false</code> if the portal is open
     */
    boolean isClosed();

    /**
     * Verify if there are more rows available.
     * 
     * @return <code>true</code> if there are more rows; <code>false</code>
     *         if there are no more rows
     */
    boolean hasNext();

    /**
     * Returns the polygon section of a geometry
     * 
     * @return the polygon section of the geometry
     * @throws IOException
     *             if an error occurs while reading the geometry
     */
    MultiPolygon fetchPolygon() throws IOException;

    /**
     * Returns the line section of a geometry
     * 
     * @return the line section of the geometry
     * @throws IOException
     *             if an error occurs while reading the geometry
     */
    MultiLineString fetchLine() throws IOException;

    /**
     * Returns the point section of a geometry
     * 
     * @return the point section of the geometry
     * @throws IOException
     *             if an error occurs while reading the geometry
     */
    MultiPoint fetchPoint() throws IOException;

    /**
     * Returns the TextGeometry representation section of a geometry
     * 
     * @return the text section of the geometry
     * @throws IOException
     *             if an error occurs while reading the geometry
     */
    MultiTextGeometry fetchText() throws IOException;

    /**
     * "Dispose" the memory used by a terralib portal.
     */
    void finalizePortal();

}
