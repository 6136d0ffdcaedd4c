// Stand-in for the host Workbench API (javax.baja.workbench.component.table): a table of components.
package javax.baja.workbench.component.table;

import javax.baja.ui.BWidget;

public class BComponentTable extends BWidget
{
}
