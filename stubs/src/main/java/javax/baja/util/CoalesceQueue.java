// Stand-in for the host framework API (javax.baja): a work queue that drops an item equal to one
// still waiting.
package javax.baja.util;

import java.util.LinkedHashSet;
import java.util.Iterator;

public class CoalesceQueue
{
  public synchronized boolean enqueue(Runnable r)
  {
    if (!items.contains(r)) items.add(r);
    notifyAll();
    return true;
  }

  /** The next item, waiting up to timeout milliseconds; null when there is none by then. */
  public synchronized Runnable dequeue(long timeout) throws InterruptedException
  {
    long until = System.currentTimeMillis() + timeout;
    while (items.isEmpty())
    {
      long left = until - System.currentTimeMillis();
      if (left <= 0) return null;
      wait(left);
    }
    Iterator<Runnable> it = items.iterator();
    Runnable r = it.next();
    it.remove();
    return r;
  }

  public synchronized int size() { return items.size(); }

  private final LinkedHashSet<Runnable> items = new LinkedHashSet<>();
}
