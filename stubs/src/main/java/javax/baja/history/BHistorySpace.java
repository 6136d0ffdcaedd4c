// Stand-in for the host framework API (javax.baja): the space of histories that "history:" names,
// its devices and their histories.
package javax.baja.history;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHistorySpace extends BObject implements BINavNode
{
  /** The devices that hold at least one history, by name. */
  public abstract BHistoryDevice[] listDevices();

  /** The device of that name, or null when no history has it. */
  public abstract BHistoryDevice getDevice(String deviceName);

  /** The histories of a device, by name. */
  public abstract BIHistory[] listHistories(BHistoryDevice device);

  public abstract boolean exists(BHistoryId id);

  /** The history of an id, or null. */
  public abstract BIHistory getHistory(BHistoryId id);

  public BOrd getNavOrd() { return BOrd.make("history:"); }

  public String getNavName() { return "history"; }

  public String getNavDisplayName(Context cx) { return "History"; }

  public BIcon getNavIcon() { return ICON; }

  public boolean hasNavChildren() { return listDevices().length > 0; }

  public BHistoryDevice[] getNavChildren() { return listDevices(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistorySpace.class);

  private static final BIcon ICON = BIcon.std("history.png");
}
