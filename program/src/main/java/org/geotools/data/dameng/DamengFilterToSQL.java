/*
 * Filter-to-SQL encoder for Dameng that adds nothing to the inherited base behaviour.
 */
package org.geotools.data.dameng;

import org.geotools.data.jdbc.FilterToSQL;

public class DamengFilterToSQL extends FilterToSQL {
}
