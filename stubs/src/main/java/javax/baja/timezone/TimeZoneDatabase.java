// Stand-in for the host framework API (javax.baja.timezone): the known time zones, those of Java.
package javax.baja.timezone;

import java.util.TimeZone;

public class TimeZoneDatabase
{
  public static TimeZoneDatabase get() { return DB; }

  public BTimeZone[] getTimeZones()
  {
    String[] ids = TimeZone.getAvailableIDs();
    BTimeZone[] out = new BTimeZone[ids.length];
    for (int i = 0; i < ids.length; i++) out[i] = BTimeZone.make(ids[i]);
    return out;
  }

  private static final TimeZoneDatabase DB = new TimeZoneDatabase();
}
