// Stand-in for the host Workbench API (javax.baja.workbench.component.table): the cell renderer of
// a component table.
package javax.baja.workbench.component.table;

import javax.baja.ui.table.TableCellRenderer;

public abstract class ComponentTableCellRenderer extends TableCellRenderer
{
  protected abstract BComponentTable getComponentTable();
}
