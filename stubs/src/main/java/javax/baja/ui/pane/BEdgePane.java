// Stand-in for the host Workbench API (javax.baja.ui.pane): a center widget with edge widgets, held
// as the child slots "center", "bottom".
package javax.baja.ui.pane;

import javax.baja.ui.BWidget;

public class BEdgePane extends BWidget
{
  public void setCenter(BWidget w) { put("center", w); }

  public void setBottom(BWidget w) { put("bottom", w); }
}
