// Stand-in for the host framework API (javax.baja): the service that holds the station's users.
// A new one holds the user "guest", disabled and with no permissions, as whom the web service
// serves requests.
package javax.baja.user;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserService extends BComponent implements BIService
{
  public BUserService()
  {
    BUser guest = new BUser();
    guest.setEnabled(false);
    add("guest", guest);
  }

  public static BUserService getService() { return (BUserService)Sys.getService(TYPE); }

  public BUser getGuest() { return (BUser)get("guest"); }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public void serviceStarted() {}
  public void serviceStopped() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserService.class);
}
