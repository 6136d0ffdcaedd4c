/*
 * Point folder under a CSV point extension that leans on that extension for everything. Its device
 * ord, export device, network and discovery job all come from the extension returned by
 * getDeviceExt, which must be a BCsvPointDeviceExt. Like the extension, post puts any posted
 * invocation onto the network's queue and returns null, so callers get no future.
 */
package com.syravex.csv.export.point;

import com.syravex.csv.BCsvNetwork;

import javax.baja.driver.point.BPointFolder;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * BCsvPointFolder represents a folder of a point device.
 *
 */
public class BCsvPointFolder extends BPointFolder {

  public BOrd getDeviceOrd() { return (BOrd) invoke(getDeviceOrd, null, null); }
  public static final Action getDeviceOrd = newAction(Flags.HIDDEN, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvPointFolder.class);

  public BOrd doGetDeviceOrd() {
	  // Same ord as the extension's doGetDeviceOrd: the slot path of the export device.
	  return getFileExportDevice().getSlotPathOrd();
  }

  public BOrd submitDiscoveryJob(){
	    return (BOrd) invoke(submitDiscoveryJob, null, null);
  }

  public BOrd doSubmitDiscoveryJob(final Context cx) {
    // Calls the extension's handler directly, so the job is bound to the whole extension, not this
    // folder, and its results still begin at the station.
    return getCsvPointDeviceExt().doSubmitDiscoveryJob(cx);
  }
  
  public BCsvFileExportDevice getFileExportDevice()
  {
    return getCsvPointDeviceExt().getFileExportDevice();
  }

  public BCsvPointDeviceExt getCsvPointDeviceExt()
  {
    // A ClassCastException follows if the folder is placed under any other kind of device
    // extension.
    return (BCsvPointDeviceExt) getDeviceExt();
  }

  public BCsvNetwork getCsvNetwork()
  {
    return getFileExportDevice().getCsvNetwork();
  }

  @Override
  public IFuture post(final Action action, final BValue in, final Context cx)
  {
    // route all invocations through the network's queue
	  BCsvNetwork network = getCsvNetwork();
    final Invocation invocation = new Invocation(this, action, in, cx);
    network.enqueue(invocation);
    return null;
  }

  public static final Action submitDiscoveryJob = newAction(Flags.HIDDEN, null);
  
}
