// Stand-in for the host framework API (javax.baja): an action call to run later, on a worker.
// Two invocations of the same action on the same component with equal arguments are equal, so a
// coalescing queue keeps one.
package javax.baja.util;

import java.util.Objects;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

public class Invocation implements Runnable
{
  public Invocation(BComponent target, Action action, BValue arg, Context cx)
  {
    this.target = target; this.action = action; this.arg = arg; this.cx = cx;
  }

  public void run()
  {
    try { target.doInvoke(action, arg, cx); }
    catch (Throwable e) { javax.baja.log.Log.getLog("sys").error("Invocation " + action + " on " + target.toPathString(), e); }
  }

  public BComponent getTarget() { return target; }

  public Action getAction() { return action; }

  public boolean equals(Object o)
  {
    if (!(o instanceof Invocation)) return false;
    Invocation i = (Invocation)o;
    return i.target == target && i.action == action && Objects.equals(i.arg, arg);
  }

  public int hashCode() { return System.identityHashCode(target) * 31 + System.identityHashCode(action); }

  private final BComponent target;
  private final Action action;
  private final BValue arg;
  private final Context cx;
}
