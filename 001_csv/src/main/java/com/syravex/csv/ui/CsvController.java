package com.syravex.csv.ui;

import javax.baja.driver.ui.device.DeviceController;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;

/**
 *  CsvController
 *
 */
public class CsvController
    extends DeviceController
{


////////////////////////////////////////////////////////////////
// Default Actions
////////////////////////////////////////////////////////////////

  /**
   * Filter mouse events on the shortcut column.
   * Note that even though the shortcut column renderer is a rubber stamp
   * which ends up painting on multiple table cells, each hyperlink
   * is indexed to the one cell which has focus for controller events.
   */
  public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col)
  {
    MgrColumn column = table.columnIndexToMgrColumn(col);

    // Double clicks on the shortcuts column open the clicked icon's target; every other column
    // keeps the default device manager behavior.
    if (column instanceof Shortcuts)
      ((Shortcuts) column).cellDoubleClicked(table, event, row, col);
    else
      super.cellDoubleClicked(table, event, row, col);
  }
  



////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public CsvController(BCsvDeviceManager mgr)
  {
    super(mgr);
  }
}
