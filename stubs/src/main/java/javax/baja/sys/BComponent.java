// Stand-in for the host framework API (javax.baja): the component of a station tree, with
// dynamic slots, lifecycle, actions, topics, links and subscribers.
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.baja.agent.AgentList;
import javax.baja.category.BCategoryMask;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.space.BComponentSpace;
import javax.baja.util.IFuture;

public class BComponent extends BComplex
{
  public BComponent() {}

  ////////////////////////////////////////////////////////////////
  // Dynamic slots
  ////////////////////////////////////////////////////////////////

  public Property add(String name, BValue value) { return add(name, value, 0, null, null); }

  public Property add(String name, BValue value, int flags) { return add(name, value, flags, null, null); }

  public Property add(String name, BValue value, int flags, Context cx) { return add(name, value, flags, null, cx); }

  public synchronized Property add(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    slots();
    name = uniqueName(name, value);
    // A name clash throws IllegalArgumentException here, where the framework throws its own
    // DuplicateSlotException, so code that catches that exception will not see it from this stub.
    if (slots.containsKey(name)) throw new IllegalArgumentException("Duplicate name: " + name);
    if (value instanceof BComponent && !((BComponent)value).isParentLegal(this))
      throw new IllegalArgumentException("Illegal parent for " + value.getType() + ": " + getType());
    Property p = new Property(flags, value, facets);
    p.name = name;
    p.declaringType = getType();
    slots.put(name, p);
    if (value instanceof BComplex) adopt((BComplex)value, p);
    values.put(name, value);
    if (running && value instanceof BComponent) ((BComponent)value).start();
    if (running)
    {
      added(p, cx);
      event(BComponentEvent.PROPERTY_ADDED, p, value, cx);
      if (value instanceof BLink) ((BLink)value).activate();
    }
    return p;
  }

  public void remove(String name) { remove(propertyOrFail(name), null); }

  public void remove(Property p) { remove(p, null); }

  public void remove(BComplex child) { remove(child.getPropertyInParent(), null); }

  public void remove(Property p, Context cx)
  {
    BValue old;
    synchronized (this)
    {
      slots();
      if (p.isFrozen()) throw new IllegalArgumentException("Cannot remove frozen slot " + p.getName());
      if (slots.remove(p.getName()) == null) return;
      old = values.remove(p.getName());
      flags.remove(p.getName());
    }
    if (old instanceof BLink) ((BLink)old).deactivate();
    if (old instanceof BComponent && ((BComponent)old).running) ((BComponent)old).stop();
    if (old instanceof BComplex) release((BComplex)old);
    if (running)
    {
      removed(p, old, cx);
      event(BComponentEvent.PROPERTY_REMOVED, p, old, cx);
    }
  }

  public void rename(Property p, String newName) { rename(p, newName, null); }

  public void rename(Property p, String newName, Context cx)
  {
    String oldName = p.getName();
    synchronized (this)
    {
      slots();
      if (p.isFrozen()) throw new IllegalArgumentException("Cannot rename frozen slot " + oldName);
      if (slots.containsKey(newName)) throw new IllegalArgumentException("Duplicate name: " + newName);
      SlotPath.verifyValidName(newName);
      java.util.LinkedHashMap<String, Slot> renamed = new java.util.LinkedHashMap<>();
      for (Map.Entry<String, Slot> e : slots.entrySet())
        renamed.put(e.getKey().equals(oldName) ? newName : e.getKey(), e.getValue());
      slots = renamed;
      values.put(newName, values.remove(oldName));
      Integer f = flags.remove(oldName);
      if (f != null) flags.put(newName, f);
      p.name = newName;
    }
    if (running)
    {
      renamed(p, oldName, cx);
      event(BComponentEvent.PROPERTY_RENAMED, p, get(p), cx);
    }
  }

  /** A null name takes the type's name; a name ending in '?' is numbered from 1. */
  private String uniqueName(String name, BValue value)
  {
    if (name == null) name = value.getType().getTypeName() + "?";
    if (!name.endsWith("?")) return name;
    String base = name.substring(0, name.length() - 1);
    int i = 1;
    while (slots.containsKey(base + i)) i++;
    return base + i;
  }

  public BComponent[] getChildComponents() { return (BComponent[])getChildren(BComponent.class); }

  public BComponent[] getNavChildren()
  {
    List<BComponent> out = new ArrayList<>();
    for (BComponent c : getChildComponents()) if (c.isNavChild()) out.add(c);
    return out.toArray(new BComponent[0]);
  }

  public boolean isNavChild() { return true; }

  public boolean isParentLegal(BComponent parent) { return parent == null || parent.isChildLegal(this); }

  public boolean isChildLegal(BComponent child) { return true; }

  public void lease() {}

  public void lease(int depth) {}

  public void loadSlots() {}

  public AgentList getAgents(Context cx) { return AgentList.forType(getType()); }

  ////////////////////////////////////////////////////////////////
  // Naming
  ////////////////////////////////////////////////////////////////

  public synchronized BOrd getHandleOrd()
  {
    if (handle == null)
    {
      handle = Integer.toHexString(HANDLES.incrementAndGet());
      BY_HANDLE.put(handle, this);
    }
    return BOrd.make("h:" + handle);
  }

  public Object getHandle() { getHandleOrd(); return handle; }

  /** The component that an "h:" ord names, or null. */
  public static BComponent lookupHandle(String handle) { return BY_HANDLE.get(handle); }

  public BCategoryMask getCategoryMask() { return categoryMask; }

  public void setCategoryMask(BCategoryMask mask, Context cx) { categoryMask = mask; }

  public BOrd getNavOrd() { return BOrd.make("station:|" + getSlotPathOrd()); }

  public BOrd getAbsoluteOrd() { return getNavOrd(); }

  public BComponentSpace getComponentSpace()
  {
    BComponent root = this;
    while (root.getParentComponent() != null) root = root.getParentComponent();
    return root instanceof BStation ? ((BStation)root).getSpace() : null;
  }

  ////////////////////////////////////////////////////////////////
  // Lifecycle
  ////////////////////////////////////////////////////////////////

  public void started() throws Exception {}

  public void stopped() throws Exception {}

  public void atSteadyState() throws Exception {}

  public void changed(Property property, Context cx) {}

  public void added(Property property, Context cx) {}

  public void removed(Property property, BValue oldValue, Context cx) {}

  public void renamed(Property property, String oldName, Context cx) {}

  public void fired(Topic topic, BValue event, Context cx) {}

  public void clockChanged(BRelTime delta) throws Exception {}


  /** Starts this subtree, calling started() top down; returns the components started, in order. */
  public List<BComponent> start()
  {
    List<BComponent> order = new ArrayList<>();
    startTree(order);
    return order;
  }

  private void startTree(List<BComponent> order)
  {
    if (running) return;
    running = true;
    if (this instanceof BIService) Sys.registerService((BIService)this);
    try { started(); }
    catch (Exception e) { javax.baja.log.Log.getLog("sys").error("Cannot start " + toPathString(), e); }
    if (this instanceof BIService) ((BIService)this).serviceStarted();
    order.add(this);
    for (Property p : propertyList())
    {
      BValue v = get(p);
      if (v instanceof BComponent) ((BComponent)v).startTree(order);
    }
    for (Property p : propertyList())
      if (get(p) instanceof BLink) ((BLink)get(p)).activate();
  }

  void steadyState()
  {
    try { atSteadyState(); }
    catch (Exception e) { javax.baja.log.Log.getLog("sys").error("atSteadyState " + toPathString(), e); }
  }

  public void stop()
  {
    if (!running) return;
    for (Property p : propertyList())
    {
      BValue v = get(p);
      if (v instanceof BComponent) ((BComponent)v).stop();
      if (v instanceof BLink) ((BLink)v).deactivate();
    }
    try { stopped(); }
    catch (Exception e) { javax.baja.log.Log.getLog("sys").error("Cannot stop " + toPathString(), e); }
    if (this instanceof BIService) { ((BIService)this).serviceStopped(); Sys.unregisterService((BIService)this); }
    running = false;
  }

  void propertyChanged(Property p, Context cx)
  {
    if (!running) return;
    changed(p, cx);
    event(BComponentEvent.PROPERTY_CHANGED, p, get(p), cx);
    for (BLink link : knobs)
      if (link.getSourceSlotName().equals(p.getName())) link.propagate(get(p), cx);
  }

  ////////////////////////////////////////////////////////////////
  // Actions and topics
  ////////////////////////////////////////////////////////////////

  public BValue invoke(Action action, BValue arg) { return invoke(action, arg, null); }

  public BValue invoke(Action action, BValue arg, Context cx)
  {
    if ((getFlags(action) & Flags.ASYNC) != 0)
    {
      post(action, arg, cx);
      return null;
    }
    return doInvoke(action, arg, cx);
  }

  /** Where asynchronous actions go; this stand-in runs them at once on the caller's thread. */
  public IFuture post(Action action, BValue arg, Context cx)
  {
    doInvoke(action, arg, cx);
    return null;
  }

  /** Runs the action's do method now: do&lt;Name&gt; with or without the argument and a Context. */
  public BValue doInvoke(Action action, BValue arg, Context cx)
  {
    String name = "do" + Character.toUpperCase(action.getName().charAt(0)) + action.getName().substring(1);
    Method withArg = null, noArg = null;
    for (Method m : getClass().getMethods())
    {
      if (!m.getName().equals(name)) continue;
      Class<?>[] pt = m.getParameterTypes();
      int n = pt.length;
      if (n > 0 && pt[n - 1] == Context.class) n--;
      if (n == 0 && (noArg == null || m.getParameterCount() == 0)) noArg = m;
      else if (n == 1 && (arg == null || pt[0].isInstance(arg)) && withArg == null) withArg = m;
    }
    if (arg == null && noArg == null && action.param != null) arg = action.param.newCopy();
    Method m = arg != null && withArg != null ? withArg : (noArg != null ? noArg : withArg);
    if (m == null) throw new IllegalStateException("No handler " + name + " on " + getType());
    Object[] args = new Object[m.getParameterCount()];
    int i = 0;
    if (m == withArg) args[i++] = arg;
    if (i < args.length) args[i] = cx;
    try
    {
      Object r = m.invoke(this, args);
      return r instanceof BValue ? (BValue)r : null;
    }
    catch (InvocationTargetException e)
    {
      Throwable t = e.getCause();
      if (t instanceof RuntimeException) throw (RuntimeException)t;
      if (t instanceof Error) throw (Error)t;
      throw new RuntimeException(t);
    }
    catch (IllegalAccessException e) { throw new IllegalStateException(e); }
  }

  public void fire(Topic topic, BValue event, Context cx)
  {
    if (!running) return;
    fired(topic, event, cx);
    event(BComponentEvent.TOPIC_FIRED, topic, event, cx);
    for (BLink link : knobs)
      if (link.getSourceSlotName().equals(topic.getName())) link.propagate(event, cx);
  }

  ////////////////////////////////////////////////////////////////
  // Links
  ////////////////////////////////////////////////////////////////

  public BLink linkTo(String name, BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    BLink link = new BLink(source.getHandleOrd(), sourceSlot.getName(), targetSlot.getName(), true);
    add(name == null ? "link?" : name, link);
    return link;
  }

  public BLink[] getLinks() { return (BLink[])getChildren(BLink.class); }

  /** The links of this component into the slot. */
  public BLink[] getLinks(Slot slot)
  {
    List<BLink> out = new ArrayList<>();
    for (BLink l : getLinks()) if (l.getTargetSlotName().equals(slot.getName())) out.add(l);
    return out.toArray(new BLink[0]);
  }

  /** A new link (not yet added) from the source's slot into this component's slot. */
  public BLink makeLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx)
  {
    return new BLink(source.getHandleOrd(), sourceSlot.getName(), targetSlot.getName(), true);
  }

  void addKnob(BLink link) { if (!knobs.contains(link)) knobs.add(link); }

  void removeKnob(BLink link) { knobs.remove(link); }

  ////////////////////////////////////////////////////////////////
  // Subscribers
  ////////////////////////////////////////////////////////////////

  void subscribe(Subscriber s) { if (!subscribers.contains(s)) subscribers.add(s); }

  void unsubscribe(Subscriber s) { subscribers.remove(s); }


  private void event(int id, Slot slot, BValue value, Context cx)
  {
    if (subscribers.isEmpty()) return;
    BComponentEvent e = new BComponentEvent(id, this, slot, value, cx);
    for (Subscriber s : subscribers)
    {
      try { s.event(e); }
      catch (Exception ex) { javax.baja.log.Log.getLog("sys").error("subscriber", ex); }
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponent.class);

  volatile boolean running;
  private String handle;
  private volatile BCategoryMask categoryMask = BCategoryMask.NULL;
  private final List<BLink> knobs = new CopyOnWriteArrayList<>();
  private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
  private static final AtomicInteger HANDLES = new AtomicInteger();
  private static final Map<String, BComponent> BY_HANDLE = new ConcurrentHashMap<>();
}
