/*
 * Fills the learn table from a BCsvPointDiscoveryJob and turns chosen results into new points. The
 * job's result components become the table roots, and children come from each result's getKids
 * using the stored job. toRow stores a result's ORD as the new point's BCsvProxyExt source, which
 * that extension turns into a link on the point's in10 slot; existing points are matched back
 * through that link's source ORD.
 */
package com.syravex.csv.export.point.ui;

import com.syravex.csv.export.point.BCsvPointDiscoveryJob;
import com.syravex.csv.export.point.BCsvPointDiscoveryResult;
import com.syravex.csv.export.point.BCsvProxyExt;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringWritable;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class CsvPointLearn
  extends MgrLearn
{
  /**
   * Set by jobComplete or by CsvPointState on restore; null until then, and passed to every
   * getKids call.
   */
  private BCsvPointDiscoveryJob job;
  
  public CsvPointLearn(BCsvPointManager m)
  {
    super(m);
  }
  
  @Override
  protected MgrColumn[] makeColumns()
  {
    return new MgrColumn[] {
        new MgrColumn.Name(),
        new MgrColumn.Prop(BCsvPointDiscoveryResult.description),
        new MgrColumn.Prop(BCsvPointDiscoveryResult.facets)
    };
  }
  
  @Override
  public BImage getIcon(Object obj)
  {
    BCsvPointDiscoveryResult r = asResult(obj);
    return BImage.make(r.getIcon());
  }
  
  @Override
  public boolean hasChildren(Object obj)
  {
    BCsvPointDiscoveryResult r = asResult(obj);
    Object[] kids = r.getKids(job);
    // A result counts as expandable whenever getKids returns an array, even an empty one.
    return kids != null;
  }
  
  @Override
  public Object[] getChildren(Object obj)
  {
    BCsvPointDiscoveryResult r = asResult(obj);
    return r.getKids(job);
  }
  
  @Override
  public boolean isDepthExpandable(int depth)
  {
    return true;
  }
  
  @Override
  public boolean isGroup(Object obj)
  {
    return false;
  }
  
  @Override
  public MgrTypeInfo[] toTypes(Object obj)
  {
    BCsvPointDiscoveryResult r = asResult(obj);
    // Results whose getIsPoint is false offer no type, so they cannot be added as points.
    if (!r.getIsPoint()) return null;

    BValue val = r.getValue();

    // Checked in this order: a boolean value gives a BBooleanWritable, a numeric one a
    // BNumericWritable, an enum a BEnumWritable, and anything else falls back to BStringWritable.
    if (val instanceof BIBoolean) return new MgrTypeInfo[] { MgrTypeInfo.make(BBooleanWritable.TYPE) };
    else if (val instanceof BINumeric) return new MgrTypeInfo[] { MgrTypeInfo.make(BNumericWritable.TYPE) };
    else if (val instanceof BIEnum) return new MgrTypeInfo[] { MgrTypeInfo.make(BEnumWritable.TYPE) };
    else return new MgrTypeInfo[] { MgrTypeInfo.make(BStringWritable.TYPE) };
  }
  
  @Override
  public boolean isMatchable(Object target, BComponent obj)
  {
    // Matching is by exact value class: an existing point whose out value is a BDouble matches
    // only a result holding a BDouble; a value outside the four classes never matches.
    BValue value = ((BStatusValue)obj.get("out")).getValueValue();
    BCsvPointDiscoveryResult r = asResult(target);

    if (value instanceof BDouble) return r.getValue() instanceof BDouble;
    else if (value instanceof BBoolean) return r.getValue() instanceof BBoolean;
    else if (value instanceof BEnum) return r.getValue() instanceof BEnum;
    else if (value instanceof BString) return r.getValue() instanceof BString;
    else return false;
  }
  
  @Override
  public void toRow(Object obj, MgrEditRow row)
    throws Exception
  {
    BCsvPointDiscoveryResult r = asResult(obj);
    CsvPointModel model = (CsvPointModel)getManager().getModel();
    row.setName(r.getName());
    // Facets are copied only when the result has some, into both the proxy's device facets and the
    // point's facets, so the two start equal.
    if (!r.getFacets().equals(BFacets.NULL))
    {
      row.setCell(model.deviceFacets, r.getFacets());
      row.setCell(model.facets, r.getFacets());
    }
    
    // BCsvProxyExt relinks from this source when started, or when source changes while running,
    // and then clears it.
    BCsvProxyExt ext = ext(row.getTarget());
    ext.setSource(r.getOrd());
  }
  
  @Override
  public void jobComplete(BJob job)
  {
    // The job is leased with the largest possible int duration before its results become the table
    // roots.
    job.lease(Integer.MAX_VALUE);
    this.job = (BCsvPointDiscoveryJob)job;
    updateRoots(this.job.getResults().getChildComponents());
  }
  
	///////////////////////////////////////////////////////
	// State Methods
	///////////////////////////////////////////////////////
	
	public void setCsvJob(BCsvPointDiscoveryJob job) { this.job = job; }
	public BCsvPointDiscoveryJob getCsvJob() { return job; }   
  
  private static final BCsvProxyExt ext(Object point) { return (BCsvProxyExt)((BControlPoint)point).getProxyExt(); }
  private static final BCsvPointDiscoveryResult asResult(Object obj) { return (BCsvPointDiscoveryResult)obj; }
  
  private static BImage boolImg = BImage.make(BIcon.std("control/booleanPoint.png"));
  private static BImage enumImg = BImage.make(BIcon.std("control/enumPoint.png"));
  private static BImage numericImg = BImage.make(BIcon.std("control/numericPoint.png"));
  private static BImage strImg = BImage.make(BIcon.std("control/stringPoint.png"));
  
  
  @Override
  public boolean isExisting(Object obj, BComponent exist)
  {
    BCsvPointDiscoveryResult r = asResult(obj);
    // An existing point is recognised by the source ORD of the first link on its in10 slot; a
    // point with no such link never counts as existing.
    BOrd srcOrd = ext(exist).getLinkSource();
    if (srcOrd == null || srcOrd.equivalent(BOrd.NULL))
    {
      return false;
    }
    return srcOrd.equivalent(r.getOrd());
  }
}
