// Stand-in for the host framework API (javax.baja): a value made of named slots (frozen ones
// declared as static fields, dynamic ones added at run time).
package javax.baja.sys;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;

public abstract class BComplex extends BValue
{
  ////////////////////////////////////////////////////////////////
  // Slot factories
  ////////////////////////////////////////////////////////////////

  protected static Property newProperty(int flags, BValue def, BFacets facets) { return new Property(flags, def, facets); }
  protected static Property newProperty(int flags, boolean def, BFacets facets) { return newProperty(flags, BBoolean.make(def), facets); }
  protected static Property newProperty(int flags, int def, BFacets facets) { return newProperty(flags, BInteger.make(def), facets); }
  protected static Property newProperty(int flags, long def, BFacets facets) { return newProperty(flags, BLong.make(def), facets); }
  protected static Property newProperty(int flags, float def, BFacets facets) { return newProperty(flags, BFloat.make(def), facets); }
  protected static Property newProperty(int flags, double def, BFacets facets) { return newProperty(flags, BDouble.make(def), facets); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return newProperty(flags, BString.make(def), facets); }
  protected static Action newAction(int flags, BFacets facets) { return new Action(flags, null, facets); }
  protected static Action newAction(int flags, BValue param, BFacets facets) { return new Action(flags, param, facets); }
  protected static Topic newTopic(int flags, BFacets facets) { return new Topic(flags, null, facets); }
  protected static Topic newTopic(int flags, BValue event, BFacets facets) { return new Topic(flags, event, facets); }

  ////////////////////////////////////////////////////////////////
  // Tree
  ////////////////////////////////////////////////////////////////

  public BComplex getParent() { return parent; }

  public Property getPropertyInParent() { return propertyInParent; }

  public String getName() { return propertyInParent == null ? null : propertyInParent.getName(); }

  public String getDisplayName(Context cx)
  {
    String n = getName();
    return n == null ? getType().getTypeName() : SlotPath.unescape(n);
  }

  /**
   * Only unescapes the slot name in this stub; the framework first looks for a display name for
   * the slot in the module lexicon.
   */
  public String getDisplayName(Slot slot, Context cx) { return SlotPath.unescape(slot.getName()); }

  public BComponent getParentComponent()
  {
    BComplex p = parent;
    while (p != null && !(p instanceof BComponent)) p = p.parent;
    return (BComponent)p;
  }

  public String toPathString() { return getSlotPath().toString(); }

  public SlotPath getSlotPath()
  {
    List<String> names = new ArrayList<>();
    for (BComplex c = this; c != null && c.propertyInParent != null; c = c.parent)
      names.add(0, c.getName());
    return new SlotPath(names);
  }

  public BOrd getSlotPathOrd() { return BOrd.make("slot:" + getSlotPath()); }

  public boolean isRunning()
  {
    BComponent c = this instanceof BComponent ? (BComponent)this : getParentComponent();
    return c != null && c.running;
  }

  ////////////////////////////////////////////////////////////////
  // Slots
  ////////////////////////////////////////////////////////////////

  public Slot getSlot(String name) { return slots().get(name); }

  public Property getProperty(String name)
  {
    Slot s = slots().get(name);
    return s instanceof Property ? (Property)s : null;
  }

  public Action getAction(String name)
  {
    Slot s = slots().get(name);
    return s instanceof Action ? (Action)s : null;
  }

  public Topic getTopic(String name)
  {
    Slot s = slots().get(name);
    return s instanceof Topic ? (Topic)s : null;
  }

  public SlotCursor getProperties() { return new SlotCursor(this, propertyList()); }

  public SlotCursor getSlots() { return new SlotCursor(this, new ArrayList<>(slots().values())); }

  public Property[] getPropertiesArray() { return propertyList().toArray(new Property[0]); }

  public Property[] getDynamicPropertiesArray()
  {
    List<Property> out = new ArrayList<>();
    for (Property p : propertyList()) if (p.isDynamic()) out.add(p);
    return out.toArray(new Property[0]);
  }

  public int getFlags(Slot slot)
  {
    Integer f = flagsOf().get(slot.getName());
    return f != null ? f : slot.getDefaultFlags();
  }

  public void setFlags(Slot slot, int flags) { setFlags(slot, flags, null); }

  /**
   * Only stores the flags in this stub: the context is ignored and no change is reported, whereas
   * the framework fires a flags-changed event when a component's slot flags are set.
   */
  public void setFlags(Slot slot, int flags, Context cx) { flagsOf().put(slot.getName(), flags); }

  public BFacets getSlotFacets(Slot slot) { return slot.getFacets(); }

  /** Values of the children that are instances of the class, in slot order, as an array of it. */
  public Object[] getChildren(Class<?> cls)
  {
    List<Object> out = new ArrayList<>();
    for (Property p : propertyList())
    {
      BValue v = get(p);
      if (cls.isInstance(v)) out.add(v);
    }
    return out.toArray((Object[])java.lang.reflect.Array.newInstance(cls, out.size()));
  }

  ////////////////////////////////////////////////////////////////
  // Get
  ////////////////////////////////////////////////////////////////

  public BValue get(Property p) { slots(); return values.get(p.getName()); }

  public BValue get(String name) { slots(); return values.get(name); }

  public boolean getBoolean(Property p) { return ((BBoolean)get(p)).getBoolean(); }
  public int getInt(Property p) { return ((BInteger)get(p)).getInt(); }
  public long getLong(Property p) { return ((BLong)get(p)).getLong(); }
  public float getFloat(Property p) { return ((BFloat)get(p)).getFloat(); }
  public double getDouble(Property p) { return ((BNumber)get(p)).getDouble(); }
  public String getString(Property p) { return ((BString)get(p)).getString(); }

  ////////////////////////////////////////////////////////////////
  // Set
  ////////////////////////////////////////////////////////////////

  public void set(String name, BValue v) { set(propertyOrFail(name), v, null); }

  public void set(Property p, BValue v) { set(p, v, null); }

  public void set(Property p, BValue v, Context cx)
  {
    slots();
    Property own = getProperty(p.getName());
    if (own == null) throw new IllegalArgumentException("No property " + p.getName() + " on " + getType());
    BValue old = values.get(own.getName());
    if (old == v) return;
    if (v instanceof BComplex) adopt((BComplex)v, own);
    values.put(own.getName(), v);
    if (old instanceof BComplex) release((BComplex)old);
    boolean changed = old == null || !old.equivalent(v);
    if (changed) notifyChanged(own, cx);
  }

  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }
  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public void setLong(Property p, long v, Context cx) { set(p, BLong.make(v), cx); }
  public void setFloat(Property p, float v, Context cx) { set(p, BFloat.make(v), cx); }
  public void setDouble(Property p, double v, Context cx) { set(p, BDouble.make(v), cx); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }

  /** A change below a component is reported to it as a change of its property that holds it. */
  void notifyChanged(Property p, Context cx)
  {
    if (this instanceof BComponent) ((BComponent)this).propertyChanged(p, cx);
    else if (parent != null) parent.notifyChanged(propertyInParent, cx);
  }

  void adopt(BComplex child, Property p)
  {
    if (child.parent != null && child.parent != this)
      throw new IllegalStateException("Value already parented: " + child.toPathString());
    child.parent = this;
    child.propertyInParent = p;
  }

  void release(BComplex child)
  {
    child.parent = null;
    child.propertyInParent = null;
  }

  Property propertyOrFail(String name)
  {
    Property p = getProperty(name);
    if (p == null) throw new IllegalArgumentException("No property " + name + " on " + getType());
    return p;
  }

  ////////////////////////////////////////////////////////////////
  // Copy and compare
  ////////////////////////////////////////////////////////////////

  public BValue newCopy(boolean exact)
  {
    BComplex copy = (BComplex)getType().getInstance();
    copy.copySlotsFrom(this, exact);
    return copy;
  }

  /** Sets this complex's properties to copies of the other's, adding its dynamic ones. */
  protected void copySlotsFrom(BComplex from, boolean exact)
  {
    for (Property p : from.propertyList())
    {
      BValue v = from.get(p).newCopy(exact);
      Property own = getProperty(p.getName());
      if (p.isFrozen() && own != null) { values.put(own.getName(), v); if (v instanceof BComplex) adopt((BComplex)v, own); }
      else if (own == null && this instanceof BComponent)
        ((BComponent)this).add(p.getName(), v, from.getFlags(p), p.getFacets(), null);
      if (own != null || p.isFrozen()) flagsOf().put(p.getName(), from.getFlags(p));
    }
  }

  public boolean equivalent(Object o)
  {
    if (o == this) return true;
    if (!(o instanceof BComplex) || o.getClass() != getClass()) return false;
    BComplex other = (BComplex)o;
    List<Property> a = propertyList(), b = other.propertyList();
    if (a.size() != b.size()) return false;
    for (int i = 0; i < a.size(); i++)
    {
      if (!a.get(i).getName().equals(b.get(i).getName())) return false;
      if (!get(a.get(i)).equivalent(other.get(b.get(i)))) return false;
    }
    return true;
  }

  public String toString(Context cx) { return getType().toString(); }

  public String toString() { return toString(null); }

  ////////////////////////////////////////////////////////////////
  // Storage
  ////////////////////////////////////////////////////////////////

  List<Property> propertyList()
  {
    List<Property> out = new ArrayList<>();
    for (Slot s : slots().values()) if (s instanceof Property) out.add((Property)s);
    return out;
  }

  Map<String, Integer> flagsOf() { slots(); return flags; }

  /** Slots by name in order; frozen ones are filled with copies of their defaults on first use. */
  synchronized Map<String, Slot> slots()
  {
    if (slots == null)
    {
      slots = new LinkedHashMap<>();
      values = new java.util.HashMap<>();
      flags = new java.util.HashMap<>();
      for (Slot s : Type.frozenSlots(getClass()))
      {
        slots.put(s.getName(), s);
        if (s instanceof Property)
        {
          BValue def = ((Property)s).def;
          BValue v = def == null ? null : def.newCopy(true);
          values.put(s.getName(), v);
          if (v instanceof BComplex) adopt((BComplex)v, (Property)s);
        }
      }
    }
    return slots;
  }

  LinkedHashMap<String, Slot> slots;
  Map<String, BValue> values;
  Map<String, Integer> flags;
  BComplex parent;
  Property propertyInParent;
}
