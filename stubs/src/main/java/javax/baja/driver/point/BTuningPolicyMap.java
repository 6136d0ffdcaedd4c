// Stand-in for the host framework API (javax.baja): the tuning policies of a network by name.
package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTuningPolicyMap extends BComponent
{
  public BTuningPolicy getPolicy(String name) { return (BTuningPolicy)get(name); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTuningPolicyMap.class);
}
