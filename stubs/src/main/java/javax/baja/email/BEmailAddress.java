// Stand-in for the host framework API (javax.baja): an e-mail address.
package javax.baja.email;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BEmailAddress extends BSimple
{
  public static final BEmailAddress DEFAULT = new BEmailAddress("");

  public static BEmailAddress make(String address) { return new BEmailAddress(address); }

  private BEmailAddress(String address) { this.address = address; }

  public String encodeToString() { return address; }

  public boolean equals(Object o) { return o instanceof BEmailAddress && ((BEmailAddress)o).address.equals(address); }

  public int hashCode() { return address.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailAddress.class);

  private final String address;
}
