/*
 * Drives the learn pane of the column manager. Each discovered result becomes a row showing its
 * column index and up to eight sample cells. A result is matched to an existing column by index.
 * When added, it becomes a new column named from its first non-empty sample. The job is stored
 * when a job completes and also by CsvColumnState when a saved view is restored.
 */
package com.syravex.csv.column.ui;

import com.syravex.csv.column.BCsvBooleanColumn;
import com.syravex.csv.column.BCsvColumnDiscoveryJob;
import com.syravex.csv.column.BCsvColumnDiscoveryResult;
import com.syravex.csv.column.BCsvNumericColumn;
import com.syravex.csv.column.BCsvStringColumn;
import com.syravex.csv.column.BCsvTimestampColumn;
import com.syravex.csv.util.StringUtils;

import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class CsvColumnLearn extends MgrLearn
{
  /**
   * Last completed discovery job; CsvColumnState saves it along with the roots.
   */
  private BCsvColumnDiscoveryJob job;

  private static BImage img;

  static
  {
    img = BImage.make(BIcon.std("detailsView.png"));
  }

  @Override
  public BImage getIcon(Object item)
  {
    return img;
  }

  public void setCsvJob(BCsvColumnDiscoveryJob job)
  {
    this.job = job;
  }

  public BCsvColumnDiscoveryJob getCsvJob()
  {
    return job;
  }

  @Override
  public boolean isExisting(Object learnItem, BComponent target)
  {
    // A result counts as existing when a column reads the same CSV index, e.g. result index 3
    // matches a column whose index is 3; a target that is not a BCsvStringColumn throws on the
    // cast.
    final BCsvColumnDiscoveryResult result = asResult(learnItem);
    final BCsvStringColumn column = (BCsvStringColumn) target;

    return result.getColumnIndex() == column.getIndex();
  }

  @Override
  public boolean isMatchable(Object learnItem, BComponent target)
  {
    return true;
  }

  @Override
  public void jobComplete(BJob curJob)
  {
    // Leases the job for the longest possible time so its results stay available while they are
    // shown as roots.
    curJob.lease(Integer.MAX_VALUE);
    job = (BCsvColumnDiscoveryJob)curJob;
    updateRoots(job.getResults().getChildComponents());
  }

  @Override
  public void toRow(Object learnItem, MgrEditRow row) throws Exception
  {
    final BCsvColumnDiscoveryResult result = asResult(learnItem);
    CsvColumnModel model = (CsvColumnModel)getManager().getModel();
    // The name is the first non-empty of the eight sample rows passed through makeHistoryName,
    // e.g. an empty first row and "Temp 1" in the second gives makeHistoryName("Temp 1"); if none
    // or the built name is empty, the result's slot name is used.
    String name = result.getFirstRow();
    if(name.equals(""))
      name = result.getSecondRow();
    if(name.equals(""))
      name = result.getThirdRow();
    if(name.equals(""))
      name = result.getFourthRow();
    if(name.equals(""))
      name = result.getFifthRow();
    if(name.equals(""))
      name = result.getSixthRow();
    if(name.equals(""))
      name = result.getSeventhRow();
    if(name.equals(""))
      name = result.getEighthRow();
    if(!name.equals(""))
      name = StringUtils.makeHistoryName(name);

    if(name == null || name.equals(""))
      name = result.getName();

    row.setName(name);
    // Writes the discovered index into the column that CsvColumnModel keeps in its index field.
    row.setCell(model.index, result.get("columnIndex"));
  }

  @Override
  public MgrTypeInfo[] toTypes(Object learnItem)
  {
    return new MgrTypeInfo[] {
        MgrTypeInfo.make(BCsvStringColumn.TYPE),
        MgrTypeInfo.make(BCsvNumericColumn.TYPE),
        MgrTypeInfo.make(BCsvBooleanColumn.TYPE),
        MgrTypeInfo.make(BCsvTimestampColumn.TYPE),
    };
  }

  @Override
  protected MgrColumn[] makeColumns()
  {
    return new MgrColumn[]{
        new MgrColumn.Prop(BCsvColumnDiscoveryResult.columnIndex),
        new MgrColumn.Prop(BCsvColumnDiscoveryResult.firstRow),
        new MgrColumn.Prop(BCsvColumnDiscoveryResult.secondRow),
        new MgrColumn.Prop(BCsvColumnDiscoveryResult.thirdRow),
        new MgrColumn.Prop(BCsvColumnDiscoveryResult.fourthRow),
        new MgrColumn.Prop(BCsvColumnDiscoveryResult.fifthRow),
        new MgrColumn.Prop(BCsvColumnDiscoveryResult.sixthRow),
        new MgrColumn.Prop(BCsvColumnDiscoveryResult.seventhRow),
        new MgrColumn.Prop(BCsvColumnDiscoveryResult.eighthRow),
    };
  }

  private static final BCsvColumnDiscoveryResult asResult(Object learnItem)
  {
    return (BCsvColumnDiscoveryResult)learnItem;
  }

  public CsvColumnLearn(BCsvColumnManager mgr)
  {
    super(mgr);
  }
}
