// Stand-in for the host framework API (javax.baja): the log of a job, kept as the job's log text.
package javax.baja.job;

public final class JobLog
{
  JobLog(StringBuffer text) { this.text = text; }

  public void message(String msg) { text.append(msg).append('\n'); }

  private final StringBuffer text;
}
