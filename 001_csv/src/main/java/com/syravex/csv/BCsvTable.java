package com.syravex.csv;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Preview of an import: copies of the device's columns in columnSet, and one BCsvRecord child per
 * row that the device's row rule takes.
 */
public class BCsvTable
  extends BComponent
{
  ////////////////////////////////////////////////////////////////
  // Property - columnSet
  ////////////////////////////////////////////////////////////////

  public BComponent getColumnSet() { return (BComponent)get(columnSet); }

  public void setColumnSet(BComponent v) { set(columnSet, v, null); }

  //@ Copies of the columns the rows were read with.
  public static final Property columnSet = newProperty(0, new BComponent(), null);

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvTable.class);

  public BIcon getIcon() { return icon; }

  private static BIcon icon = BIcon.std("table.png");
}
