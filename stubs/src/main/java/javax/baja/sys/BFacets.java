// Stand-in for the host framework API (javax.baja): an immutable map of named values that also
// serves as a Context.
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.units.BUnit;

public final class BFacets extends BSimple implements Context
{
  public static final String FIELD_WIDTH = "fieldWidth";
  public static final String PRECISION = "precision";
  public static final String UNITS = "units";
  public static final String RANGE = "range";
  public static final String TRUE_TEXT = "trueText";
  public static final String FALSE_TEXT = "falseText";
  public static final String TIME_FORMAT = "timeFormat";
  public static final String FIELD_EDITOR = "fieldEditor";

  public static final BFacets NULL = new BFacets(new LinkedHashMap<>());
  public static final BFacets DEFAULT = NULL;

  public static BFacets make(String key, BObject value) { return make(NULL, key, value); }

  public static BFacets make(String key, String value) { return make(key, BString.make(value)); }

  public static BFacets make(String key, int value) { return make(key, BInteger.make(value)); }

  public static BFacets make(BFacets base, String key, BObject value)
  {
    Map<String, BObject> m = new LinkedHashMap<>(base.map);
    m.put(key, value);
    return new BFacets(m);
  }

  public static BFacets make(String[] keys, BObject[] values)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    for (int i = 0; i < keys.length; i++) m.put(keys[i], values[i]);
    return new BFacets(m);
  }

  public static BFacets make(BFacets a, BFacets b)
  {
    Map<String, BObject> m = new LinkedHashMap<>(a.map);
    m.putAll(b.map);
    return new BFacets(m);
  }

  public static BFacets makeNumeric(int precision) { return make(PRECISION, BInteger.make(precision)); }

  public static BFacets makeNumeric(BUnit unit, int precision)
  {
    return make(make(UNITS, unit), PRECISION, BInteger.make(precision));
  }

  public static BFacets makeNumeric(BUnit unit, int precision, double min, double max)
  {
    BFacets f = make(make(PRECISION, BInteger.make(precision)), "min", BDouble.make(min));
    f = make(f, "max", BDouble.make(max));
    return unit == null ? f : make(f, UNITS, unit);
  }

  public static BFacets makeBoolean(String trueText, String falseText)
  {
    return make(make(TRUE_TEXT, trueText), FALSE_TEXT, BString.make(falseText));
  }

  public static BFacets makeEnum(BEnumRange range) { return make(RANGE, range); }

  private BFacets(Map<String, BObject> map) { this.map = map; }

  public BObject get(String key) { return map.get(key); }

  public BObject get(String key, BObject def) { BObject v = map.get(key); return v == null ? def : v; }

  public String gets(String key, String def)
  {
    BObject v = map.get(key);
    if (v == null) return def;
    return v instanceof BString ? ((BString)v).getString() : v.toString();
  }

  public int geti(String key, int def)
  {
    BObject v = map.get(key);
    return v instanceof BNumber ? ((BNumber)v).getInt() : def;
  }

  public boolean getb(String key, boolean def)
  {
    BObject v = map.get(key);
    return v instanceof BBoolean ? ((BBoolean)v).getBoolean() : def;
  }

  public String[] list() { return map.keySet().toArray(new String[0]); }

  public String[] getKeys() { return list(); }

  public int size() { return map.size(); }

  public boolean isNull() { return map.isEmpty(); }

  public BFacets getFacets() { return this; }

  public BFacets toFacets() { return this; }

  public boolean equals(Object o) { return o instanceof BFacets && ((BFacets)o).map.equals(map); }

  public int hashCode() { return map.hashCode(); }

  public String encodeToString()
  {
    StringBuilder b = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
    {
      if (b.length() > 0) b.append(',');
      b.append(e.getKey()).append('=').append(e.getValue() instanceof BSimple ? ((BSimple)e.getValue()).encodeToString() : e.getValue());
    }
    return b.toString();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFacets.class);

  private final Map<String, BObject> map;
}
