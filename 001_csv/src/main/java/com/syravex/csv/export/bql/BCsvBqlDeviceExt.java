package com.syravex.csv.export.bql;

import com.syravex.csv.BCsvNetwork;
import com.syravex.csv.export.BCsvExportDeviceExt;

import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

public class BCsvBqlDeviceExt
  extends BCsvExportDeviceExt
{
  public static final Action getDeviceOrd = newAction(Flags.HIDDEN, null);
  public BOrd getDeviceOrd() { return (BOrd)invoke(getDeviceOrd, null, null); }

  /**
   * @return the slot path ord of the parent bql export.
   */
  public BOrd doGetDeviceOrd() { return getBqlExport().getSlotPathOrd(); }

  /**
   * Return the type of the bql export device.
   */
  public Type getDeviceType() { return BCsvBqlExport.TYPE; }

  /**
   * Requires the direct parent to be a BCsvBqlExport; any other parent throws ClassCastException.
   */
  public BCsvBqlExport getBqlExport() { return (BCsvBqlExport)getParent(); }
  /**
   * Overrides the ancestor search of the base class: the network is taken from the direct parent.
   */
  public BCsvNetwork getCsvNetwork() { return getBqlExport().getCsvNetwork(); }

  public BIcon getIcon() { return icon; }
  private static BIcon icon = BIcon.std("historyDatabase.png");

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
    if (log == null)
    {
      try
      {
        // Any exception here, including a parent of another type, falls through to the module log
        // that the network logs to. Whichever log is obtained first is cached for good.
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
   * Queued on the network like the base class; no future is returned.
   */
  public IFuture post(Action a, BValue arg, Context cx)
  {
    getCsvNetwork().enqueue(new Invocation(this, a, arg, cx));
    return null;
  }
  
  ///////////////////////////////////////////////////////////////
  // Type
  ///////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvBqlDeviceExt.class);

}
