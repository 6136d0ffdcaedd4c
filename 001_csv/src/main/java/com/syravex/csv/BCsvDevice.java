/*
 * Base device for the CSV driver: actions posted to it are queued on the nearest enclosing
 * BCsvNetwork instead of running inline. That network and the nearest enclosing device are found
 * by walking up the parents and then cached. The caches are cleared on start so a moved device
 * finds its new ancestors, and stopping marks the status down.
 */
package com.syravex.csv;

import javax.baja.driver.BDevice;
import javax.baja.log.Log;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

public abstract class BCsvDevice extends BDevice
{
  /*
   ************************************************************************
   * Actions
   ************************************************************************
   */

  public static final Action enable = newAction(0, null);

  public void enable() { invoke(enable, null, null); }

  public static final Action disable = newAction(0, null);

  public void disable() { invoke(disable, null, null); }

  /*
   ************************************************************************
   * TYPE
   ************************************************************************
   */

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BCsvDevice.class);

  public void doDisable() { setEnabled(false); }

  public void doEnable() { setEnabled(true); }

  /**
   * Does nothing here; BAbstractImportDevice overrides it with hung-poll detection.
   */
  public void doPing() {}

  public void enqueue(Runnable r) {
    getCsvNetwork().enqueue(r);
  }

  //region Selectors

  public BCsvNetwork getCsvNetwork() {
    // The first lookup is cached; a null result is not cached, so later calls search again.
    if (network == null) {
      BComplex ancestor = getParent();
      while (ancestor != null) {
        if (ancestor instanceof BCsvNetwork) {
          network = (BCsvNetwork)ancestor;
          break;
        }
        ancestor = ancestor.getParent();
      }
    }
    return this.network;
  }

  /**
   * Starts from the parent, so it returns the nearest enclosing device, never this one, or null
   * when there is none.
   */
  public BCsvDevice getParentDevice() {
    if (device == null) {
      BComplex ancestor = getParent();
      while (ancestor != null) {
        if (ancestor instanceof BCsvDevice) {
          device = (BCsvDevice)ancestor;
          break;
        }
        ancestor = ancestor.getParent();
      }
    }
    return this.device;
  }

  public Log getLog() {
    if (log == null) {
      try {
        // Names the log after the network's log plus a dash and the device name; on any failure it
        // falls back to the network's own log.
        log = Log.getLog(getCsvNetwork().getLog().getLogName() + '-' + getName());
      }
      catch(Exception e) { log = getCsvNetwork().getLog(); }
    }
    return log;
  }

  public Type getNetworkType() { return BCsvNetwork.TYPE; }

  //endregion

  /**
   * Defer action invocation to the BCsvNetwork to which
   * this device belongs: return value will be null.
   */
  public IFuture post(Action action, BValue arg, Context cx)
  {
    // Every posted action runs on the network's queue, and callers get no future to wait on.
    enqueue(new Invocation(this, action, arg, cx));
    return null;
  }

  protected IFuture postPing() { return null; }

  @Override
  public void started() throws Exception {
    // Clearing the caches makes the next lookup walk the current parent chain.
    device = null;
    network = null;
    super.started();
  }

  @Override
  public void stopped() throws Exception {
    // Keeps the other status bits and sets the down bit.
    setStatus(BStatus.makeDown(getStatus(), true));
    super.stopped();
  }

  /*
   ************************************************************************
   * Members
   ************************************************************************
   */

  private Log log;
  private BCsvDevice device;
  private BCsvNetwork network;

}
