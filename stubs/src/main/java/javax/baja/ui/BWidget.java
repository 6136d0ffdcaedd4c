// Stand-in for the host Workbench API (javax.baja.ui): a widget that holds its state and renders
// nothing. Child widgets are its child slots; a widget runs from its creation, so its links fire.
package javax.baja.ui;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Slot;

public class BWidget extends BComponent
{
  public BWidget() { start(); }

  public BWidget getParentWidget()
  {
    BComplex p = getParent();
    return p instanceof BWidget ? (BWidget)p : null;
  }

  public BLink linkTo(BComponent source, Slot sourceSlot, Slot targetSlot) { return linkTo(null, source, sourceSlot, targetSlot); }

  public BWidget getContent() { return (BWidget)get("content"); }

  public void setContent(BWidget content) { put("content", content); }

  /** Sets the child widget of that name, adding it the first time. */
  protected void put(String name, BWidget child)
  {
    if (get(name) == null) add(name, child);
    else set(name, child);
  }

  public boolean isVisible() { return visible; }
  public void setVisible(boolean v) { visible = v; }
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean v) { enabled = v; }

  private boolean visible = true, enabled = true;
}
