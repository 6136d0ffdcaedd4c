/*
 * Job that builds a discovery tree rooted at the station. Running it invokes discover, an ASYNC
 * action that post sends to the CSV network's queue. doDiscover then wraps the station in a
 * BCsvPointDiscoveryResult and stores it under the station name. Results collect in a private
 * component that doGetResults hands over once and then clears. The canceled flag is reset at each
 * run and set by doCancel.
 */
package com.syravex.csv.export.point;

import com.syravex.csv.BCsvNetwork;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * Discovers the Station as the root of the folder and point results.
 *
 */
public class BCsvPointDiscoveryJob extends BJob
{
  /**
   * Leaves network and ext unset; the one-argument constructor is the one that binds a job to an
   * extension and its network.
   */
  public BCsvPointDiscoveryJob() {
	  
  }
	
  public BCsvPointDiscoveryJob(final BCsvPointDeviceExt ext)
  {
	  super();
    // The network is read once here, so the extension must already sit under a device on a network
    // when the job is made.
    this.network = ext.getCsvNetwork();
    this.ext = ext;
  }

  public void doRun(Context cx)
  {
    // Clears a cancel left from an earlier run before discovery is requested.
    this.canceled = false;
    // Goes through the discover action instead of calling doDiscover, so the work runs from the
    // network's queue.
    discover();
  }

  public void doCancel(Context cx)
  {
    this.canceled = true;
  }

  public BComponent doGetResults() {
    // The field is cleared, so results are handed out once; a second call, or a call before any
    // result was added, gets a new empty component.
    final BComponent results = this.results;
    this.results = null;
    if (results == null) {
      return new BComponent();
    }
    return results;
  }

  public boolean isCanceled() { return this.canceled; }

  public BCsvNetwork getNetwork() { return this.network; }
  private BCsvNetwork network;
  private BCsvPointDeviceExt ext;

  public void log(final String message)
  {
    log().message(message);
  }

  public void doDiscover()
  {
    try
    {
      final BStation station = Sys.getStation();
      
      // Only the station itself is wrapped here; its children are expanded later through the
      // result's getKids.
      final BCsvPointDiscoveryResult result = BCsvPointDiscoveryResult.make(station);
      addResult(station.getStationName(), result);

      success();
    }
    catch (Throwable t)
    {
      // Any throwable, Errors included, marks the job failed instead of escaping the queued
      // invocation.
      failed(t);
    }
  }

  public void addResult(final String key, final BValue result)
  {
    // The container is created even when result is null, so a null result still leaves an empty
    // container for doGetResults.
    if (this.results == null) {
      this.results = new BComponent();
    }
    if (result != null) {
      this.results.add(key, result);
    }
  }

  private BComponent results;
  private boolean canceled;

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public BComponent getResults() { return (BComponent) invoke(getResults, null, null); }

  public static final Action getResults = newAction(Flags.HIDDEN, null);

  public void discover() { invoke(discover, null, null); }

  public static final Action discover = newAction(Flags.ASYNC, null);

  public void startJob()
  {
    // Marks the job running, stamps the start time, sets progress to -1 and clears the log from
    // any earlier run.
    setJobState(BJobState.running);
    setStartTime(Clock.time());
    setProgress(-1);
    resetLog();
  }
  
  public IFuture post(final Action action, final BValue in, final Context cx)
  {
	   // Only discover goes to the network's queue; getResults and any other action keep the
	   // default BJob handling.
	   if (action == discover) {
		   BCsvNetwork network = getNetwork();
		    final Invocation invocation = new Invocation(this, action, in, cx);
		    network.enqueue(invocation);
		    return null;
	   }
    return super.post(action, in, cx);
  }

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvPointDiscoveryJob.class);
}
