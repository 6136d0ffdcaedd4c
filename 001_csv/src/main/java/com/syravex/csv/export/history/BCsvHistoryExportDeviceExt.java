package com.syravex.csv.export.history;

import com.syravex.csv.BCsvNetwork;
import com.syravex.csv.export.BCsvExportDeviceExt;
import com.syravex.csv.util.BCsvTimeRange;

import java.io.OutputStream;

import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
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
 * Base for one export target under a BCsvHistoryExport parent. Subclasses supply doExport, which
 * is started by the timer or by the export action.
 */
public abstract class BCsvHistoryExportDeviceExt extends BCsvExportDeviceExt
{
   //------------------------------------------------------------------------
   // Property
   //------------------------------------------------------------------------

   /**
    * Slot for the <code>enabled</code> property.
    * 
    * @see #getEnabled
    * @see #setEnabled
    */

   public static final Property enabled = newProperty(0, false, null);

   /**
    * Get the <code>enabled</code> property.
    * 
    * @see #enabled
    */
   public boolean getEnabled() { return getBoolean(enabled); }

   /**
    * Set the <code>enabled</code> property.
    * 
    * @see #enabled
    */
   public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

   /**
    * Slot for the <code>timeRange</code> property.
    * 
    * @see #getTimeRange
    * @see #setTimeRange
    */

   public static final Property timeRange = newProperty(0, "thisMonth", BFacets.make("fieldEditor", "csi3csv:CsvTimeRangeFE"));

   /**
    * Get the <code>timeRange</code> property.
    * 
    * @see #timeRange
    */

   public String getTimeRange() { return getString(timeRange); }

   /**
    * Set the <code>timeRange</code> property.
    * 
    * @see #timeRange
    */

   public void setTimeRange(String v) { setString(timeRange, v, null); }

   /**
    * Slot for the <code>interval</code> property.
    * 
    * @see #getInterval
    * @see #setInterval
    */

   public static final Property interval = newProperty(0, new BTimeTrigger(BManualTriggerMode.DEFAULT), null);

   /**
    * Get the <code>interval</code> property.
    * 
    * @see #interval
    */

   public BTimeTrigger getInterval() { return (BTimeTrigger)get(interval); }

   /**
    * Set the <code>interval</code> property.
    * 
    * @see #interval
    */

   public void setInterval(BTimeTrigger v) { set(interval, v, null); }

   /**
    * Slot for the <code>link</code> property.
    * 
    * @see #getLink
    * @see #setLink
    */

   public static final Property link = newProperty(Flags.HIDDEN, new BLink(BOrd.make("slot:interval"), "fireTrigger", "autoExport", true), null);

   /**
    * Get the <code>link</code> property.
    * 
    * @see #link
    */

   public BLink getLink() { return (BLink)get(link); }

   /**
    * Set the <code>link</code> property.
    * 
    * @see #link
    */

   public void setLink(BLink v) { set(link, v, null); }

   /**
    * Slot for the <code>autoExport</code> action.
    * 
    * @see #autoExport()
    */

   public static final Action autoExport = newAction(Flags.HIDDEN | Flags.ASYNC, null);

   /**
    * Invoke the <code>autoExport</code> action.
    * 
    * @see #autoExport
    */

   public void autoExport() { invoke(autoExport, null, null); }

   /**
    * Slot for the <code>export</code> action.
    * 
    * @see #export()
    */

   public static final Action export = newAction(Flags.ASYNC, null);

   /**
    * Invoke the <code>export</code> action.
    * 
    * @see #export
    */

   public void export() { invoke(export, null, null); }

   //------------------------------------------------------------------------
   // Type
   //------------------------------------------------------------------------
 
   public static final Type TYPE = Sys.loadType(BCsvHistoryExportDeviceExt.class);

   public Type getType() { return TYPE; }

   //------------------------------------------------------------------------
   // Methods
   //------------------------------------------------------------------------

   public void doAutoExport(Context cx) { if (getEnabled()) doExport(cx); }
   /**
    * The link property wires the interval trigger's fireTrigger to autoExport, which runs this
    * only when enabled. The export action has no such gate.
    */
   public abstract void doExport(Context cx);

   //------------------------------------------------------------------------
   // BCsvExportDeviceExt Overrides
   //------------------------------------------------------------------------

   public Type getDeviceType() { return BCsvHistoryExport.TYPE; }

   /**
    * The parent must be a BCsvHistoryExport; any other parent fails the cast.
    */
   public BCsvHistoryExport getHistoryExport() { return (BCsvHistoryExport)getParent(); }
  
   public BCsvNetwork getCsvNetwork() { return getHistoryExport().getCsvNetwork(); }

   //------------------------------------------------------------------------
   // Attributes
   //------------------------------------------------------------------------
 
   private Log log = null;

   //------------------------------------------------------------------------
   // Impl
   //------------------------------------------------------------------------
  
   public Log getLog()
   {
      // Resolved once and cached. If the parent lookup throws, the module log is used instead.
      if (log == null)
      {
         try
         {
            log = getHistoryExport().getLog();
         }
         
         catch (Exception e)
         {
            log = Log.getLog("csi3csv");
         }
      }

      return log;
   }

   public IFuture post(Action action, BValue value, Context cx)
   {
      BCsvNetwork csvNetwork = getCsvNetwork();

      // Every action on this component is queued on the network and runs there, not on the
      // caller's thread.
      csvNetwork.enqueue(new Invocation(this, action, value, cx));

      // Callers get no future, so they cannot wait for an action or read its result.
      return null;
   }

   protected void export(OutputStream out)
   throws Exception
   {
      // The range string is parsed on every export; the default is thisMonth.
      String range = getTimeRange();
      BCsvHistoryExport exp = getHistoryExport();
      // Writes every descriptor found under the parent, not only the registered ones.
      exp.write(exp.getDescriptors(), out, BCsvTimeRange.make(range));
   }
}
