/*
 * Drives the CSV point manager's commands: discovery submits a job on whichever CSV component the
 * manager is showing, and double-clicks on the shortcuts column open that row's link instead of
 * running the default action.
 */
package com.syravex.csv.export.point.ui;

import com.syravex.csv.export.point.BCsvPointDeviceExt;
import com.syravex.csv.export.point.BCsvPointFolder;

import javax.baja.driver.ui.point.PointController;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;

public class CsvPointController
  extends PointController
{
  public CsvPointController(BCsvPointManager m)
  {
    super(m);
    
    // Clear all flags of the new folder command.
    newFolder.setFlags(0);
  }
  
  @Override
  public CommandArtifact doDiscover(Context cx)
    throws Exception
  {
    super.doDiscover(cx);
    
    // The viewed component must be a BCsvPointDeviceExt or a BCsvPointFolder; any other type fails
    // the cast in the else branch.
    BObject cvLevel = getManager().getCurrentValue();
    if (cvLevel instanceof BCsvPointDeviceExt)
    {
      getManager().getLearn().setJob(
          ((BCsvPointDeviceExt)cvLevel).submitDiscoveryJob());
    }
    else
    {
      getManager().getLearn().setJob(
          ((BCsvPointFolder)cvLevel).submitDiscoveryJob());
    }
    
    getManager().registerForComponentEvents(getManager().getLearn().getJob());
    
    // Returns no artifact, so discovery leaves nothing to undo.
    return null;
  }
  
  @Override
  public void cellDoubleClicked(BMgrTable table, BMouseEvent ev, int row, int col)
  {
    MgrColumn mgrCol = table.columnIndexToMgrColumn(col);
    // Only the Shortcuts column gets its own handling, which works out from the click position
    // which icon was hit.
    if (mgrCol instanceof Shortcuts)
    {
      ((Shortcuts)mgrCol).cellDoubleClicked(table, ev, row, col);
    }
    else
    {
      super.cellDoubleClicked(table, ev, row, col);
    }
  }  
}
