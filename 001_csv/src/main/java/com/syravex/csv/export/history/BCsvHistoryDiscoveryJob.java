/*
 * Lists every device in the station's history space and builds one discovery result per device.
 * The results are gathered into a component that callers drain through getResults. doRun clears
 * the cancel flag and invokes discover. Because discover is ASYNC, the post override sends it to
 * the CSV network queue, where doDiscover walks the devices. At the end, doDiscover reports the
 * job as canceled, succeeded or failed. Results pile up from each run until they are drained.
 */
package com.syravex.csv.export.history;

import com.syravex.csv.BCsvNetwork;

import javax.baja.history.BHistoryDevice;
import javax.baja.history.BHistorySpace;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

public class BCsvHistoryDiscoveryJob extends BJob
{

////////////////////////////////////////////////////////////////
// Static Actions
////////////////////////////////////////////////////////////////

public static final Action discover = newAction(Flags.ASYNC, null);

////////////////////////////////////////////////////////////////
// Action "discover"
////////////////////////////////////////////////////////////////

  /**
   * Invoke the {@code discover} action.
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryJob#discover
   */
  public void discover() { invoke(discover, null, null); }

public static final Action getResults = newAction(Flags.HIDDEN, null);

////////////////////////////////////////////////////////////////
// Action "getResults"
////////////////////////////////////////////////////////////////

  /**
   * Invoke the {@code getResults} action.
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryJob#getResults
   */
  public BComponent getResults() { return (BComponent)invoke(getResults, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** Get the type for the {@code BCsvHistoryDiscoveryJob}. */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvHistoryDiscoveryJob.class);

  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////
  
  public BCsvHistoryDiscoveryJob() {}
  
  /**
   * The network is captured here once. If the extension's network changes later, this job does not
   * see it.
   */
  public BCsvHistoryDiscoveryJob(BCsvHistoryDeviceExt ext) { this.network = ext.getCsvNetwork(); this.ext = ext; }
  
  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////
  
  private boolean canceled = false;
  private BCsvHistoryDeviceExt ext;
  private BCsvNetwork network;
  /**
   * Created lazily by addResult and set back to null by doGetResults.
   */
  private BComponent results;


////////////////////////////////////////////////////////////////
// Results
////////////////////////////////////////////////////////////////
    
  public void addResult(String name, BValue result)
  {
    if (results == null)
      results = new BComponent();
    
    // A null result still creates the container, but no slot is added.
    if (result != null)
      results.add(name, result);
  }
  
////////////////////////////////////////////////////////////////
// Q Methods
////////////////////////////////////////////////////////////////
  
  public void doDiscover()
  {
    try
    {
      // If the "history:" ord fails to resolve or cast, the catch below handles it and the job
      // fails.
      BHistorySpace historySpace = (BHistorySpace)BOrd.make("history:").resolve().get();
      BHistoryDevice[] devices = historySpace.listDevices();
      // A cancel stops the walk and ends the job as canceled.
      for(int i=0; i<devices.length && !canceled; ++i)
      {
        BCsvHistoryDiscoveryResult result = BCsvHistoryDiscoveryResult.make(devices[i]);
        // make already set ord to the device's nav ord. This line replaces it with the device's
        // ord within the history space.
        result.setOrd(devices[i].getOrdInSpace());
        // SlotPath.escape turns the display name into a legal slot name, so characters such as
        // spaces are escaped.
        addResult(SlotPath.escape(devices[i].getNavDisplayName(null)), result);
      }
      // The flag is checked after the loop, so a cancel that lands after the last device still
      // ends the job as canceled.
      if (canceled) canceled(); else success();
    }
    catch(Throwable e)
    {
      // Throwable is caught, so errors as well as exceptions end the job as failed instead of
      // leaving it running.
      failed(e);
    }
  }
  
  public void doCancel(Context cx)
  {
    // This only sets the flag. doDiscover notices it between devices and ends the job itself.
    canceled = true;
  }
  
  public BComponent doGetResults()
  {
    BComponent temp = results;
    // Ownership passes to the caller. A second call before new results arrive gets a fresh empty
    // component.
    results = null;
    return temp == null ? new BComponent() : temp;
  }
  
  public void doRun(Context cx)
  {
    // The flag is reset so that a cancel from an earlier run cannot stop this one.
    canceled = false;
    // This returns before discovery runs, because posting discover queues it on the network.
    discover();
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BCsvNetwork getNetwork() { return network; }
  public boolean isCanceled() { return canceled; }

////////////////////////////////////////////////////////////////
// Logic
////////////////////////////////////////////////////////////////
  
  public void log(String msg)
  {
    // Messages go to the job's own log, which startJob clears on each start.
    log().message(msg);
  }

////////////////////////////////////////////////////////////////
// Thread Context Logic
////////////////////////////////////////////////////////////////

  public IFuture post(Action action, BValue arg, Context cx)
  {
    // Only discover is redirected to the network queue. Cancel, getResults and all other actions
    // use BJob's own posting.
    if (action == discover)
    {
      network.enqueue(new Invocation(this, discover, arg, cx));
      // No future is returned. Callers see completion through the job state that doDiscover sets.
      return null;
    }
    else
      return super.post(action, arg, cx);
  }

////////////////////////////////////////////////////////////////
// BJob
////////////////////////////////////////////////////////////////
  
  public void startJob()
  {
    // Marks the job running, stamps its start time and clears its log, so each run starts with a
    // fresh log.
    setJobState(BJobState.running);
    setStartTime(Clock.time());
    setProgress(-1);
    resetLog();
  }
  
  
}
