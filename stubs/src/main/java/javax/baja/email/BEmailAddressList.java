// Stand-in for the host framework API (javax.baja): a list of e-mail addresses, written as text
// with the addresses separated by commas.
package javax.baja.email;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BEmailAddressList extends BSimple
{
  public static final BEmailAddressList NULL = new BEmailAddressList("");
  public static final BEmailAddressList DEFAULT = NULL;

  public static BEmailAddressList make(String addresses) { return new BEmailAddressList(addresses); }

  private BEmailAddressList(String addresses) { this.addresses = addresses; }

  public String encodeToString() { return addresses; }

  public boolean equals(Object o) { return o instanceof BEmailAddressList && ((BEmailAddressList)o).addresses.equals(addresses); }

  public int hashCode() { return addresses.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailAddressList.class);

  private final String addresses;
}
