package com.syravex.csv.util;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds one column name in slot-escaped form. getColumnDisplay gives the readable text, while
 * toString keeps the escaped form.
 */
public class BColumnRef extends BComponent{
  public BColumnRef() {
  }
  public String getColumnDisplay() {
    // SlotPath escapes a space as "$20", so a stored "Room$20Temp" is displayed as "Room Temp".
    return SlotPath.unescape(getColumn());
  }
  /**
   * Returning false keeps this reference out of the navigation tree.
   */
  public boolean isNavChild() { return false; }
  public String toString(Context context) {
    return getColumn();
  }
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "column"
  
  /**
   * Slot for the {@code column} property.
   * @see #getColumn
   * @see #setColumn
   */
  public static final Property column = newProperty(0, "", null);
  
  /**
   * Get the {@code column} property.
   * @see #column
   */
  public String getColumn() { return getString(column); }
  
  /**
   * Set the {@code column} property.
   * @see #column
   */
  public void setColumn(String v) { setString(column, v, null); }
  
  //endregion Property "column"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BColumnRef.class);

  //endregion Type
  
  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
