// Stand-in for the host framework API (javax.baja): an ordinal with a tag from a range.
package javax.baja.sys;

public abstract class BEnum extends BSimple implements BIEnum
{
  public BEnum getEnum() { return this; }

  public abstract int getOrdinal();

  public abstract String getTag();

  public abstract BEnumRange getRange();

  public String getDisplayTag(Context cx) { return javax.baja.util.TextUtil.toFriendly(getTag()); }

  public boolean isActive() { return getOrdinal() != 0; }

  public String encodeToString() { return getTag(); }

  public String toString(Context cx) { return getDisplayTag(cx); }
}
