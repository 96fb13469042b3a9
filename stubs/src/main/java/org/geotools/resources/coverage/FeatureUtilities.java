/*
 * Stand-in for GeoTools' gt-coverage FeatureUtilities (not served): wraps a grid coverage reader
 * as one feature whose "grid" attribute holds the reader, with the coverage's footprint.
 */
package org.geotools.resources.coverage;

import java.util.Collections;

import org.geotools.coverage.grid.io.AbstractGridCoverage2DReader;
import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.geometry.GeneralEnvelope;
import org.geotools.geometry.jts.JTS;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.locationtech.jts.geom.Polygon;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.parameter.GeneralParameterValue;

public final class FeatureUtilities {

    private FeatureUtilities() {}

    public static FeatureCollection<SimpleFeatureType, SimpleFeature> wrapGridCoverageReader(
            AbstractGridCoverage2DReader reader, GeneralParameterValue[] params) {
        SimpleFeatureTypeBuilder tb = new SimpleFeatureTypeBuilder();
        tb.setName("GridCoverage");
        tb.add("geom", Polygon.class, reader.getCoordinateReferenceSystem());
        tb.add("grid", AbstractGridCoverage2DReader.class);
        tb.add("params", GeneralParameterValue[].class);
        SimpleFeatureType type = tb.buildFeatureType();
        GeneralEnvelope envelope = reader.getOriginalEnvelope();
        Polygon footprint = JTS.toGeometry(new ReferencedEnvelope(envelope));
        SimpleFeature feature = SimpleFeatureBuilder.build(type, new Object[] {footprint, reader, params}, null);
        return new ListFeatureCollection(type, Collections.singletonList(feature));
    }
}
