/*
 * Maps geometry representations to the bit-flag codes used by native calls, from 1 for TePOLYGONS
 * up to 8192 for TeCOVERAGE. Each constant passes its code explicitly, so codes do not follow
 * declaration order.
 */
package org.geotools.data.terralib.swig;

public enum TeGeomRep {
  TePOLYGONS(1),
  TeLINES(2),
  TePOINTS(4),
  TeSAMPLES(8),
  TeCONTOURS(16),
  TeARCS(32),
  TeNODES(64),
  TeTEXT(128),
  TeCELLS(256),
  TeRASTER(512),
  TeRASTERFILE(1024),
  TeGEOMETRYNONE(2048),
  TeSHAPEFILE(4096),
  TeCOVERAGE(8192);

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Index i holds code 2 to the power i, which never equals i, so the array shortcut never
   * matches. For example, 1 checks index 1, finds TeLINES with 2, and the scan returns TePOLYGONS,
   * while 3 matches nothing and throws.
   */
  public static TeGeomRep swigToEnum(int swigValue) {
    TeGeomRep[] swigValues = TeGeomRep.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (TeGeomRep swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + TeGeomRep.class + " with value " + swigValue);
  }

  private TeGeomRep() {
    this.swigValue = SwigNext.next++;
  }

  private TeGeomRep(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  private TeGeomRep(TeGeomRep swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
