// Stand-in for the host framework API (javax.baja): the space of a station's components.
package javax.baja.space;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;

public class BComponentSpace extends BObject
{
  public BComponentSpace(BComponent root) { this.root = root; }

  public BComponent getRootComponent() { return root; }

  public BOrd getOrdInSession() { return BOrd.make("station:"); }

  public BOrd getNavOrd() { return getOrdInSession(); }

  private final BComponent root;
}
