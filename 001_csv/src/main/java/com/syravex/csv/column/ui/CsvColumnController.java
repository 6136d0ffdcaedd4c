/*
 * Runs column discovery when the manager's Discover command fires: after the base handling, it
 * gets a discovery job from the current column extension, gives it to the learn pane and
 * subscribes the manager to the job's events.
 */
package com.syravex.csv.column.ui;

import com.syravex.csv.column.BCsvColumnDeviceExt;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrLearn;

public class CsvColumnController
    extends MgrController
{
  public CommandArtifact doDiscover(Context cx) throws Exception
  {
    super.doDiscover(cx);
    BAbstractManager mgr = getManager();
    BObject cur = mgr.getCurrentValue();
    MgrLearn learn = mgr.getLearn();
    // The cast expects the manager to be viewing a BCsvColumnDeviceExt; any other current value
    // throws ClassCastException.
    learn.setJob(((BCsvColumnDeviceExt)cur).submitDiscoveryJob());
    mgr.registerForComponentEvents(learn.getJob());

    return null;
  }

  public CsvColumnController(BCsvColumnManager mgr)
  {
    super(mgr);
  }
}
