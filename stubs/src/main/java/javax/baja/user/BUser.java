// Stand-in for the host framework API (javax.baja): a user of the station, with its permissions.
package javax.baja.user;

import javax.baja.security.BPermissionsMap;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUser extends BComponent
{
  /**
   * Only two properties are frozen in this stub; the real BUser declares many more, such as
   * fullName and email.
   */
  public static final Property enabled = newProperty(0, true, null);
  public static final Property permissions = newProperty(0, BPermissionsMap.NULL, null);

  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public BPermissionsMap getPermissions() { return (BPermissionsMap)get(permissions); }
  public void setPermissions(BPermissionsMap v) { set(permissions, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUser.class);
}
