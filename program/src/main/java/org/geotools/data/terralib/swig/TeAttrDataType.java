/*
 * Maps attribute data types to the integer codes exchanged with native calls. Every constant uses
 * the no-argument constructor, so codes run from 0 in declaration order: TeSTRING is 0, TeREAL 1,
 * TeRASTERTYPE 21. Inserting or reordering constants changes these codes.
 */
package org.geotools.data.terralib.swig;

public enum TeAttrDataType {
  TeSTRING,
  TeREAL,
  TeINT,
  TeDATETIME,
  TeBLOB,
  TeOBJECT,
  TeCHARACTER,
  TeUNKNOWN,
  TeUNSIGNEDINT,
  TePOINTTYPE,
  TeLINE2DTYPE,
  TePOLYGONTYPE,
  TeCELLTYPE,
  TeTEXTTYPE,
  TeNODETYPE,
  TePOINTSETTYPE,
  TeLINESETTYPE,
  TePOLYGONSETTYPE,
  TeCELLSETTYPE,
  TeTEXTSETTYPE,
  TeNODESETTYPE,
  TeRASTERTYPE;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Since each code equals its position, the array lookup answers directly, e.g. 3 gives
   * TeDATETIME; the scan and the exception matter only for values outside 0 to 21.
   */
  public static TeAttrDataType swigToEnum(int swigValue) {
    TeAttrDataType[] swigValues = TeAttrDataType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (TeAttrDataType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + TeAttrDataType.class + " with value " + swigValue);
  }

  private TeAttrDataType() {
    this.swigValue = SwigNext.next++;
  }

  private TeAttrDataType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  private TeAttrDataType(TeAttrDataType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter sits in a nested class because an enum constructor may not read the enum's own
   * non-constant static fields; it starts at 0.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
