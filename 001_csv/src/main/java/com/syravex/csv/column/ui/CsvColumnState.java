/*
 * Keeps the learn pane's discovered roots and job across navigation. When the view is left with a
 * non-empty learn list, it records the component's handle ord along with them. On return to that
 * same component, it puts the job and roots back into the learn pane.
 */
package com.syravex.csv.column.ui;

import com.syravex.csv.column.BCsvColumnDiscoveryJob;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrState;

public class CsvColumnState extends MgrState
{
  BOrd savedOrd;
  Object[] roots;
  BCsvColumnDiscoveryJob job;

  @Override
  protected void saveForType(BAbstractManager mgr)
  {
    super.saveForType(mgr);
    CsvColumnLearn learn = asLearn(mgr.getLearn());
    if(learn != null)
    {
      Object[] roots = learn.getRoots();
      if(roots != null && roots.length != 0)
      {
        this.savedOrd = mgr.getCurrentValue().asComponent().getHandleOrd();
        this.roots = roots;
        this.job = learn.getCsvJob();
      }
    }
  }

  @Override
  protected void restoreForType(BAbstractManager mgr)
  {
    super.restoreForType(mgr);
    BComponent currentValue = mgr.getCurrentValue().asComponent();
    BOrd ref = currentValue.getHandleOrd();
    // Only the component the roots came from gets them back; any other component leaves the learn
    // pane unrestored.
    if(savedOrd != null && savedOrd.equals(ref))
    {
      CsvColumnLearn learn = asLearn(mgr.getLearn());
      learn.setCsvJob(job);
      learn.updateRoots(roots);
    }
  }

  private final CsvColumnLearn asLearn(MgrLearn learn)
  {
    return (CsvColumnLearn)learn;
  }
}
