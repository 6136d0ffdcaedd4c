// Stand-in for the host framework API (javax.baja): a list of names.
package javax.baja.util;

import java.util.Arrays;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNameList extends BSimple
{
  public static final BNameList NULL = new BNameList(new String[0]);
  public static final BNameList DEFAULT = NULL;

  public static BNameList make(String[] names) { return new BNameList(names.clone()); }

  /** The names of a list separated by ';'. */
  public static BNameList make(String list)
  {
    return list.trim().isEmpty() ? NULL : make(list.trim().split("\\s*;\\s*"));
  }

  private BNameList(String[] names) { this.names = names; }

  public String[] getNames() { return names.clone(); }

  public boolean contains(String name) { return Arrays.asList(names).contains(name); }

  public boolean equals(Object o) { return o instanceof BNameList && Arrays.equals(((BNameList)o).names, names); }

  public int hashCode() { return Arrays.hashCode(names); }

  public String encodeToString() { return String.join(";", names); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNameList.class);

  private final String[] names;
}
