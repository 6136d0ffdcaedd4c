package com.syravex.csv.util;

import com.syravex.csv.BCsvDevice;
import com.syravex.csv.BCsvNetwork;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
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

/**
 * Base for discovery jobs. Subclasses implement doDiscover and report what they find through
 * addResult, and the results can be taken only once through getResults.
 */
public abstract class BCsvAbstractJob extends BJob{

  private boolean canceled;
  private BCsvDevice device;
  private BComponent results;
  private int progress;

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Action "discover"

  /**
   * Slot for the {@code discover} action.
   * @see #discover()
   */
  public static final Action discover = newAction(Flags.ASYNC, null);

  /**
   * Invoke the {@code discover} action.
   * @see #discover
   */
  public void discover() { invoke(discover, null, null); }

  //endregion Action "discover"

  //region Action "getResults"

  /**
   * Slot for the {@code getResults} action.
   * @see #getResults()
   */
  public static final Action getResults = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the {@code getResults} action.
   * @see #getResults
   */
  public BComponent getResults() { return (BComponent)invoke(getResults, null, null); }

  //endregion Action "getResults"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvAbstractJob.class);

  //endregion Type
  
  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Discover the points on the device and store the results
   * by calling addResult().
   */
  public abstract void doDiscover();
  public void addResult(String id, BValue value) {
    if (results == null) {
      // The results container is created lazily. A null value is ignored, so the id is then not
      // added at all.
      results = new BComponent();
    }
    if (value != null) {
      results.add(id, value);
    }
  }
  /**
   * Request the job to stop.
   */
  public void doCancel(Context context) {
    // This only sets a flag. doDiscover has to poll isCanceled itself to actually stop.
    this.canceled = true;
  } 
  public BComponent doGetResults() {
    // The collected results are handed over and the field is cleared. A second call returns a new
    // empty component until more results are added.
    BComponent ret = results;
    results = null;
    return ret == null? new BComponent() : ret;
  }

  @Override
  public void doRun(Context context) {
    this.canceled = false;
    // This goes through the discover action, so post puts the work on the device queue instead of
    // running it on the caller.
    discover();
  }
  
  public BCsvDevice getDevice() {
    return this.device;
  }

  public BCsvNetwork getNetwork() {
    return this.device.getCsvNetwork();
  }

  public boolean isCanceled() {
    return this.canceled;
  }
  
  public IFuture post(Action action, BValue value, Context context) {
    if (action == discover) {
      // The call is queued on the device and nothing waits for it, so the caller gets no future.
      device.enqueue(new Invocation(this,discover,value,context));
      // nothing to return
      return null;
    } else {
      return super.post(action, value, context);
    }
  }
  public void progress() {
    // Progress steps in the range 5..95 and wraps (95 + 5 = 100, which resets to 5). It never
    // reports 100.
    progress += 5;
    if (progress>=100) 
      progress = 5;
    progress(progress);
  }
  public void startJob() {
    this.setJobState(BJobState.running);
    this.setStartTime(Clock.time());

    this.setProgress(-1);
    this.resetLog();
  }
  private void initFields() {

    this.canceled = false;
    this.progress = 0;
  }  

  public BCsvAbstractJob() {
    this.initFields();
  }

  public BCsvAbstractJob(BCsvDevice device) {
    this.initFields();
    this.device = device;
  }
}
