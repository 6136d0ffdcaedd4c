// Stand-in for the host Workbench API (javax.baja.gx): an image named by an ord (nothing is drawn).
package javax.baja.gx;

import javax.baja.sys.BIcon;
import javax.baja.sys.BSimple;

public final class BImage extends BSimple
{
  public static final BImage NULL = new BImage("");

  public static BImage make(BIcon icon) { return icon == null ? NULL : make(icon.encodeToString()); }

  public static BImage make(String ord) { return ord == null || ord.isEmpty() ? NULL : new BImage(ord); }

  private BImage(String ord) { this.ord = ord; }

  public boolean isNull() { return ord.isEmpty(); }

  public String encodeToString() { return ord; }

  public boolean equals(Object o) { return o instanceof BImage && ((BImage)o).ord.equals(ord); }

  public int hashCode() { return ord.hashCode(); }

  private final String ord;
}
