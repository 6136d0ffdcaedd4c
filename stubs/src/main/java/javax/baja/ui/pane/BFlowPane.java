// Stand-in for the host Workbench API (javax.baja.ui.pane): widgets laid out in a row; add them
// as child slots.
package javax.baja.ui.pane;

import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;

public class BFlowPane extends BWidget
{
  public BFlowPane(BHalign halign) {}
}
