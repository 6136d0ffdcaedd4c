/*
 * Base class for the extensions under an export device. It finds the owning BCsvExportDevice by
 * walking up the component tree, and reuses that device's network and log. Every action posted to
 * it goes onto the network's queue as an Invocation.
 */
package com.syravex.csv.export;

import com.syravex.csv.BCsvNetwork;

import java.util.logging.Logger;

import javax.baja.driver.BDeviceExt;
import javax.baja.log.Log;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

public class BCsvExportDeviceExt
  extends BDeviceExt
{

  private BCsvExportDevice device;
  private Log log;
  
  public BCsvExportDevice getCsvDevice()
  {
    // The nearest BCsvExportDevice ancestor is cached once it is found. If there is none, the
    // field stays null, so the walk is repeated on every call.
    if (device == null) {
      for (BComplex p = getParent(); p != null; p = p.getParent()) {
        if (p instanceof BCsvExportDevice) {
          device = (BCsvExportDevice)p;
          break;
        }
      }
    }
    
    return device;
  }
  
  public BCsvNetwork getCsvNetwork()
  {
    return getCsvDevice().getCsvNetwork();
  }
  
  public Log getLog()
  {
    // The device's log is fetched on the first call and then kept, so later changes to the device
    // are not picked up.
    if (log == null) {
      log = getCsvDevice().getLog();
    }
    return log;
  }

  /** The java.util.logging logger that the device's log writes to. */
  public Logger getLogger() { return Logger.getLogger(getLog().getLogName()); }
  
  public IFuture post(Action a, BValue arg, Context cx)
  {
    // The action is only queued, so callers always get a null future and must not wait on a
    // result.
    getCsvNetwork().enqueue(new Invocation(this, a, arg, cx));
    return null;
  }
  
///////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BCsvExportDeviceExt.class);

}
