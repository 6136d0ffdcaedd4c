// Stand-in for the host framework API (javax.baja): a int value.
package javax.baja.sys;

public final class BInteger extends BNumber
{
  public static BInteger make(int v) { return new BInteger(v); }

  public static final BInteger DEFAULT = make((int)0);

  private BInteger(int v) { this.v = v; }

  public int getInt() { return v; }

  public double getDouble() { return v; }

  public boolean equals(Object o) { return o instanceof BInteger && Integer.compare(((BInteger)o).v, v) == 0; }

  public int hashCode() { return Integer.hashCode(v); }

  public String encodeToString() { return String.valueOf(v); }

  public String toString(Context cx)
  {
    BObject precision = cx == null ? null : cx.getFacet("precision");
    if (precision instanceof BNumber && !Integer.class.equals(Integer.class) && !Integer.class.equals(Long.class))
      return String.format("%." + ((BNumber)precision).getInt() + "f", (double)v);
    return encodeToString();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInteger.class);

  private final int v;
}
