/*
 * Tests the grid-coverage data store: a small ArcGrid file written into a temporary folder is
 * opened through DataStoreFinder and through the factory. The feature source's coverage reader is
 * then checked against the grid's extent and CRS. Other tests build
 * DefaultGridCoverageFeatureSource directly over in-memory stores. There the reader comes from the
 * one feature's grid attribute, which lets the tests reach the reader's error paths. Listener
 * registration, which depends on the kind of store underneath, is tested the same way.
 */
package org.geotools.data.gridcoverage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.geotools.coverage.grid.io.AbstractGridCoverage2DReader;
import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.DataUtilities;
import org.geotools.data.FeatureListener;
import org.geotools.data.collection.CollectionDataStore;
import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.data.gridcoverage.exception.DataAccessGridCoverageException;
import org.geotools.data.memory.MemoryDataStore;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.CRS;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.opengis.feature.simple.SimpleFeatureType;

public class GridCoverageDataStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An ASCII grid of 4 by 2 cells of 0.5 from (10, 20), in WGS84. */
    File grid() throws IOException {
        // The extent follows from the header: 4 columns of 0.5 span x from 10 to 12, and 2 rows
        // span y from 20 to 21, which is what assertReadsTheGrid expects. Each test gets a fresh
        // temporary folder, so the fixed file names never clash.
        File file = folder.newFile("dem.asc");
        Files.write(file.toPath(), ("ncols 4\nnrows 2\nxllcorner 10\nyllcorner 20\ncellsize 0.5\n"
                + "NODATA_value -9999\n1 2 3 4\n5 6 7 8\n").getBytes());
        // The .prj file shares the grid's base name so that the reader picks up WGS84 as the
        // grid's CRS.
        Files.write(new File(folder.getRoot(), "dem.prj").toPath(), DefaultGeographicCRS.WGS84.toWKT().getBytes());
        return file;
    }

    static void assertReadsTheGrid(AbstractGridCoverage2DReader reader) {
        // Corners are compared exactly, with a delta of 0. The CRS is compared ignoring metadata,
        // since the one parsed from the .prj need not carry the same names as the constant.
        assertArrayEquals(new double[] {10, 20}, reader.getOriginalEnvelope().getLowerCorner().getCoordinate(), 0);
        assertArrayEquals(new double[] {12, 21}, reader.getOriginalEnvelope().getUpperCorner().getCoordinate(), 0);
        assertTrue(CRS.equalsIgnoreMetadata(DefaultGeographicCRS.WGS84, reader.getCoordinateReferenceSystem()));
    }

    @Test
    public void finderOpensTheCoverageOfAUrl() throws Exception {
        Map<String, Serializable> params = new HashMap<>();
        // Only a URL is given, so the format has to be found from the file itself; it is reported
        // as ArcGrid.
        params.put("url", grid().toURI().toURL());
        DataStore store = DataStoreFinder.getDataStore(params);
        assertTrue(store instanceof GridCoverageDataStore);
        GridCoverageFeatureSource source = (GridCoverageFeatureSource) store.getFeatureSource(store.getTypeNames()[0]);
        assertReadsTheGrid(source.getCoverageReader());
        assertEquals("ArcGrid", source.getCoverageReader().getFormat().getName());
        // The store and its feature source hand out the same reader instance.
        assertSame(source.getCoverageReader(), ((GridCoverageDataStore) store).getCoverageReader());

        // Naming the format explicitly as ARCGRID also yields a store that reads the same grid.
        params.put("format", "ARCGRID");
        assertReadsTheGrid(((GridCoverageDataStore) DataStoreFinder.getDataStore(params)).getCoverageReader());
    }

    @Test
    public void factoryRefusesWhatNoFormatReads() throws Exception {
        GridCoverageDataStoreFactory factory = new GridCoverageDataStoreFactory();
        File text = folder.newFile("notes.txt");
        Files.write(text.toPath(), "not a grid\n".getBytes());
        Map<String, Serializable> params = new HashMap<>();
        params.put("url", text.toURI().toURL());
        // A file no format can read is refused by canProcess, and it makes createDataStore throw
        // IOException rather than return null.
        assertFalse(factory.canProcess(params));
        try {
            factory.createDataStore(params);
            fail("a store was made of a file no format reads");
        } catch (IOException expected) {
        }
        params.put("url", grid().toURI().toURL());
        // A readable grid is still refused when the named format doesn't exist.
        params.put("format", "no such format");
        assertFalse(factory.canProcess(params));
        try {
            // Missing input is an error, not a false answer: canProcess throws
            // IllegalArgumentException on an empty map, and createDataStore throws
            // NullPointerException on null.
            factory.canProcess(new HashMap<>());
            fail("empty params were taken");
        } catch (IllegalArgumentException expected) {
        }
        try {
            factory.createDataStore(null);
            fail("null params were taken");
        } catch (NullPointerException expected) {
        }
    }

    /** A source over one feature whose grid attribute holds the value, or over none. */
    static DefaultGridCoverageFeatureSource sourceWithGrid(Class<?> binding, Object grid) {
        SimpleFeatureTypeBuilder tb = new SimpleFeatureTypeBuilder();
        tb.setName("coverage");
        tb.add("grid", binding);
        SimpleFeatureType type = tb.buildFeatureType();
        ListFeatureCollection features = new ListFeatureCollection(type);
        if (grid != Void.class) {
            features.add(SimpleFeatureBuilder.build(type, new Object[] {grid}, null));
        }
        return new DefaultGridCoverageFeatureSource(new CollectionDataStore(features), type);
    }

    @Test
    public void coverageReaderErrorPaths() throws Exception {
        // Each case is a binding, a grid value and a word the error message must contain. The
        // three cases are no feature, a null grid, and a value that isn't a coverage reader.
        Object[][] cases = {{Object.class, Void.class, "one Feature"}, {Object.class, null, "'grid' column"},
            {String.class, "not a reader", "AbstractGridCoverage2DReader"}};
        for (Object[] c : cases) {
            try {
                sourceWithGrid((Class<?>) c[0], c[1]).getCoverageReader();
                fail("a reader came back for " + c[1]);
            } catch (DataAccessGridCoverageException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains((String) c[2]));
            }
        }
    }

    @Test
    public void listenersNeedAnAbstractDataStore() throws Exception {
        FeatureListener listener = event -> { };
        // The store under this source accepts a listener. The MemoryDataStore-backed source below
        // refuses both adding and removing one with UnsupportedOperationException.
        sourceWithGrid(Object.class, null).addFeatureListener(listener);
        SimpleFeatureType type = DataUtilities.createType("coverage", "grid:String");
        DefaultGridCoverageFeatureSource source = new DefaultGridCoverageFeatureSource(new MemoryDataStore(), type,
                Collections.emptySet());
        try {
            source.addFeatureListener(listener);
            fail("a listener was added to a store with no listener manager");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            source.removeFeatureListener(listener);
            fail("a listener was removed from a store with no listener manager");
        } catch (UnsupportedOperationException expected) {
        }
    }
}
