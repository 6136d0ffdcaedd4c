// Stand-in for the host framework API (javax.baja): the time and a real timer that invokes a
// component's action once or periodically.
package javax.baja.sys;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class Clock
{
  public static BAbsTime time() { return BAbsTime.now(); }

  public static long millis() { return System.currentTimeMillis(); }

  public static long ticks() { return System.nanoTime() / 1000000L; }

  public static Ticket schedule(BComponent c, BRelTime delay, Action action, BValue arg)
  {
    return new Ticket(TIMER.schedule(() -> fire(c, action, arg), Math.max(0, delay.getMillis()), TimeUnit.MILLISECONDS));
  }

  public static Ticket schedule(BComponent c, BAbsTime at, Action action, BValue arg)
  {
    return schedule(c, BRelTime.make(at.getMillis() - System.currentTimeMillis()), action, arg);
  }

  public static Ticket schedulePeriodically(BComponent c, BRelTime period, Action action, BValue arg)
  {
    long ms = Math.max(1, period.getMillis());
    return new Ticket(TIMER.scheduleAtFixedRate(() -> fire(c, action, arg), ms, ms, TimeUnit.MILLISECONDS));
  }

  public static Ticket schedulePeriodically(BComponent c, BAbsTime start, BRelTime period, Action action, BValue arg)
  {
    long ms = Math.max(1, period.getMillis());
    long first = Math.max(0, start.getMillis() - System.currentTimeMillis());
    return new Ticket(TIMER.scheduleAtFixedRate(() -> fire(c, action, arg), first, ms, TimeUnit.MILLISECONDS));
  }

  private static void fire(BComponent c, Action action, BValue arg)
  {
    try { if (c.isRunning()) c.invoke(action, arg, null); }
    catch (Exception e) { javax.baja.log.Log.getLog("sys").error("timer " + action, e); }
  }

  /** A scheduled invocation. */
  public static class Ticket
  {
    Ticket(ScheduledFuture<?> f) { this.f = f; }
    public Ticket() { this.f = null; }
    public void cancel() { if (f != null) f.cancel(false); }
    public boolean isExpired() { return f == null || f.isDone(); }
    private final ScheduledFuture<?> f;
  }

  private static final ScheduledExecutorService TIMER = Executors.newScheduledThreadPool(1, r -> {
    Thread t = new Thread(r, "Clock");
    t.setDaemon(true);
    return t;
  });

  private Clock() {}
}
