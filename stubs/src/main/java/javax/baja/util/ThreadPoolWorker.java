// Stand-in for the host framework API (javax.baja): a worker with several threads.
package javax.baja.util;

public class ThreadPoolWorker extends Worker
{
  public ThreadPoolWorker(CoalesceQueue queue) { super(queue, 4); }
}
