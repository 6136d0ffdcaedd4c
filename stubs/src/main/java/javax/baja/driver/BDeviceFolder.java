// Stand-in for the host framework API (javax.baja): a folder of devices.
package javax.baja.driver;

import javax.baja.util.BFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDeviceFolder extends BFolder
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceFolder.class);
}
