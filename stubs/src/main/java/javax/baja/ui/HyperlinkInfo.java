// Stand-in for the host Workbench API (javax.baja.ui): a request to go to an ord.
package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.ui.event.BMouseEvent;

public class HyperlinkInfo
{
  public HyperlinkInfo(BOrd ord, BMouseEvent event) { this.ord = ord; this.event = event; }

  public BOrd getOrd() { return ord; }

  private final BOrd ord;
  final BMouseEvent event;
}
