/*
 * Workbench manager view for CSV filters. It supplies a CsvFilterModel that defines the rows and
 * columns, and a CsvFilterController that routes double-clicks on the shortcut icons.
 */
package com.syravex.csv.filter.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;

/**
 * Manager view for CSV filters.
 */
public class BCsvFilterManager
  extends BAbstractManager
{
  //////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BCsvFilterManager.class);

  //////////////////////////////////////////////
  // Lifecycle
  //////////////////////////////////////////////

  protected MgrModel makeModel() { return new CsvFilterModel(this); }

  /**
   * Each manager builds its own controller, bound to itself.
   */
  protected MgrController makeController() { return new CsvFilterController(this); }
}
