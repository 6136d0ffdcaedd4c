// Stand-in for the host framework API (javax.baja): a component that owns a worker.
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWorker extends BComponent
{
  public abstract Worker getWorker();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWorker.class);
}
