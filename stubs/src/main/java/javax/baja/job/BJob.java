// Stand-in for the host framework API (javax.baja): a job. submit() puts it under the job service
// and runs doRun on a thread of its own; the job ends when it calls success() or failed().
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJob extends BComponent
{
  public static final Property jobState = newProperty(1 | 2, BJobState.unknown, null);
  public static final Property progress = newProperty(1 | 2, 0, null);
  public static final Property startTime = newProperty(1 | 2, BAbsTime.NULL, null);
  public static final Property endTime = newProperty(1 | 2, BAbsTime.NULL, null);
  public static final Property failureCause = newProperty(1 | 2, "", null);
  public static final Action cancel = newAction(0, null);

  public BJobState getJobState() { return (BJobState)get(jobState); }
  public void setJobState(BJobState v) { set(jobState, v, null); }
  public int getProgress() { return getInt(progress); }
  public void setProgress(int v) { setInt(progress, v, null); }
  public BAbsTime getStartTime() { return (BAbsTime)get(startTime); }
  public void setStartTime(BAbsTime v) { set(startTime, v, null); }
  public BAbsTime getEndTime() { return (BAbsTime)get(endTime); }
  public void setEndTime(BAbsTime v) { set(endTime, v, null); }
  public String getFailureCause() { return getString(failureCause); }

  public void cancel() { invoke(cancel, null, null); }

  public void doCancel(Context cx) { setJobState(BJobState.canceled); }

  public abstract void doRun(Context cx) throws Exception;

  /** Adds this job under the job service, starts doRun on a thread, and returns the job's ord. */
  public BOrd submit(Context cx)
  {
    BJobService svc = (BJobService)Sys.getService(BJobService.TYPE);
    svc.add("job?", this);
    setJobState(BJobState.running);
    setStartTime(Clock.time());
    Thread t = new Thread(() -> {
      try { doRun(cx); }
      catch (Throwable e) { failed(e); }
    }, "Job:" + getName());
    t.setDaemon(true);
    t.start();
    return getNavOrd();
  }

  public void progress(int percent) { setProgress(percent); }

  public void success() { complete(BJobState.success); }

  public void failed(Throwable cause)
  {
    setString(failureCause, String.valueOf(cause), null);
    complete(BJobState.failed);
  }

  public void canceled() { complete(BJobState.canceled); }

  public void resetLog() { log.setLength(0); }

  public void log(String msg) { log.append(msg).append('\n'); }

  public JobLog log() { return new JobLog(log); }

  public String getLogText() { return log.toString(); }

  /** Waits up to timeout milliseconds for the job to end; true when it has. */
  public boolean join(long timeout) throws InterruptedException
  {
    synchronized (lock)
    {
      long until = System.currentTimeMillis() + timeout;
      while (!getJobState().isComplete() && System.currentTimeMillis() < until) lock.wait(50);
    }
    return getJobState().isComplete();
  }

  private void complete(BJobState s)
  {
    setEndTime(Clock.time());
    setJobState(s);
    synchronized (lock) { lock.notifyAll(); }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJob.class);

  private final StringBuffer log = new StringBuffer();
  private final Object lock = new Object();
}
