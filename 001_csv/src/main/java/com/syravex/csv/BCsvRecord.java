package com.syravex.csv;

import com.syravex.csv.column.BCsvStringColumn;
import com.syravex.csv.util.ICsvRecordExt;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One row of a CSV source: its timestamp, and one dynamic property per column named after the
 * column. Extensions that implement ICsvRecordExt are told through recordChanged when the values
 * are copied in. Subclasses declare their own slots (debug, status, facets, column ...), so this
 * class declares timestamp alone.
 */
public class BCsvRecord
  extends BComponent
{
  ////////////////////////////////////////////////////////////////
  // Property - timestamp
  ////////////////////////////////////////////////////////////////

  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }

  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

  //@ When the row was read, or the value of the column named timestamp.
  public static final Property timestamp = newProperty(Flags.SUMMARY, BAbsTime.NULL, null);

  ////////////////////////////////////////////////////////////////
  // Action - updateColumns
  ////////////////////////////////////////////////////////////////

  public void updateColumns() { invoke(updateColumns, null, null); }

  //@ Brings the column properties into line with the device's columns.
  public static final Action updateColumns = newAction(Flags.HIDDEN, null);

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvRecord.class);

  public BCsvRecord() {}

  public BCsvRecord(BAbsTime time) { setTimestamp(time); }

  public BIcon getIcon() { return icon; }

  ////////////////////////////////////////////////////////////////
  // Record
  ////////////////////////////////////////////////////////////////

  /**
   * Takes the timestamp and column values of another record: columns this record has are set,
   * others are added. Frozen slots of a subclass are never overwritten by a column of the same
   * name. The extensions are told once all values are in.
   */
  public synchronized void copyFrom(BCsvRecord from)
  {
    setTimestamp(from.getTimestamp());
    Property[] props = from.getDynamicPropertiesArray();
    for (int i = 0; i < props.length; i++)
    {
      BValue v = from.get(props[i]);
      if (!isColumnValue(v)) continue;
      Property own = getProperty(props[i].getName());
      if (own == null) add(props[i].getName(), v.newCopy(true));
      else if (own.isDynamic() && isColumnValue(get(own))) set(own, v.newCopy(true));
    }
    fireRecordChanged();
  }

  /**
   * Removes column properties whose column is gone and adds the device's columns that are
   * missing, holding the column's default value. The timestamp column fills the timestamp slot.
   * Runs when the record starts, so a record or filter added to a running device has its columns.
   */
  public synchronized void doUpdateColumns()
  {
    BAbstractImportDevice device = getCsvDevice();
    if (device == null) return;
    BCsvStringColumn[] columns = device.getColumns().getColumns();
    Property[] props = getDynamicPropertiesArray();
    for (int i = 0; i < props.length; i++)
    {
      if (!isColumnValue(get(props[i]))) continue;
      boolean found = false;
      for (int j = 0; j < columns.length && !found; j++)
        found = columns[j].getColumnName().equals(props[i].getName());
      if (!found) remove(props[i]);
    }
    for (int j = 0; j < columns.length; j++)
    {
      String name = columns[j].getColumnName();
      if (getSlot(name) == null) add(name, columns[j].getDefaultValue().newCopy(true));
    }
  }

  public void started() throws Exception { doUpdateColumns(); }

  /**
   * Sets the status of every column value to the device's status.
   */
  public void updateStatus(BStatus s)
  {
    Property[] props = getDynamicPropertiesArray();
    for (int i = 0; i < props.length; i++)
    {
      BValue v = get(props[i]);
      if (v instanceof BStatusValue) ((BStatusValue)v).setStatus(s);
    }
  }

  /**
   * The timestamp and each column value, keyed by name; a status value gives its plain value.
   */
  public BFacets toFacets()
  {
    BFacets facets = BFacets.make("timestamp", getTimestamp());
    Property[] props = getDynamicPropertiesArray();
    for (int i = 0; i < props.length; i++)
    {
      BValue v = get(props[i]);
      if (!isColumnValue(v)) continue;
      if (v instanceof BStatusValue) v = ((BStatusValue)v).getValueValue();
      facets = BFacets.make(facets, props[i].getName(), v);
    }
    return facets;
  }

  /**
   * The nearest import device above this record, or null.
   */
  public BAbstractImportDevice getCsvDevice()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BAbstractImportDevice) return (BAbstractImportDevice)p;
    return null;
  }

  protected void fireRecordChanged()
  {
    BComponent[] kids = getChildComponents();
    for (int i = 0; i < kids.length; i++)
      if (kids[i] instanceof ICsvRecordExt) ((ICsvRecordExt)kids[i]).recordChanged();
  }

  /** Column values are status values and simples; extensions and links are not. */
  private static boolean isColumnValue(BValue v)
  {
    return v instanceof BStatusValue || v instanceof javax.baja.sys.BSimple;
  }

  private static BIcon icon = BIcon.std("doc.png");
}
