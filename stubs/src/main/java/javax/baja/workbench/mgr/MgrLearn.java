// Stand-in for the host Workbench API (javax.baja.workbench.mgr): the discovery side of a manager:
// the job whose end is reported to jobComplete, and the discovered items (roots).
package javax.baja.workbench.mgr;

import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;

public abstract class MgrLearn
{
  protected MgrLearn(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  protected abstract MgrColumn[] makeColumns();

  public MgrColumn[] getColumns()
  {
    if (columns == null) columns = MgrColumn.of(manager, makeColumns());
    return columns;
  }

  public BImage getIcon(Object item) { return BImage.NULL; }

  public boolean hasChildren(Object item) { return false; }

  public Object[] getChildren(Object item) { return new Object[0]; }

  public boolean isDepthExpandable(int depth) { return false; }

  public boolean isGroup(Object item) { return false; }

  public boolean isExisting(Object item, BComponent c) { return false; }

  public boolean isMatchable(Object item, BComponent c) { return false; }

  public MgrTypeInfo[] toTypes(Object item) { return null; }

  public void toRow(Object item, MgrEditRow row) throws Exception {}

  public void jobComplete(BJob job) {}

  public synchronized void setJob(BOrd ord)
  {
    job = ord == null || ord.isNull() ? null : (BJob)ord.get();
    reported = false;
  }

  public BJob getJob() { return job; }

  public Object[] getRoots() { return roots; }

  public void updateRoots(Object[] roots) { this.roots = roots; }

  synchronized void checkJob()
  {
    if (job == null || reported || !job.getJobState().isComplete()) return;
    reported = true;
    jobComplete(job);
  }

  private final BAbstractManager manager;
  private MgrColumn[] columns;
  private BJob job;
  private boolean reported;
  private Object[] roots;
}
