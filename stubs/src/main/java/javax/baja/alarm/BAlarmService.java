// Stand-in for the host framework API (javax.baja): the service that alarms are routed to; it
// keeps every routed record in its alarm database.
package javax.baja.alarm;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmService extends BComponent implements BIService
{
  public static final Action routeAlarm = newAction(Flags.HIDDEN, new BAlarmRecord(), null);

  public BAlarmService() {}

  /** Routes the record through the routeAlarm action. */
  public void routeAlarm(BAlarmRecord record) { invoke(routeAlarm, record, null); }

  /** Stores a copy of the record; a record with a known uuid replaces the stored one. */
  public void doRouteAlarm(BAlarmRecord record)
  {
    if (record == null) throw new IllegalArgumentException("No alarm record");
    alarmDb.store(record);
  }

  public BAlarmDatabase getAlarmDb() { return alarmDb; }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public void serviceStarted() {}
  public void serviceStopped() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmService.class);

  private final BAlarmDatabase alarmDb = new BAlarmDatabase();
}
