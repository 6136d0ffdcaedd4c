/*
 * Workbench manager view for CSV history descriptors that builds its controller, learn tree and
 * model around this manager, plus a state object that keeps discovery results.
 */
package com.syravex.csv.export.history.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;

public class BCsvHistoryManager 
  extends BAbstractManager
{
  public Type getType()
  {
    return TYPE;
  }
  /**
   * The controller's discover starts the device extension's discovery job, whose results the learn
   * object shows.
   */
  protected MgrController makeController()
  {
    return new CsvHistoryController(this);
  }

  protected MgrLearn makeLearn()
  {
    return new CsvHistoryLearn(this);
  }

  protected MgrModel makeModel()
  {
    return new CsvHistoryModel(this);
  }

  protected MgrState makeState()
  {
    return new CsvHistoryState();
  }
  

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BCsvHistoryManager.class);

}
