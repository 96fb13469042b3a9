/*
 * Stand-in for GeoTools' gt-arcgrid ArcGridFormat (not served): the ESRI ASCII grid format, a text
 * file that starts with a header of ncols, nrows, xllcorner (or xllcenter), yllcorner (or
 * yllcenter) and cellsize.
 */
package org.geotools.gce.arcgrid;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geotools.coverage.grid.io.AbstractGridCoverage2DReader;
import org.geotools.coverage.grid.io.AbstractGridFormat;

public class ArcGridFormat extends AbstractGridFormat {

    static final String[] HEADER = {"ncols", "nrows", "xll", "yll", "cellsize"};

    @Override
    public String getName() {
        return "ArcGrid";
    }

    @Override
    public boolean accepts(Object source) {
        try {
            return header(file(source)) != null;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    @Override
    public AbstractGridCoverage2DReader getReader(Object source) {
        try {
            return new ArcGridReader(this, file(source));
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not read an ASCII grid from " + source, e);
        }
    }

    static File file(Object source) throws IOException {
        try {
            if (source instanceof URL) {
                return new File(((URL) source).toURI());
            }
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new IOException("Not a file: " + source, e);
        }
        if (source instanceof File) {
            return (File) source;
        } else if (source instanceof String) {
            return new File((String) source);
        }
        throw new IOException("Not a file: " + source);
    }

    /** The header's values by lower-case key, or null when the file has no ASCII grid header. */
    static Map<String, String> header(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        Map<String, String> header = new HashMap<>();
        List<String> lines = Files.readAllLines(file.toPath());
        for (int i = 0; i < Math.min(6, lines.size()); i++) {
            String[] entry = lines.get(i).trim().split("\\s+");
            if (entry.length == 2 && Character.isLetter(entry[0].charAt(0))) {
                header.put(entry[0].toLowerCase(), entry[1]);
            }
        }
        for (String key : HEADER) {
            if (header.keySet().stream().noneMatch(k -> k.startsWith(key))) {
                return null;
            }
        }
        return header;
    }
}
