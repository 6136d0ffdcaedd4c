/*
 * Shows the discovery job's results as a learn tree and turns history results into new CSV history
 * descriptors. Each result is a tree node whose children, and whether it has any, come from the
 * job. Each result row fills in the name and the model's history column.
 */
package com.syravex.csv.export.history.ui;

import com.syravex.csv.export.history.BCsvHistoryDescriptor;
import com.syravex.csv.export.history.BCsvHistoryDiscoveryJob;
import com.syravex.csv.export.history.BCsvHistoryDiscoveryResult;

import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class CsvHistoryLearn 
  extends MgrLearn
{

  public Object[] getChildren(Object parent)
  {
    return asResult(parent).getKids(job);
  }

  public BImage getIcon(Object leaf)
  {
    return BImage.make(asResult(leaf).getIcon());
  }

  public BCsvHistoryDiscoveryJob getCsvJob()
  {
    return job;
  }

  public boolean hasChildren(Object parent)
  {
    return asResult(parent).hasKids(job);
  }

  /**
   * Every level of the tree may expand; whether a node has children is left to hasChildren.
   */
  public boolean isDepthExpandable(int depth)
  {
    return true;
  }

  /**
   * A discovered history counts as already present when a descriptor's history id is equivalent to
   * the result's.
   */
  public boolean isExisting(Object leaf, BComponent target)
  {
    BCsvHistoryDiscoveryResult result = asResult(leaf);
    return asDescriptor(target).getHistory().equivalent(result.getHistoryId());
  }

  public boolean isGroup(Object leaf)
  {
    return false;
  }

  public boolean isMatchable(Object leaf, BComponent target)
  {
    return true;
  }

  /**
   * The finished job is leased before it is kept so its results stay reachable, and its result
   * components become the tree roots.
   */
  public void jobComplete(BJob job)
  {
    job.lease(Integer.MAX_VALUE);

    this.job = (BCsvHistoryDiscoveryJob) job;

    updateRoots(this.job.getResults().getChildComponents());
  }

  public void setCsvJob(BCsvHistoryDiscoveryJob job)
  {
    this.job = job;
  }

  public void toRow(Object leaf, MgrEditRow row)
    throws Exception
  {
    BCsvHistoryDiscoveryResult result = (BCsvHistoryDiscoveryResult)leaf;
    CsvHistoryModel model = (CsvHistoryModel)getManager().getModel();
    row.setName(result.getName());
    // Writes into the model's history column, so the model must have built its columns before rows
    // are made.
    row.setCell(model.history, result.getHistoryId());
  }

  public MgrTypeInfo[] toTypes(Object leaf)
  {
    BCsvHistoryDiscoveryResult result = (BCsvHistoryDiscoveryResult)leaf;
    
    // Only history results can be added; returning null offers no type for other nodes.
    if(!result.getIsHistory())
      return null;
      
    return new MgrTypeInfo[]{MgrTypeInfo.make(BCsvHistoryDescriptor.TYPE)};
  }

  protected MgrColumn[] makeColumns()
  {
    return new MgrColumn[]{
      new MgrColumn.Name(),
      new MgrColumn.Prop(BCsvHistoryDiscoveryResult.recordType),
      new MgrColumn.Prop(BCsvHistoryDiscoveryResult.recordCount),
      new MgrColumn.Prop(BCsvHistoryDiscoveryResult.firstTimestamp),
      new MgrColumn.Prop(BCsvHistoryDiscoveryResult.lastTimestamp),
    };
  }

  /**
   * Callers pass only descriptors here and only discovery results to asResult(). Anything else
   * fails the cast.
   */
  private static final BCsvHistoryDescriptor asDescriptor(Object o)
  {
    return (BCsvHistoryDescriptor) o;
  }

  private static final BCsvHistoryDiscoveryResult asResult(Object o)
  {
    return (BCsvHistoryDiscoveryResult) o;
  }

  public CsvHistoryLearn(BCsvHistoryManager manager)
  {
    super(manager);
  }

  private BCsvHistoryDiscoveryJob job;
}
