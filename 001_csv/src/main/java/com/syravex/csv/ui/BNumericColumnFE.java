package com.syravex.csv.ui;

import com.syravex.csv.column.BCsvNumericColumn;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * <code>BNumericColumnFE</code> is the field editor
 * for {@link BCsvNumericColumn} properties.
 *
 */
public class BNumericColumnFE
    extends BColumnFE
{

////////////////////////////////////////////////////////////////
// Type Info
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericColumnFE.class);

////////////////////////////////////////////////////////////////
// AbstractFieldEditor
////////////////////////////////////////////////////////////////

  /**
   * Return the type of column supported by this FE.
   */
  protected BTypeSpec getColumnType()
  {
    // Selects which kind of column this editor offers; only numeric column names are listed.
    return BCsvNumericColumn.TYPE.getTypeSpec();
  }

}
