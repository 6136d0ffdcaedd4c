/*
 * Keeps the learn tree roots and the discovery job across reloads of the manager. They are
 * restored only when the manager reopens on the same device ord they were saved for.
 */
package com.syravex.csv.export.history.ui;

import com.syravex.csv.export.history.BCsvHistoryDiscoveryJob;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Slot;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrState;

public class CsvHistoryState 
  extends MgrState
{

  protected void saveForType(BAbstractManager mgr)
  {
    super.saveForType(mgr);
    CsvHistoryLearn learn = asLearn(mgr.getLearn());
    savedOrd = deviceOrd(mgr.getCurrentValue().asComponent());
    roots = learn.getRoots();
    job = learn.getCsvJob();
  }

  protected void restoreForType(BAbstractManager mgr)
  {
    super.restoreForType(mgr);
    BOrd current = deviceOrd(mgr.getCurrentValue().asComponent());
    // With no saved ord, or with a different device, only the base state is restored, so results
    // from another device are not shown.
    if((savedOrd == null) || !savedOrd.equals(current))
      return;
    CsvHistoryLearn learn = asLearn(mgr.getLearn());
    learn.setCsvJob(job);
    learn.updateRoots(roots);
  }

  private final BOrd deviceOrd(BComponent value)
  {
    // The device ord comes from invoking the component's getDeviceOrd action; a component without
    // that slot yields null.
    Slot slot = value.getSlot("getDeviceOrd");
    if(null == slot)
      return null;
    return (BOrd)value.invoke((Action)slot, null);
  }

  private final CsvHistoryLearn asLearn(MgrLearn mgrLearn)
  {
    return (CsvHistoryLearn)mgrLearn ;
  }

  BOrd savedOrd;
  Object[] roots;
  BCsvHistoryDiscoveryJob job;
}
