// Stand-in for the host framework API (javax.baja): a time zone, handed on to java.util.TimeZone.
package javax.baja.timezone;

import java.util.TimeZone;

import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTimeZone extends BSimple
{
  public static final BTimeZone NULL = new BTimeZone("");
  public static final BTimeZone UTC = new BTimeZone("UTC");
  public static final BTimeZone DEFAULT = NULL;

  public static BTimeZone make(String id) { return id == null || id.isEmpty() ? NULL : new BTimeZone(id); }

  public static BTimeZone getTimeZone(String id) { return make(id); }

  public static BTimeZone getLocal() { return make(TimeZone.getDefault().getID()); }

  public static String[] getAvailableIds() { return TimeZone.getAvailableIDs(); }

  private BTimeZone(String id) { this.id = id; }

  public String getId() { return id; }

  public boolean isNull() { return id.isEmpty(); }

  /** The Java zone; the null zone is the local one. */
  public TimeZone getJavaTimeZone() { return isNull() ? TimeZone.getDefault() : TimeZone.getTimeZone(id); }

  /** The standard offset from UTC in milliseconds. */
  public int getUtcOffset() { return getJavaTimeZone().getRawOffset(); }

  public boolean equals(Object o) { return o instanceof BTimeZone && ((BTimeZone)o).id.equals(id); }
  public int hashCode() { return id.hashCode(); }

  public String encodeToString() { return id; }

  public String toString(Context cx) { return isNull() ? "null" : id; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeZone.class);

  private final String id;
}
