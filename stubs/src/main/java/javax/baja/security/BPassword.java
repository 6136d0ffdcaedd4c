// Stand-in for the host framework API (javax.baja): a password value.
package javax.baja.security;

import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPassword extends BSimple
{
  public static final BPassword DEFAULT = new BPassword("");

  public static BPassword make(String s) { return new BPassword(s); }

  private BPassword(String s) { this.s = s; }

  public String getValue() { return s; }

  public String getString() { return s; }

  public boolean isNull() { return s.isEmpty(); }

  /**
   * Plain text in this stub; the framework's BPassword encodes a protected form instead.
   */
  public String encodeToString() { return s; }

  public String toString(Context cx) { return "****"; }

  public boolean equals(Object o) { return o instanceof BPassword && ((BPassword)o).s.equals(s); }

  public int hashCode() { return s.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPassword.class);

  private final String s;
}
