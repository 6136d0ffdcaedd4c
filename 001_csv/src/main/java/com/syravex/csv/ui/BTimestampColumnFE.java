package com.syravex.csv.ui;

import com.syravex.csv.BCsvImportDevice;
import com.syravex.csv.column.BCsvTimestampColumn;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * <code>BTimestampColumnFE</code> is the field editor
 * for {@link BCsvTimestampColumn} properties.
 *
 */
public class BTimestampColumnFE
    extends BColumnFE
{

////////////////////////////////////////////////////////////////
// Type Info
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimestampColumnFE.class);

////////////////////////////////////////////////////////////////
// AbstractFieldEditor
////////////////////////////////////////////////////////////////

  /**
   * Load.  We want to override the base class's column getter.
   * @param cx a <code>Context</code> value
   * @return an <code>Object[]</code> value
   */
  protected Object[] load(Context cx)
  {
    BComplex resolved = getWbShell().getActiveOrd().resolve(this).getComponent();
    // Walks up from the active component to the nearest import device; with none, no names are
    // offered.
    while(!(resolved instanceof BCsvImportDevice))
    {
      if (resolved == null) return new String[0];
      resolved = resolved.getParent();
    }
    // find the columns matching the type
    BComponent names = ((BCsvImportDevice)resolved).getColumnNames(this.getColumnType());
    BString[] columnNames = (BString[]) names.getChildren(BString.class);

    // If the device already has a column named "timestamp", the list is returned unchanged so the
    // name is not offered twice.
    for(int i = columnNames.length; --i >= 0;)
    {
      if (columnNames[i].toString().equals("timestamp"))
        return columnNames;
    }

    // we didn't find it, so lets create the array and put it at the top
    BString[] tmp = new BString[columnNames.length+1];
    tmp[0] = BString.make("timestamp");
    System.arraycopy(columnNames, 0, tmp, 1, columnNames.length);
    return tmp;
  }

  /**
   * Return the type of column supported by this FE.
   */
  protected BTypeSpec getColumnType()
  {
    return BCsvTimestampColumn.TYPE.getTypeSpec();
  }

}
