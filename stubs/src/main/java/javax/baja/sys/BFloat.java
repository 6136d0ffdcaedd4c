// Stand-in for the host framework API (javax.baja): a float value.
package javax.baja.sys;

public final class BFloat extends BNumber
{
  public static BFloat make(float v) { return new BFloat(v); }

  public static final BFloat DEFAULT = make((float)0);

  private BFloat(float v) { this.v = v; }

  public float getFloat() { return v; }

  public double getDouble() { return v; }

  public boolean equals(Object o) { return o instanceof BFloat && Float.compare(((BFloat)o).v, v) == 0; }

  public int hashCode() { return Float.hashCode(v); }

  public String encodeToString() { return String.valueOf(v); }

  public String toString(Context cx)
  {
    BObject precision = cx == null ? null : cx.getFacet("precision");
    if (precision instanceof BNumber && !Float.class.equals(Integer.class) && !Float.class.equals(Long.class))
      return String.format("%." + ((BNumber)precision).getInt() + "f", (double)v);
    return encodeToString();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFloat.class);

  private final float v;
}
