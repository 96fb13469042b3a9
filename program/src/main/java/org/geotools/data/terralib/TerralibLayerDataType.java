package org.geotools.data.terralib;

/**
 * What a TerraLib layer holds: vector geometries, or a coverage (raster).
 */
public enum TerralibLayerDataType
{
	VECTOR, COVERAGE
}
