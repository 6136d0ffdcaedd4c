// Stand-in for the host framework API (javax.baja): a component that owns a thread-pool worker.
package javax.baja.util;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BThreadPoolWorker extends BWorker
{
  public static final Property maxThreads = newProperty(0, 4, null);

  public int getMaxThreads() { return getInt(maxThreads); }

  protected String getWorkerThreadName() { return getName(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BThreadPoolWorker.class);
}
