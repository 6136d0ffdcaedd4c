// Stand-in for the host framework API (javax.baja): a long value.
package javax.baja.sys;

public final class BLong extends BNumber
{
  public static BLong make(long v) { return new BLong(v); }

  public static final BLong DEFAULT = make((long)0);

  private BLong(long v) { this.v = v; }

  public long getLong() { return v; }

  public double getDouble() { return v; }

  public boolean equals(Object o) { return o instanceof BLong && Long.compare(((BLong)o).v, v) == 0; }

  public int hashCode() { return Long.hashCode(v); }

  public String encodeToString() { return String.valueOf(v); }

  public String toString(Context cx)
  {
    BObject precision = cx == null ? null : cx.getFacet("precision");
    if (precision instanceof BNumber && !Long.class.equals(Integer.class) && !Long.class.equals(Long.class))
      return String.format("%." + ((BNumber)precision).getInt() + "f", (double)v);
    return encodeToString();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLong.class);

  private final long v;
}
