// Stand-in for the host framework API (javax.baja): the root of a running station. start() starts
// its tree (started() top down, then atSteadyState()); stop() stops it. A new station holds a
// Services folder with the stand-in services that the project looks up.
package javax.baja.sys;

import javax.baja.space.BComponentSpace;
import javax.baja.util.BFolder;

public class BStation extends BComponent
{
  public static final Property stationName = newProperty(0, "station", null);

  public BStation() { this("station"); }

  public BStation(String name)
  {
    setStationName(name);
    BFolder services = new BFolder();
    add("Services", services);
    for (String spec : SERVICE_CLASSES)
    {
      try
      {
        BComponent svc = (BComponent)Class.forName(spec).getConstructor().newInstance();
        services.add(svc.getType().getTypeName(), svc);
      }
      catch (ClassNotFoundException e) { /* service not in this stand-in build */ }
      catch (Exception e) { throw new BajaRuntimeException("Cannot create " + spec, e); }
    }
  }

  public String getStationName() { return getString(stationName); }
  public void setStationName(String v) { setString(stationName, v, null); }

  public BComponent getServices() { return (BComponent)get("Services"); }

  public BComponentSpace getSpace() { return space; }

  /** Starts the whole tree and makes this the station that Sys answers for. */
  public void startStation()
  {
    Sys.setStation(this);
    java.util.List<BComponent> started = start();
    steady = true;
    for (BComponent c : started) c.steadyState();
  }

  public void stopStation()
  {
    stop();
    steady = false;
    if (Sys.getStation() == this) Sys.setStation(null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStation.class);

  private static final String[] SERVICE_CLASSES = {
    "javax.baja.history.BHistoryService",
    "javax.baja.alarm.BAlarmService",
    "javax.baja.job.BJobService",
    "javax.baja.email.BEmailService",
    "javax.baja.user.BUserService",
    "javax.baja.web.BWebService",
  };

  volatile boolean steady;
  private final BComponentSpace space = new BComponentSpace(this);
}
