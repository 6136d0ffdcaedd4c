/*
 * Narrows the inherited column editor so that its drop-down lists only the csv device's columns
 * that have the boolean column type.
 */
package com.syravex.csv.ui;

import com.syravex.csv.column.BCsvBooleanColumn;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public class BBooleanColumnFE
    extends BColumnFE
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE;

  public Type getType() { return TYPE; }


  
  static
  {
    TYPE = Sys.loadType(BBooleanColumnFE.class);
  }


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

    protected BTypeSpec getColumnType(){
        // The parent's load passes this spec to the device's column-name lookup, which filters the
        // list.
        return BCsvBooleanColumn.TYPE.getTypeSpec();
    }
    
}
