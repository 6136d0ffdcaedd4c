// Stand-in for the host framework API (javax.baja): threads that run the items of a queue.
package javax.baja.util;

import java.util.ArrayList;
import java.util.List;

public class Worker
{
  public Worker(CoalesceQueue queue) { this(queue, 1); }

  protected Worker(CoalesceQueue queue, int threads) { this.queue = queue; this.threads = threads; }

  public synchronized void start(String name)
  {
    if (running) return;
    running = true;
    for (int i = 0; i < threads; i++)
    {
      Thread t = new Thread(this::loop, threads == 1 ? name : name + ":" + i);
      t.setDaemon(true);
      t.start();
      pool.add(t);
    }
  }

  public synchronized void stop()
  {
    running = false;
    for (Thread t : pool) t.interrupt();
    pool.clear();
  }

  public boolean isRunning() { return running; }

  private void loop()
  {
    while (running)
    {
      try
      {
        Runnable r = queue.dequeue(1000);
        if (r != null) r.run();
      }
      catch (InterruptedException e) { if (!running) return; }
      catch (Throwable e) { javax.baja.log.Log.getLog("sys").error("worker", e); }
    }
  }

  private final CoalesceQueue queue;
  private final int threads;
  private final List<Thread> pool = new ArrayList<>();
  private volatile boolean running;
}
