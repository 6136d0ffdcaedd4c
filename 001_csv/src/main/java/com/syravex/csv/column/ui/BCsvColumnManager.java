package com.syravex.csv.column.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;

/**
 * A manager view for defining individual csv columns.
 */
public class BCsvColumnManager
  extends BAbstractManager
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
/**
 * The Type for this class.
 */
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BCsvColumnManager.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  protected MgrController makeController()
  {
    // The controller, learn, model and state below are built to work together. The learn and state
    // pass the discovery job and its results between them.
    return new CsvColumnController(this);
  }

  @Override
  protected MgrLearn makeLearn()
  {
    return new CsvColumnLearn(this);
  }

  @Override
  protected MgrModel makeModel()
  {
    return new CsvColumnModel(this);
  }

  @Override
  protected MgrState makeState()
  {
    // The state keeps discovered rows across view changes while the same component stays shown.
    return new CsvColumnState();
  }
}
