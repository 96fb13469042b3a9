/*
 * Builds grid coverage data stores from a "url" parameter and an optional "format" name. The
 * format is chosen by matching the name against every available grid format; only when reading the
 * name throws is the format found by probing the URL instead. An UnknownFormat result means no
 * match, which canProcess reports as false and createDataStore turns into an IOException.
 * Otherwise the chosen format's reader for the URL is wrapped in a DefaultGridCoverageDataStore.
 */
package org.geotools.data.gridcoverage;

import java.awt.RenderingHints;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.geotools.coverage.grid.io.AbstractGridCoverage2DReader;
import org.geotools.coverage.grid.io.AbstractGridFormat;
import org.geotools.coverage.grid.io.GridFormatFactorySpi;
import org.geotools.coverage.grid.io.GridFormatFinder;
import org.geotools.coverage.grid.io.UnknownFormat;
import org.geotools.data.DataAccessFactory;
import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFactorySpi;
import org.geotools.data.gridcoverage.exception.DataAccessGridCoverageException;

public class GridCoverageDataStoreFactory implements DataStoreFactorySpi {

    /**
     * Location of the coverage, looked up under the key "url".
     */
    public static final DataAccessFactory.Param URLP = new DataAccessFactory.Param("url", URL.class,
            "url to a GridCoverage file");

    /**
     * Format name, compared without regard to case against the name of each available format.
     */
    public static final DataAccessFactory.Param FORMATP = new DataAccessFactory.Param("format",
            String.class, "name of an AbstractGridFormat");

    public DataStore createDataStore(Map<String, Serializable> params) throws IOException
    {
        // Null or empty params fail with runtime exceptions rather than IOException.
        if (params == null)
            throw new NullPointerException("params can't be null");

        if (params.size() == 0)
            throw new IllegalArgumentException("params can't be empty");

        // A failed URL lookup throws IOException straight out of this method.
        URL url = (URL) URLP.lookUp(params);

        AbstractGridFormat gridFormat = getFormat(params);
        if (gridFormat instanceof UnknownFormat) {
            throw new IOException(
                    "Could not find an appropriate AbstractGridFormat for parameters '"
                            + params.toString() + "'");
        }

        // The reader comes from the chosen format for the looked-up URL.
        AbstractGridCoverage2DReader reader = gridFormat.getReader(url);

        try {
            return new DefaultGridCoverageDataStore(reader);
        } catch (DataAccessGridCoverageException e) {
            // A failure while wrapping the reader is reported as IOException naming the reader.
            throw new IOException("Could not instantiate a datastore with reader '"
                    + reader.toString() + "'");
        }
    }

    public DataStore createNewDataStore(Map<String, Serializable> params) throws IOException
    {
        // Only existing coverages are opened; creating a new store always throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    protected AbstractGridFormat getFormat(String formatName) {

        // Each factory creates a fresh format instance, and the first one whose name equals
        // formatName ignoring case wins, so "abc" matches a format named "ABC"; if none matches,
        // the result is UnknownFormat.
        Set<GridFormatFactorySpi> factories = GridFormatFinder.getAvailableFormats();

        for (GridFormatFactorySpi factory : factories) {
            AbstractGridFormat format = factory.createFormat();
            if (format.getName().equalsIgnoreCase(formatName)) {
                return format;
            }
        }

        return new UnknownFormat();
    }

    protected AbstractGridFormat getFormat(Map<String, Serializable> params) {

        URL url = null;
        // If the URL cannot be looked up, the result is UnknownFormat and the format name is never
        // tried.
        try {
            url = (URL) URLP.lookUp(params);
        } catch (IOException e) {
            return new UnknownFormat();
        }

        try {
            String formatName = (String) FORMATP.lookUp(params);
            return getFormat(formatName);
        } catch (IOException ioe) {

            // The URL probe runs only when the format lookup throws IOException, and any exception
            // from the probe yields UnknownFormat.
            try {
                return GridFormatFinder.findFormat(url);
            } catch (Exception e) {
                return new UnknownFormat();
            }
        }
    }

    public boolean canProcess(Map<String, Serializable> params) {
        if (params == null)
            throw new NullPointerException("params can't be null");

        // Null or empty params throw here instead of returning false.
        if (params.size() == 0)
            throw new IllegalArgumentException("params can't be empty");

        AbstractGridFormat gridFormat = getFormat(params);
        // Any format other than UnknownFormat counts as processable.
        if (gridFormat instanceof UnknownFormat) {
            return false;
        } else {
            return true;
        }
    }

    public String getDescription() {
        return "GridCoverage raster files";
    }

    public String getDisplayName() {
        return "GridCoverage";
    }

    public DataAccessFactory.Param[] getParametersInfo() {
        return new DataAccessFactory.Param[]{URLP, FORMATP};
    }

    public boolean isAvailable() {

        try {
            // Naming these classes forces them to resolve, and an Exception while doing so reports
            // the factory as unavailable.
            GridFormatFinder.class.getName();
            AbstractGridCoverage2DReader.class.getName();
            DefaultGridCoverageDataStore.class.getName();

            return true;

        } catch (Exception e) {
            return false;
        }
    }

    public Map<RenderingHints.Key, ?> getImplementationHints() {
        // The factory declares no implementation hints.
        return Collections.emptyMap();
    }

}
