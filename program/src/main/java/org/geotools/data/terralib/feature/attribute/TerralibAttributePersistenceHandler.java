package org.geotools.data.terralib.feature.attribute;

import java.io.IOException;
import java.util.Map;

import org.opengis.feature.Feature;
import org.opengis.feature.type.FeatureType;

/**
 *
 * This interface represents a handler responsible to execute DDL and DML
 * statements over the Terralib database structure.
 *
 */
public interface TerralibAttributePersistenceHandler {

    /**
     * Checks if this handler can process the attributes of a given feature type
     *
     * @param featureTypeName
     * @param operation
     * @return true or false
     */
    public boolean canProcess(String featureTypeName,
            TerralibAttributePersistenceHandlerTypeOperation operation);

    /**
     * Inserts the attribute values of this feature.
     *
     * @param feature
     * @throws IOException
     */
    public void insertFeatureAttributes(Feature feature) throws IOException;

    /**
     * Updates the attribute values of this feature.
     *
     * @param feature
     * @throws IOException
     */
    public void updateFeatureAttributes(Feature feature) throws IOException;

    /**
     * Removes the attribute values of a given objectId.
     *
     * @param objectId a feature object id.
     * @throws IOException
     */
    public void removeFeatureAttributes(String objectId) throws IOException;

    /**
     * Creates the attributes of this feature type.
     * 
     * @param featureType
     * @return the created attribute table names
     * @throws IOException
     */
    public Map<String, String> createFeatureTypeAttributes(
            FeatureType featureType) throws IOException;

    /**
     * Undo the create feature type execution.
     *
     * @param featureType
     * @param attributeTableMap the created attribute table names
     * @throws IOException
     */
    public void undoCreateFeatureTypeAttributes(FeatureType featureType,
            Map<String, String> attributeTableMap) throws IOException;

    /**
     * Removes the attributes of this feature type.
     *
     * @param featureType
     * @throws IOException
     */
    public void dropFeatureTypeAttributes(FeatureType featureType)
            throws IOException;

    /**
     *
     * Removes all the attributes of a given feature type name
     *
     * @param typeName
     * @throws IOException
     */
    public void removeAll(String typeName) throws IOException;
}
