/*
 * Gives a history export a hidden action that returns the export's slot path, and another that
 * starts a history discovery job. Its parent is always treated as a BCsvHistoryExport, and the
 * network and the log are both reached through that parent. Any action posted to this extension
 * goes onto the CSV network's queue rather than running on the calling thread.
 */
package com.syravex.csv.export.history;

import com.syravex.csv.BCsvNetwork;
import com.syravex.csv.export.BCsvExportDeviceExt;

import javax.baja.job.BJob;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

public class BCsvHistoryDeviceExt extends BCsvExportDeviceExt
{

////////////////////////////////////////////////////////////////
// Static Actions
////////////////////////////////////////////////////////////////

public static final Action getDeviceOrd = newAction(Flags.HIDDEN, null);

////////////////////////////////////////////////////////////////
// Action "getDeviceOrd"
////////////////////////////////////////////////////////////////

  /**
   * Invoke the {@code getDeviceOrd} action.
   * @see com.syravex.csv.export.history.BCsvHistoryDeviceExt#getDeviceOrd
   */
  public BOrd getDeviceOrd() { return (BOrd)invoke(getDeviceOrd, null, null); }

public static final Action submitDiscoveryJob = newAction(Flags.HIDDEN, null);

////////////////////////////////////////////////////////////////
// Action "submitDiscoveryJob"
////////////////////////////////////////////////////////////////

  /**
   * Invoke the {@code submitDiscoveryJob} action.
   * @see com.syravex.csv.export.history.BCsvHistoryDeviceExt#submitDiscoveryJob
   */
  public BOrd submitDiscoveryJob() { return (BOrd)invoke(submitDiscoveryJob, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** Get the type for the {@code BCsvHistoryDeviceExt}. */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvHistoryDeviceExt.class);
  
  private Log log = null;

  private static BIcon icon = BIcon.std("historyDatabase.png");

  ////////////////////////////////////////////////////////////////
  // Action Handlers
  ////////////////////////////////////////////////////////////////
  
  public BOrd doGetDeviceOrd()
  {
    // This depends on the cast in getHistoryExport, so it fails if the extension is not mounted
    // under a history export.
    return getHistoryExport().getSlotPathOrd();
  }
  
  public BOrd doSubmitDiscoveryJob(Context cx)
  {
    // The job reads the CSV network from this extension once, in its constructor, so the extension
    // must already be under an export whose network resolves.
    BJob job = new BCsvHistoryDiscoveryJob(this);
    // The action's return value is whatever submit returns for the new job.
    return job.submit(cx);
  }
  
////////////////////////////////////////////////////////////////
// BCsvExportDeviceExt
////////////////////////////////////////////////////////////////

  public Type getDeviceType() { return BCsvHistoryExport.TYPE; }
  /**
   * This is an unchecked cast: a parent of another type throws ClassCastException, and an
   * unmounted extension yields null, which makes getCsvNetwork throw.
   */
  public BCsvHistoryExport getHistoryExport() { return (BCsvHistoryExport)getParent(); }
  public BCsvNetwork getCsvNetwork() { return getHistoryExport().getCsvNetwork(); }
  
////////////////////////////////////////////////////////////////
// Presentation
////////////////////////////////////////////////////////////////
  
  public BIcon getIcon() { return icon; }
  
////////////////////////////////////////////////////////////////
// Thread Context Logic
////////////////////////////////////////////////////////////////

  public Log getLog()
  {
    // The log is resolved once and cached. If the export lookup throws, the module log is used
    // instead.
    if (log == null)
    {
      // The lookup goes through the parent cast, so an unmounted or misplaced extension throws
      // here.
      try 
      { 
        log = getHistoryExport().getLog();
      }
      catch(Exception e)
      {
        // The fallback log is cached like any other. A parent mounted later does not replace it.
        log = Log.getLog("csi3csv");
      }
    }
    return log;
  }
  
  public IFuture post(Action action, BValue arg, Context cx)
  {
    // Every posted action runs later on the network's queue, in the order it was enqueued with
    // other work.
    getCsvNetwork().enqueue(new Invocation(this, action, arg, cx));
    // No future is returned, so a caller cannot wait on or read the result of a posted action.
    return null;
  }
  

}
