/*
 * Controller for the CSV history manager. Discovering submits a discovery job on the current
 * device extension, and double clicks on shortcut columns go to that column.
 */
package com.syravex.csv.export.history.ui;

import com.syravex.csv.export.history.BCsvHistoryDeviceExt;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;

public class CsvHistoryController 
  extends MgrController
{
  
  /**
   * The job is set only when the current value is a CSV history device extension, but
   * component-event registration runs either way, using whatever job the learn object holds.
   */
  public CommandArtifact doDiscover(Context c) 
    throws Exception
  {
    super.doDiscover(c);
    BObject value = getManager().getCurrentValue();
    if (value instanceof BCsvHistoryDeviceExt)
      getManager().getLearn().setJob(((BCsvHistoryDeviceExt)value).submitDiscoveryJob());
    getManager().registerForComponentEvents(getManager().getLearn().getJob());
    return null;
  }
  
  /**
   * Shortcuts columns handle their own double clicks; all other columns keep the default behavior.
   */
  public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col)
  {
    MgrColumn column = table.columnIndexToMgrColumn(col);
    if (column instanceof Shortcuts)
      ((Shortcuts)column).cellDoubleClicked(table, event, row, col);
    else
      super.cellDoubleClicked(table, event, row, col);
  }
  

  public CsvHistoryController(BCsvHistoryManager manager)
  {
    super(manager);
  }
}
