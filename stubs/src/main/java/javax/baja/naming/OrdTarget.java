// Stand-in for the host framework API (javax.baja): what an ord resolved to so far.
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public class OrdTarget
{
  public OrdTarget(BObject object) { this(null, object); }

  public OrdTarget(OrdTarget base, BObject object) { this.base = base; this.object = object; }

  public BObject get() { return object; }

  public OrdTarget getBase() { return base; }

  public BComponent getComponent()
  {
    for (OrdTarget t = this; t != null; t = t.base)
      if (t.object instanceof BComponent) return (BComponent)t.object;
    return null;
  }

  public Context getContext() { return null; }

  private final OrdTarget base;
  private final BObject object;
}
