// Stand-in for the host framework API (javax.baja): the name of an icon image (nothing is drawn).
package javax.baja.sys;

public final class BIcon extends BSimple
{
  public static final BIcon DEFAULT = new BIcon("");

  public static BIcon std(String name) { return new BIcon("module://icons/x16/" + name); }

  public static BIcon make(String ord) { return new BIcon(ord); }

  /** The base icon with a badge drawn over it. */
  public static BIcon make(BIcon base, BIcon badge) { return new BIcon(base.ord + "|" + badge.ord); }

  private BIcon(String ord) { this.ord = ord; }

  public String encodeToString() { return ord; }

  public boolean equals(Object o) { return o instanceof BIcon && ((BIcon)o).ord.equals(ord); }

  public int hashCode() { return ord.hashCode(); }

  private final String ord;
}
