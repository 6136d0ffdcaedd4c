// Stand-in for the host framework API (javax.baja): the type of a framework class, named
// "module:Name" from the module-include.xml files on the class path.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.util.BTypeSpec;

public final class Type
{
  Type(Class<?> cls, String module, String name)
  {
    this.cls = cls;
    this.module = module;
    this.name = name;
  }

  public String getTypeName() { return name; }

  public String getModuleName() { return module; }

  public Module getModule() { return new Module(module); }

  public String getDisplayName(Context cx) { return name; }

  public Class<?> getTypeClass() { return cls; }

  public boolean is(Type t) { return t != null && t.cls.isAssignableFrom(cls); }

  public boolean isAbstract() { return Modifier.isAbstract(cls.getModifiers()); }

  public boolean isInterface() { return cls.isInterface(); }

  public boolean isComponent() { return BComponent.class.isAssignableFrom(cls); }

  public boolean isSimple() { return BSimple.class.isAssignableFrom(cls); }

  public BTypeSpec getTypeSpec() { return BTypeSpec.make(this); }

  /** A new instance by the public no-argument constructor, or a simple's DEFAULT. */
  public BObject getInstance()
  {
    try
    {
      if (isSimple())
      {
        Field f = cls.getField("DEFAULT");
        return (BObject)f.get(null);
      }
      return (BObject)cls.getConstructor().newInstance();
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot create " + this, e);
    }
  }

  public String toString() { return module + ":" + name; }

  public boolean equals(Object o) { return o instanceof Type && ((Type)o).cls == cls; }

  public int hashCode() { return cls.hashCode(); }

  /** The module of a type. */
  public static final class Module
  {
    Module(String name) { this.name = name; }
    public String getModuleName() { return name; }
    public String toString() { return name; }
    private final String name;
  }

  /**
   * The frozen slots of a class: its superclass's first, then the public static slot fields it
   * declares, named after the field. A field with an inherited slot's name replaces that slot.
   */
  static List<Slot> frozenSlots(Class<?> cls)
  {
    List<Slot> cached = SLOTS.get(cls);
    if (cached != null) return cached;
    List<Slot> out = new ArrayList<>();
    if (cls.getSuperclass() != null && BComplex.class.isAssignableFrom(cls.getSuperclass()))
      out.addAll(frozenSlots(cls.getSuperclass()));
    boolean complete = true;
    for (Field f : cls.getDeclaredFields())
    {
      int mod = f.getModifiers();
      if (!Modifier.isStatic(mod) || !Slot.class.isAssignableFrom(f.getType())) continue;
      Slot s;
      try { f.setAccessible(true); s = (Slot)f.get(null); }
      catch (IllegalAccessException e) { continue; }
      if (s == null) { complete = false; continue; }
      synchronized (s)
      {
        if (s.name == null)
        {
          s.name = f.getName();
          s.frozen = true;
          s.declaringType = Sys.loadType(cls);
        }
      }
      int at = -1;
      for (int i = 0; i < out.size(); i++) if (out.get(i).getName().equals(s.getName())) at = i;
      if (at >= 0) out.set(at, s);
      else out.add(s);
    }
    out = Collections.unmodifiableList(out);
    if (complete) SLOTS.put(cls, out);
    return out;
  }

  private static final Map<Class<?>, List<Slot>> SLOTS = new ConcurrentHashMap<>();

  private final Class<?> cls;
  private final String module;
  private final String name;
}
