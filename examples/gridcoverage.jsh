// The grid coverage store found by DataStoreFinder for the URL of an ESRI ASCII grid,
// giving back the coverage reader through its feature source and through the store.
import java.io.Serializable;
import java.nio.file.*;
import java.util.*;
import org.geotools.data.*;
import org.geotools.data.gridcoverage.*;
Path asc = Files.createTempFile("dem", ".asc");
Files.writeString(asc, "ncols 3\nnrows 2\nxllcorner 100\nyllcorner 30\ncellsize 0.25\n1 2 3\n4 5 6\n");
Map<String, Serializable> params = new HashMap<>();
params.put("url", asc.toUri().toURL());
DataStore store = DataStoreFinder.getDataStore(params);
var source = (GridCoverageFeatureSource) store.getFeatureSource(store.getTypeNames()[0]);
var reader = source.getCoverageReader();
System.out.println(store.getClass().getSimpleName() + " over " + reader.getFormat().getName());
System.out.println("envelope " + reader.getOriginalEnvelope());
System.out.println("same reader from the store: " + (reader == ((GridCoverageDataStore) store).getCoverageReader()));
/exit
