package org.geotools.data.terralib.feature.attribute;

/**
 *
 * This enum represents possible operations performed in a given feature type.
 *
 */
public enum TerralibAttributePersistenceHandlerTypeOperation {

    /**
     * Passed to canProcess so a handler can accept some operations on a type and decline others.
     */
    INSERT, UPDATE, REMOVE, CREATE_FEATURE_TYPE, DROP_FEATURE_TYPE
}
