/*
 * Stand-in for GeoTools' gt-arcgrid ArcGridReader (not served): reads the envelope of an ESRI ASCII
 * grid from its header, and its CRS from the .prj file beside it (a generic 2D CRS without one).
 */
package org.geotools.gce.arcgrid;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.geotools.coverage.grid.io.AbstractGridCoverage2DReader;
import org.geotools.coverage.grid.io.AbstractGridFormat;
import org.geotools.geometry.GeneralEnvelope;
import org.geotools.referencing.CRS;
import org.geotools.referencing.crs.DefaultEngineeringCRS;
import org.opengis.referencing.FactoryException;

public class ArcGridReader extends AbstractGridCoverage2DReader {

    final AbstractGridFormat format;

    ArcGridReader(AbstractGridFormat format, File file) throws IOException {
        this.format = format;
        Map<String, String> header = ArcGridFormat.header(file);
        if (header == null) {
            throw new IOException(file + " has no ASCII grid header");
        }
        double cols = Double.parseDouble(header.get("ncols"));
        double rows = Double.parseDouble(header.get("nrows"));
        double cell = Double.parseDouble(header.get("cellsize"));
        // a center is half a cell from the lower left corner
        double x = header.containsKey("xllcorner")
                ? Double.parseDouble(header.get("xllcorner")) : Double.parseDouble(header.get("xllcenter")) - cell / 2;
        double y = header.containsKey("yllcorner")
                ? Double.parseDouble(header.get("yllcorner")) : Double.parseDouble(header.get("yllcenter")) - cell / 2;
        File prj = new File(file.getPath().replaceFirst("\\.[^.\\\\/]*$", "") + ".prj");
        try {
            crs = prj.isFile() ? CRS.parseWKT(new String(Files.readAllBytes(prj.toPath())).trim())
                    : DefaultEngineeringCRS.GENERIC_2D;
        } catch (FactoryException e) {
            throw new IOException("Could not read the CRS in " + prj, e);
        }
        originalEnvelope = new GeneralEnvelope(new double[] {x, y}, new double[] {x + cols * cell, y + rows * cell});
        originalEnvelope.setCoordinateReferenceSystem(crs);
    }

    @Override
    public AbstractGridFormat getFormat() {
        return format;
    }
}
