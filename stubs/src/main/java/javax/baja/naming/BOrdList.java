// Stand-in for the host framework API (javax.baja): a list of ords.
package javax.baja.naming;

import java.util.Arrays;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrdList extends BSimple
{
  public static final BOrdList NULL = new BOrdList(new BOrd[0]);
  public static final BOrdList DEFAULT = NULL;

  public static BOrdList make(BOrd ord) { return ord == null ? NULL : new BOrdList(new BOrd[] { ord }); }

  public static BOrdList make(BOrd[] ords) { return new BOrdList(ords.clone()); }

  private BOrdList(BOrd[] ords) { this.ords = ords; }

  public int size() { return ords.length; }

  public BOrd get(int i) { return ords[i]; }

  public BOrd[] toArray() { return ords.clone(); }

  public boolean isNull() { return ords.length == 0; }

  public boolean equals(Object o) { return o instanceof BOrdList && Arrays.equals(((BOrdList)o).ords, ords); }

  public int hashCode() { return Arrays.hashCode(ords); }

  public String encodeToString()
  {
    StringBuilder b = new StringBuilder();
    for (BOrd o : ords) b.append(b.length() > 0 ? "\n" : "").append(o);
    return b.toString();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdList.class);

  private final BOrd[] ords;
}
