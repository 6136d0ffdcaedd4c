// Stand-in for the host framework API (javax.baja): a link from a source slot (a topic or a
// property) to a target slot of the component that holds the link.
package javax.baja.sys;

import javax.baja.naming.BOrd;

public class BLink extends BStruct
{
  public static final Property sourceOrd = newProperty(0, BOrd.NULL, null);
  public static final Property sourceSlotName = newProperty(0, "", null);
  public static final Property targetSlotName = newProperty(0, "", null);
  public static final Property enabled = newProperty(0, true, null);

  public BLink() {}

  public BLink(BOrd source, String sourceSlot, String targetSlot, boolean enabled)
  {
    setSourceOrd(source);
    setSourceSlotName(sourceSlot);
    setTargetSlotName(targetSlot);
    setEnabled(enabled);
  }

  public BOrd getSourceOrd() { return (BOrd)get(sourceOrd); }
  public void setSourceOrd(BOrd v) { set(sourceOrd, v, null); }
  public String getSourceSlotName() { return getString(sourceSlotName); }
  public void setSourceSlotName(String v) { setString(sourceSlotName, v, null); }
  public String getTargetSlotName() { return getString(targetSlotName); }
  public void setTargetSlotName(String v) { setString(targetSlotName, v, null); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public BComponent getTargetComponent() { return getParentComponent(); }

  /** The source, resolved from the component that holds the link. */
  public BComponent getSourceComponent()
  {
    BComponent target = getTargetComponent();
    if (target == null) return null;
    return (BComponent)getSourceOrd().resolve(target).get();
  }

  void activate()
  {
    try
    {
      BComponent src = getSourceComponent();
      if (src == null) return;
      src.addKnob(this);
      active = src;
      // A property linked to a property takes the source's value at once.
      Slot from = src.getSlot(getSourceSlotName());
      if (from instanceof Property && getTargetComponent().getSlot(getTargetSlotName()) instanceof Property)
        propagate(src.get((Property)from), null);
    }
    catch (Exception e)
    {
      javax.baja.log.Log.getLog("sys").error("Cannot activate link " + toPathString(), e);
    }
  }

  void deactivate()
  {
    if (active != null) active.removeKnob(this);
    active = null;
  }

  /** Hands a fired event or a changed value on to the target action or property. */
  void propagate(BValue value, Context cx)
  {
    BComponent target = getTargetComponent();
    if (!getEnabled() || target == null || !target.isRunning()) return;
    Slot slot = target.getSlot(getTargetSlotName());
    if (slot instanceof Action) target.invoke((Action)slot, value, cx);
    else if (slot instanceof Property && value != null) target.set((Property)slot, value.newCopy(), cx);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLink.class);

  private BComponent active;
}
