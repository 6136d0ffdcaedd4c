// Stand-in for the host Workbench API (javax.baja.workbench): the Workbench window. It holds the
// active ord (what is being viewed); a hyperlink goes to its ord, which becomes the active ord.
package javax.baja.workbench;

import javax.baja.naming.BOrd;
import javax.baja.ui.BWidget;
import javax.baja.ui.HyperlinkInfo;

public class BWbShell extends BWidget
{
  /** The shell that holds the widget, or null. */
  public static BWbShell getWbShell(BWidget w)
  {
    while (w != null && !(w instanceof BWbShell)) w = w.getParentWidget();
    return (BWbShell)w;
  }

  public BOrd getActiveOrd() { return activeOrd; }

  public void setActiveOrd(BOrd ord) { activeOrd = ord; }

  public void hyperlink(HyperlinkInfo info) { activeOrd = info.getOrd(); }

  private BOrd activeOrd = BOrd.NULL;
}
