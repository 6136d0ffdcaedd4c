// Stand-in for the host Workbench API (javax.baja.workbench.mgr): the table of a manager's model,
// one row per component. Cells are laid out 100 wide and 20 high.
package javax.baja.workbench.mgr;

import javax.baja.gx.RectGeom;
import javax.baja.sys.BComponent;
import javax.baja.workbench.component.table.BComponentTable;

public class BMgrTable extends BComponentTable
{
  BMgrTable(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  public MgrColumn columnIndexToMgrColumn(int col) { return manager.getModel().getColumns()[col]; }

  public BComponent getComponentAt(int row) { return manager.getModel().getRows()[row]; }

  public RectGeom getCellBounds(int row, int col) { return new RectGeom(col * 100, row * 20, 100, 20); }

  private final BAbstractManager manager;
}
