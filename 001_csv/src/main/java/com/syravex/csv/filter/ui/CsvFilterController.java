/*
 * Handles double-clicks in the filter manager table. Clicks on the Shortcuts column go to that
 * column so it can open the clicked link, and every other cell keeps the default behavior.
 */
package com.syravex.csv.filter.ui;

import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;

public class CsvFilterController
  extends MgrController
{

  public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int viewRow, int viewCol)
  {
    MgrColumn col = table.columnIndexToMgrColumn(viewCol);

    if (col instanceof Shortcuts) { ((Shortcuts)col).cellDoubleClicked(table, event, viewRow, viewCol); }
    else { super.cellDoubleClicked(table, event, viewRow, viewCol); }
  }

  public CsvFilterController(BCsvFilterManager m) { super(m); }
}
