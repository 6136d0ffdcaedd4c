/*
 * Defines the columns of the CSV history manager's main table and offers CSV history descriptors
 * as the only type that can be added.
 */
package com.syravex.csv.export.history.ui;

import com.syravex.csv.export.history.BCsvHistoryDescriptor;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class CsvHistoryModel 
  extends MgrModel
{

  public MgrTypeInfo[] getNewTypes()
  {
    return new MgrTypeInfo[]{
      MgrTypeInfo.make(BCsvHistoryDescriptor.TYPE)};
  }

  /**
   *  Return the list of columns to display for a ColumnedList.
   */
  protected MgrColumn[] makeColumns()
  {
    // preloads the BComponent lexicon
    Lexicon.make(BComponent.class).getText("toString");
        
    // The history column is kept in a field so that CsvHistoryLearn.toRow can set discovered
    // history ids into it; the number given to each column is its MgrColumn flags.
    return new MgrColumn[]
    {
      new MgrColumn.Name(1),
      new MgrColumn.Type(2),
      history = new MgrColumn.PropPath(new Property[] { BCsvHistoryDescriptor.history }, 1),
      new Shortcuts(),
      new MgrColumn.PropPath(new Property[] { BCsvHistoryDescriptor.faultCause }, 0),
      new MgrColumn.PropPath(new Property[] { BCsvHistoryDescriptor.showStatus }, 3),
      new MgrColumn.PropPath(new Property[] { BCsvHistoryDescriptor.dataFacets }, 3),
   };
  }

  public CsvHistoryModel(BCsvHistoryManager manager)
  {
    super(manager);
  }

  MgrColumn history;
  MgrColumn fileName;

}
