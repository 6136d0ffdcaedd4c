// Stand-in for the host framework API (javax.baja): a user's permissions in each category (by
// category number; a missing entry is no permission).
package javax.baja.security;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPermissionsMap extends BSimple
{
  public static final BPermissionsMap NULL = new BPermissionsMap(new BPermissions[0]);
  public static final BPermissionsMap DEFAULT = NULL;

  public static BPermissionsMap make(BPermissions[] perms) { return new BPermissionsMap(perms.clone()); }

  private BPermissionsMap(BPermissions[] perms) { this.perms = perms; }

  public int size() { return perms.length; }

  public BPermissions getPermissions(int category)
  {
    return category < perms.length && perms[category] != null ? perms[category] : BPermissions.none;
  }

  public String encodeToString() { return java.util.Arrays.toString(perms); }

  public boolean equals(Object o) { return o instanceof BPermissionsMap && java.util.Arrays.equals(((BPermissionsMap)o).perms, perms); }

  public int hashCode() { return java.util.Arrays.hashCode(perms); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissionsMap.class);

  private final BPermissions[] perms;
}
