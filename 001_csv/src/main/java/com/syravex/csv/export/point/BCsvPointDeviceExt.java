/*
 * Point extension of a CSV file-export device. It gathers the control points below it and resolves
 * its parent device, network and log. Every lookup casts getParent() to BCsvFileExportDevice, so
 * it must sit directly under such a device. Any invocation posted to it goes onto the network's
 * queue. Discovery starts here: submitDiscoveryJob builds a BCsvPointDiscoveryJob bound to this
 * extension, and that job reads the network through it.
 */
package com.syravex.csv.export.point;

import com.syravex.csv.BCsvNetwork;
import com.tridium.util.ComponentTreeCursor;

import java.util.ArrayList;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

public class BCsvPointDeviceExt
        extends BPointDeviceExt {

   
  /**
   * Runs the hidden getDeviceOrd action, whose handler doGetDeviceOrd answers with the slot path
   * ord of the parent export device.
   */
  public BOrd getDeviceOrd() { return (BOrd) invoke(getDeviceOrd, null, null); }
 
  public static final Action getDeviceOrd = newAction(Flags.HIDDEN, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvPointDeviceExt.class);

  public BCsvPointDeviceExt()
  {
	  
  }
  
  public BControlPoint[] getPoints() {
	  // The points below this extension, those in its point folders at any depth too, in tree order.
	  ArrayList<BControlPoint> points = new ArrayList<>();
	  ComponentTreeCursor c = new ComponentTreeCursor(this, null);
	  while (c.next(BControlPoint.class)) points.add((BControlPoint)c.get());
	  return points.toArray(new BControlPoint[0]);
  }

  public BOrd doGetDeviceOrd() {
	  return getFileExportDevice().getSlotPathOrd();
  }

  public BCsvFileExportDevice getFileExportDevice() {
	  // A parent of any other type makes this throw a ClassCastException, and doGetDeviceOrd,
	  // getCsvNetwork and getLog all depend on this cast.
	  return (BCsvFileExportDevice) getParent();
  }

  public BCsvNetwork getCsvNetwork()
  {
    return getFileExportDevice().getCsvNetwork();
  }
  
  // Use the parent device's log, falling back to the network's log
  private Log log;
  public Log getLog()
  {
    // The log found first is cached in the field, so the lookup repeats only while it has yielded
    // null.
    if (log == null)
    {
      try
      {
        log = getFileExportDevice().getLog();
      }
      catch (Exception e)
      {
        log = getCsvNetwork().getLog();
      }
    }
    return log;
  }

  @Override
  public Type getDeviceType() {
	  // Tells the point framework which device type this extension belongs under, matching the
	  // cast in getFileExportDevice.
	  return BCsvFileExportDevice.TYPE;
  }

   // -- The PointDevice Mechanism
  @Override
  public Type getPointFolderType() { return BCsvPointFolder.TYPE; }

  @Override
  public Type getProxyExtType() { return BCsvProxyExt.TYPE; }

  @Override
  public IFuture post(final Action action, final BValue in, final Context cx)
  {
    // route all invocations through the network's queue
	  BCsvNetwork network = getCsvNetwork();
    // The invocation keeps the target, action, argument and context so the network's queue can run
    // it later; returning null gives the caller no future to wait on.
    final Invocation invocation = new Invocation(this, action, in, cx);
    network.enqueue(invocation);
    return null;
  }

  // -- Navigation Actions
  public BOrd submitDiscoveryJob()
  {
    return (BOrd) invoke(submitDiscoveryJob, null, null);
  }

  public BOrd doSubmitDiscoveryJob(final Context cx)
  {
	  // Each call builds a new job bound to this extension, and the ord returned is the one from
	  // the job's submit.
	  BCsvPointDiscoveryJob job = new BCsvPointDiscoveryJob(this);
    return job.submit(cx);
  }

  public static final Action submitDiscoveryJob = newAction(Flags.HIDDEN, null);
}
