/*
 * Declines all attribute persistence. canProcess answers false for every feature type name and
 * operation, and each of the seven data and type operations throws UnsupportedOperationException
 * without touching any state. A caller that checks canProcess before calling an operation
 * therefore never reaches the throwing methods.
 */
package org.geotools.data.terralib.feature.attribute;

import java.io.IOException;
import java.util.Map;

import org.opengis.feature.Feature;
import org.opengis.feature.type.FeatureType;

/**
 *
 * This class is a default implemention of TerralibAttributePersistenceHandler.
 *
 * It processes no feature type: canProcess always returns false and every
 * other operation throws UnsupportedOperationException.
 *
 */
public class DefaultTerralibAttributePersistenceHandler implements
        TerralibAttributePersistenceHandler {

    @Override
    public boolean canProcess(String featureTypeName, TerralibAttributePersistenceHandlerTypeOperation typeOperation) {
        // Returns false for any arguments, including null, so no type or operation is ever treated
        // as handled.
        return false;
    }

    @Override
    public void insertFeatureAttributes(Feature feature) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeFeatureAttributes(String featureId)
            throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateFeatureAttributes(Feature feature)
            throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, String> createFeatureTypeAttributes(FeatureType feature)
            throws IOException {
        // Throws instead of returning a map, so undoCreateFeatureTypeAttributes never receives a
        // table-name map produced by this class.
        throw new UnsupportedOperationException();
    }

    @Override
    public void undoCreateFeatureTypeAttributes(FeatureType feature,
            Map<String, String> linkColumns)
            throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void dropFeatureTypeAttributes(FeatureType feature)
            throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeAll(String typeName)
            throws IOException {
        // Throws for every typeName, including an empty or null one.
        throw new UnsupportedOperationException();
    }
}
