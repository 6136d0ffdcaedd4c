// Stand-in for the host framework API (javax.baja): an enum whose values are the public static
// final instances of its class, tagged by their field names.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public abstract class BFrozenEnum extends BEnum
{
  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public int getOrdinal() { return ordinal; }

  public String getTag() { return getRange().getTag(ordinal); }

  public BEnumRange getRange() { return rangeOf(getClass()); }

  public boolean equals(Object o) { return o == this || (o instanceof BFrozenEnum && o.getClass() == getClass() && ((BFrozenEnum)o).ordinal == ordinal); }

  public int hashCode() { return ordinal; }

  static synchronized BEnumRange rangeOf(Class<?> cls)
  {
    BEnumRange r = RANGES.get(cls);
    if (r != null) return r;
    List<BFrozenEnum> values = new ArrayList<>();
    List<String> tags = new ArrayList<>();
    for (Field f : cls.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || f.getType() != cls) continue;
      try
      {
        f.setAccessible(true);
        BFrozenEnum e = (BFrozenEnum)f.get(null);
        if (e == null || values.contains(e)) continue;
        values.add(e);
        tags.add(f.getName());
      }
      catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }
    r = new BEnumRange(values, tags);
    RANGES.put(cls, r);
    return r;
  }

  private static final java.util.Map<Class<?>, BEnumRange> RANGES = new java.util.HashMap<>();

  private final int ordinal;
}
