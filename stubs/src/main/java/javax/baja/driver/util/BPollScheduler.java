// Stand-in for the host framework API (javax.baja): polls the pollables subscribed to it.
package javax.baja.driver.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPollScheduler extends BComponent
{
  public abstract void doPoll(BIPollable pollable) throws Exception;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPollScheduler.class);
}
