// Stand-in for the host framework API (javax.baja): walks the slots of a complex.
package javax.baja.sys;

import java.util.List;

public class SlotCursor implements Cursor
{
  SlotCursor(BComplex owner, List<? extends Slot> slots) { this.owner = owner; this.slots = slots; }

  public boolean next() { return ++i < slots.size(); }

  public boolean next(Class<?> cls)
  {
    while (next()) if (cls.isInstance(get())) return true;
    return false;
  }

  public Slot slot() { return slots.get(i); }

  public Property property() { return (Property)slots.get(i); }

  public BObject get() { Slot s = slot(); return s instanceof Property ? owner.get((Property)s) : null; }

  public void close() {}

  private final BComplex owner;
  private final List<? extends Slot> slots;
  private int i = -1;
}
