// Stand-in for the host framework API (javax.baja): a boolean value.
package javax.baja.sys;

public final class BBoolean extends BSimple implements BIBoolean
{
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;

  public static BBoolean make(boolean v) { return v ? TRUE : FALSE; }

  public static BBoolean make(String s) { return make(java.lang.Boolean.parseBoolean(s)); }

  private BBoolean(boolean v) { this.v = v; }

  public boolean getBoolean() { return v; }

  public int getOrdinal() { return v ? 1 : 0; }

  public String getTag() { return String.valueOf(v); }

  public String encodeToString() { return String.valueOf(v); }

  public String toString(Context cx)
  {
    if (cx != null && cx.getFacets() != null)
    {
      String text = cx.getFacets().gets(v ? "trueText" : "falseText", null);
      if (text != null) return text;
    }
    return encodeToString();
  }

  public boolean equals(Object o) { return o instanceof BBoolean && ((BBoolean)o).v == v; }

  public int hashCode() { return v ? 1 : 0; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoolean.class);

  private final boolean v;
}
