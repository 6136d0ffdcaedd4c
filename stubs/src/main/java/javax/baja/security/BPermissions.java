// Stand-in for the host framework API (javax.baja): permission bits (1 operator read, 2 operator
// write, 4 operator invoke, 8, 16, 32 the same for admin).
package javax.baja.security;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPermissions extends BSimple
{
  public static final int OPERATOR_READ = 1;

  public static final BPermissions none = new BPermissions(0);
  public static final BPermissions DEFAULT = none;

  public static BPermissions make(int mask) { return mask == 0 ? none : new BPermissions(mask); }

  private BPermissions(int mask) { this.mask = mask; }

  public int getMask() { return mask; }

  public boolean has(int bits) { return (mask & bits) == bits; }

  /**
   * Decimal mask here; the framework's BPermissions encodes letters, rwi for operator and RWI for
   * admin.
   */
  public String encodeToString() { return Integer.toString(mask); }

  public boolean equals(Object o) { return o instanceof BPermissions && ((BPermissions)o).mask == mask; }

  public int hashCode() { return mask; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissions.class);

  private final int mask;
}
