/*
 * Holds the CSV devices and acts as a station service, and only one may exist per station. On
 * start it checks that the service registry returns this instance, and it fails configuration
 * otherwise. Each action posted to it runs on its own thread pool rather than on the caller's
 * thread. enable and disable switch the inherited enabled flag.
 */
package com.syravex.csv;

import com.syravex.csv.util.BCsvLicense;
import com.syravex.csv.util.BCsvThreadPool;
import com.syravex.csv.util.BCsvTuningPolicyMap;

import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.ping.BPingHealth;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.sys.Action;
import javax.baja.sys.BIService;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * CsvNetwork
 */
public class BCsvNetwork
  extends BDeviceNetwork
  implements BIService
{
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  public static final Property alarmSourceInfo = newProperty(Flags.HIDDEN, new BAlarmSourceInfo(), null);

  ////////////////////////////////////////////////////////////////
  // Health
  ////////////////////////////////////////////////////////////////

  public static final Property health = newProperty(Flags.HIDDEN, new BPingHealth(), null);

  ////////////////////////////////////////////////////////////////
  // Property - threadPool
  ////////////////////////////////////////////////////////////////

  public BCsvThreadPool getThreadPool() { return (BCsvThreadPool)get(threadPool); }

  public void setThreadPool(BCsvThreadPool v) { set(threadPool, v, null); }

  //@ The thread pool for CSV work.
  public static final Property threadPool = newProperty(0, new BCsvThreadPool(), null);

  ////////////////////////////////////////////////////////////////
  // Property - license
  ////////////////////////////////////////////////////////////////

  public BCsvLicense getLicense() { return (BCsvLicense)get(license); }

  public void setLicense(BCsvLicense v) { set(license, v, null); }

  //@ The CSV license for the driver.
  public static final Property license = newProperty(0, new BCsvLicense(), null);

  ////////////////////////////////////////////////////////////////
  // Property - tuningPolicies
  ////////////////////////////////////////////////////////////////

  public BTuningPolicyMap getTuningPolicies() { return (BTuningPolicyMap)get(tuningPolicies); }

  public void setTuningPolicies(BTuningPolicyMap v) { set(tuningPolicies, v, null); }

  /**
   * Hidden, and created as the CSV subclass of the tuning policy map.
   */
  public static final Property tuningPolicies = newProperty(Flags.HIDDEN, new BCsvTuningPolicyMap(), null);

  
  ////////////////////////////////////////////////////////////////
  // Action - enable
  ////////////////////////////////////////////////////////////////

  /**
   * Enable the io driver.
   */
  public void enable() { invoke(enable, null, null); }
  public static final Action enable = newAction(0, null);

  ////////////////////////////////////////////////////////////////
  // Action - disable
  ////////////////////////////////////////////////////////////////

  /**
   * Disable the io driver.
   */
  public void disable() { invoke(disable, null, null); }
  public static final Action disable = newAction(0, null);

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvNetwork.class);

  /**
   * All queued work, including posted actions, shares this network's thread pool.
   */
  public void enqueue(Runnable work)
  {
    getThreadPool().post(work);
  }

  public Type getDeviceFolderType() { return BCsvDeviceFolder.TYPE; }

  /**
   * New devices and folders made under this network get these types.
   */
  public Type getDeviceType() { return BCsvDevice.TYPE; }
  
  ////////////////////////////////////////////////////////////////
  // BIService
  ////////////////////////////////////////////////////////////////

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  
  /**
   * Both service callbacks do nothing.
   */
  public void serviceStarted() {}
  public void serviceStopped() {}
  
  ////////////////////////////////////////////////////////////////
  // BComponent
  ////////////////////////////////////////////////////////////////

  public void started()
    throws Exception
  {
     try
     {
        super.started();
        // The registry is looked up by this network's own type, which getServiceTypes advertises,
        // so a second network finds the first one registered and fails here.
        boolean unique = (Sys.getService(TYPE) == this);
        if (!unique)
        {
          // Marks the component's configuration as failed before throwing, so the duplicate stays
          // flagged after start is aborted.
          configFail("Duplicate CsvNetwork");
          throw new IllegalStateException("Only one CsvNetwork allowed per station.");
        }
     }
     catch(ServiceNotFoundException ex)
     {
       // A missing registration is logged, not rethrown, so the network still starts.
       getLog().error("CsvNetwork not registered as a service.", ex);
     }
  }

  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////

  public void doDisable() { setEnabled(false); }

  public void doEnable() { setEnabled(true); }

  /**
   * Every action, enable and disable among them, runs later on the thread pool, and the caller
   * gets null instead of a future to wait on.
   */
  public IFuture post(Action action, BValue argument, Context cx)
  {
    enqueue(new Invocation(this, action, argument, cx));
    return null;
  }
}
