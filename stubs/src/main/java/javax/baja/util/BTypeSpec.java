// Stand-in for the host framework API (javax.baja): the "module:Name" of a type.
package javax.baja.util;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTypeSpec extends BSimple
{
  public static final BTypeSpec NULL = new BTypeSpec("", null);
  public static final BTypeSpec DEFAULT = NULL;

  public static BTypeSpec make(Type t) { return new BTypeSpec(t.toString(), t); }

  public static BTypeSpec make(String spec) { return new BTypeSpec(spec, null); }

  public static BTypeSpec make(String module, String name) { return make(module + ":" + name); }

  private BTypeSpec(String spec, Type type) { this.spec = spec; this.type = type; }

  public Type getResolvedType() { return type != null ? type : Sys.getType(spec); }

  public String getModuleName() { return spec.substring(0, spec.indexOf(':')); }

  public String getTypeName() { return spec.substring(spec.indexOf(':') + 1); }

  public boolean isNull() { return spec.isEmpty(); }

  public String encodeToString() { return spec; }

  public boolean equals(Object o) { return o instanceof BTypeSpec && ((BTypeSpec)o).spec.equals(spec); }

  public int hashCode() { return spec.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeSpec.class);

  private final String spec;
  private final Type type;
}
