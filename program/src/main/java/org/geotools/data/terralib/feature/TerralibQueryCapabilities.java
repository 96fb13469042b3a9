/*
 * Reports sorting as supported for any sort attributes and reports offsets as supported,
 * overriding the QueryCapabilities defaults.
 */
package org.geotools.data.terralib.feature;

import org.geotools.data.QueryCapabilities;
import org.opengis.filter.sort.SortBy;

public class TerralibQueryCapabilities extends QueryCapabilities{
	@Override
	public boolean supportsSorting(SortBy[] sortAttributes) {
		return true;
	}
	@Override
	public boolean isOffsetSupported() {
		return true;
	}
}
