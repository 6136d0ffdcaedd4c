// Stand-in for the host framework API (javax.baja): a double value.
package javax.baja.sys;

public final class BDouble extends BNumber
{
  public static BDouble make(double v) { return new BDouble(v); }

  public static final BDouble DEFAULT = make((double)0);

  private BDouble(double v) { this.v = v; }

  public double getDouble() { return v; }

  public boolean equals(Object o) { return o instanceof BDouble && Double.compare(((BDouble)o).v, v) == 0; }

  public int hashCode() { return Double.hashCode(v); }

  public String encodeToString() { return String.valueOf(v); }

  public String toString(Context cx)
  {
    BObject precision = cx == null ? null : cx.getFacet("precision");
    if (precision instanceof BNumber && !Double.class.equals(Integer.class) && !Double.class.equals(Long.class))
      return String.format("%." + ((BNumber)precision).getInt() + "f", (double)v);
    return encodeToString();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDouble.class);

  private final double v;
}
