/*
 * Holds the CSV column definitions of the enclosing import device and keeps the device's other
 * components in step when those columns change. The slot callbacks act only while the component is
 * running. A rename is carried to every BCsvRecord, BCsvHistoryExt and BCsvFilter under the
 * device, and an add or remove asks the device to update all records. The enclosing device is
 * found by walking up the parent chain and is cached along with its log. Every action invocation
 * goes through post onto the network's queue, and the discovery action submits a
 * BCsvColumnDiscoveryJob for the device.
 */
package com.syravex.csv.column;

import com.syravex.csv.BAbstractImportDevice;
import com.syravex.csv.BCsvNetwork;
import com.syravex.csv.BCsvRecord;
import com.syravex.csv.filter.BCsvFilter;
import com.syravex.csv.util.BCsvHistoryExt;
import com.tridium.util.ComponentTreeCursor;

import javax.baja.driver.BDeviceExt;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * BCsvColumnDeviceExt
 *
 */
public class BCsvColumnDeviceExt extends BDeviceExt
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Action "getCacheKey"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code getCacheKey} action.
   * @see #getCacheKey()
   */
  public static final Action getCacheKey = newAction(Flags.HIDDEN, null);
  
  /**
   * Invoke the {@code getCacheKey} action.
   * @see #getCacheKey
   */
  public BOrd getCacheKey() { return (BOrd)invoke(getCacheKey, null, null); }

////////////////////////////////////////////////////////////////
// Action "submitDiscoveryJob"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code submitDiscoveryJob} action.
   * @see #submitDiscoveryJob()
   */
  public static final Action submitDiscoveryJob = newAction(Flags.HIDDEN, null);
  
  /**
   * Invoke the {@code submitDiscoveryJob} action.
   * @see #submitDiscoveryJob
   */
  public BOrd submitDiscoveryJob() { return (BOrd)invoke(submitDiscoveryJob, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvColumnDeviceExt.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  /**
   * The constructor
   */
  public BCsvColumnDeviceExt()
  {
    // Both caches start empty and are filled on the first call to getCsvDevice and getLog.
    this.device = null;
    this.log = null;
  }
  
  public BOrd doGetCacheKey()
  {
    // The cache key is the handle ord of the enclosing device.
    return getCsvDevice().getHandleOrd();
  }
  
  public BOrd doSubmitDiscoveryJob(Context context)
  {
    // The returned ord is whatever the job's submit call gives back.
    return new BCsvColumnDiscoveryJob(getCsvDevice()).submit(context);
  }
  
////////////////////////////////////////////////////////////////
// Overrides
////////////////////////////////////////////////////////////////
  
  /** Get the default icon for the type. */
  public BIcon getIcon() { return icon; }
  
  public void renamed(Property p, String oldName, Context cx) 
  {
    if (isRunning())
    {
      // When this callback runs, p already carries its new name, so the previous name is known
      // only through oldName.
      String newName = p.getName(); 
      BAbstractImportDevice device = getCsvDevice();
      ComponentTreeCursor cursor;
      
      // update the columns.
      for (cursor = new ComponentTreeCursor(device, null); cursor.next(BCsvRecord.class);)
      {
        BCsvRecord record = (BCsvRecord)cursor.get();
      
        // rename the columns.
        Property child = record.getProperty(oldName);
        if (child != null)
        {
          // A record property named "timestamp" (any case) gets special handling. Renaming a
          // column to it removes the matching record child, and renaming a column away from it
          // rebuilds the record's columns. For example, renaming "temp" to "Timestamp" drops each
          // record's "temp" property.
          if (newName.equalsIgnoreCase("timestamp"))
            record.remove(child);
          else if (oldName.equalsIgnoreCase("timestamp"))
            record.doUpdateColumns();
          else
            record.rename(child, newName);
        }
        else
          record.doUpdateColumns();
      }
    
      // update the histories.
      for (cursor = new ComponentTreeCursor(device, null); cursor.next(BCsvHistoryExt.class);)
      {
        BCsvHistoryExt history = (BCsvHistoryExt)cursor.get();

        // Unlike the record loop, these checks are exact and case-sensitive, so a history
        // referring to "Temp" is not updated when "temp" is renamed.
        if (history.getTimestampColumn().equals(oldName))
        {
          history.setTimestampColumn(newName);
          history.getHistoryId();	// result unused; called for its side effects.
        }
      
        if (history.getValueColumn().equals(oldName))
        {
          history.setValueColumn(newName);
          history.getHistoryId();	// result unused; called for its side effects.
        }
      }
    
      // update the filters.
      for (cursor = new ComponentTreeCursor(device, null); cursor.next(BCsvFilter.class);)
      {
        BCsvFilter filter = (BCsvFilter)cursor.get();
        // Filters are matched the same exact way and simply repointed to the new name.
        if (filter.getColumn().equals(oldName))
          filter.setColumn(newName);
      }
    }
    // The superclass is notified after the dependents are updated, whether or not the component is
    // running.
    super.renamed(p, oldName, cx);
  }
  
  public void removed(Property p, BValue oldValue, Context cx) 
  {
    // Changes made while the component is not running are not propagated here.
    if (isRunning())
      getCsvDevice().updateAllRecords();
    
    super.removed(p, oldValue, cx);
  }
  
  public void added(Property property, Context context)
  {
    if (isRunning())
      getCsvDevice().updateAllRecords();
    super.added(property, context);
  }
  
////////////////////////////////////////////////////////////////
// Utilities
////////////////////////////////////////////////////////////////
  
  public BAbstractImportDevice getCsvDevice()
  {
    if (device == null)
    {
      BComplex comp = getParent();
      // The nearest ancestor that is a BAbstractImportDevice wins. If none is found, the method
      // returns null and the next call searches again.
      while (comp != null)
      {
        if (comp instanceof BAbstractImportDevice)
        {
          device = (BAbstractImportDevice)comp;
          break;
        }
        comp = comp.getParent();
      }
    }
    return device;
  }
  
  public BCsvNetwork getCsvNetwork()
  {
    return getCsvDevice().getCsvNetwork();
  }
  
  public BCsvStringColumn[] getColumns()
  {
    // The array holds only direct children of the column type, which includes subclasses such as
    // the numeric, enum and boolean columns.
    return (BCsvStringColumn[])getChildren(BCsvStringColumn.class);
  }
  
  public BCsvStringColumn getColumn(String name)
  {
    BValue comp = get(name);
    // A missing name and a slot that is not a column both yield null.
    return (comp instanceof BCsvStringColumn) ? (BCsvStringColumn)comp : null;
  }
  
  public BFacets getColumnFacets(String name)
  {
    BCsvStringColumn column = getColumn(name);
    // This returns null when no column has that name, so callers must check before reading the
    // facets.
    return (column == null) ? null : column.getFacets();
  }
  
  public Log getLog()
  {
    if (log == null)
      log = getCsvDevice().getLog();
    return log;
  }
  
  public IFuture post(Action action, BValue arg, Context cx)
  {
    // The invocation is handed to the network's queue, and null is returned, so callers get no
    // future to wait on.
    getCsvNetwork().enqueue(new Invocation(this, action, arg, cx));
    return null;
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private BAbstractImportDevice device;
  private Log log;
  private static BIcon icon = BIcon.std("detailsView.png");
}
