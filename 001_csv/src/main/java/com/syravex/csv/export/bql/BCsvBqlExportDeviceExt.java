package com.syravex.csv.export.bql;

import com.syravex.csv.BCsvNetwork;
import com.syravex.csv.export.BCsvExportDeviceExt;

import java.io.OutputStream;

import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * Base for one delivery channel under a BCsvBqlExport. Subclasses implement doExport to send the
 * parent's CSV output.
 */
public abstract class BCsvBqlExportDeviceExt
  extends BCsvExportDeviceExt
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

    public static final Property enabled = newProperty(0, false, null);
    public boolean getEnabled() { return getBoolean(enabled); }
    public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

    /**
     * Defaults to manual trigger mode, so no timed export fires until a trigger mode is
     * configured.
     */
    public static final Property interval = newProperty(0, new BTimeTrigger(BManualTriggerMode.DEFAULT), null);
    public BTimeTrigger getInterval() { return (BTimeTrigger)get(interval); }
    public void setInterval(BTimeTrigger v) { set(interval, v, null); }

    // links the interval trigger to the autoExport action
    public static final Property link = newProperty(Flags.HIDDEN, new BLink(BOrd.make("slot:interval"), "fireTrigger", "autoExport", true), null);
    public BLink getLink() { return (BLink)get(link); }
    public void setLink(BLink v) { set(link, v, null); }

    ////////////////////////////////////////////////////////////////
    // Actions
    ////////////////////////////////////////////////////////////////

    public static final Action autoExport = newAction(Flags.HIDDEN | Flags.ASYNC, null);
    public void autoExport() { invoke(autoExport, null, null); }

    public static final Action export = newAction(Flags.ASYNC, null);
    public void export() { invoke(export, null, null); }

    ///////////////////////////////////////////////////////////////
    // Doers
    ///////////////////////////////////////////////////////////////

    public void doAutoExport(Context cx)
    {
      // Only the trigger path checks enabled. The export action reaches doExport unconditionally,
      // so a manual export still runs while this channel is disabled.
      if (getEnabled()) doExport(cx);
    }

    public abstract void doExport(Context cx);

    ///////////////////////////////////////////////////////////////
    // Device
    ///////////////////////////////////////////////////////////////

    /**
     * Return the type of the bql export device.
     */
    public Type getDeviceType() { return BCsvBqlExport.TYPE; }

    /**
     * Requires the direct parent to be a BCsvBqlExport; any other parent throws
     * ClassCastException.
     */
    public BCsvBqlExport getBqlExport() { return (BCsvBqlExport)getParent(); }
    public BCsvNetwork getCsvNetwork() { return getBqlExport().getCsvNetwork(); }

    ///////////////////////////////////////////////////////////////
    // Log
    ///////////////////////////////////////////////////////////////  

    private Log log;

    /**
     * Return the log of the parent bql export, or the
     * network's log if that cannot be obtained.
     */
    public Log getLog()
    {
      // Cached after the first call. If the parent's log cannot be obtained, the module log, which
      // the network logs to, is used and kept, since the network is reached through that parent.
      if (log == null)
      {
        try
        {
          log = getBqlExport().getLog();
        }
        catch (Exception e)
        {
          //fall back to the module log of the csv network
          log = Log.getLog("csi3csv");
        }
      }
      return log;
    }  

    /**
     * Actions are queued on the network instead of running on the caller's thread; no future is
     * returned.
     */
    public IFuture post(Action a, BValue arg, Context cx)
    {
      getCsvNetwork().enqueue(new Invocation(this, a, arg, cx));
      return null;
    }

    ///////////////////////////////////////////////////////////////
    // Export
    ///////////////////////////////////////////////////////////////

    protected void export(OutputStream out)
            throws Exception
    {
      // Writes the parent's CSV into out. The stream is flushed but not closed.
      getBqlExport().write(out);
    }

    ///////////////////////////////////////////////////////////////
    // Type
    ///////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BCsvBqlExportDeviceExt.class);
  }
