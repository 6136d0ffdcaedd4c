/*
 * Passes each incoming record to the filters and filter folders placed directly under this
 * extension. It also offers actions that sweep its subtree to switch CSV history extensions on or
 * off, or to clear filter timestamps. The owning device and its log are found by climbing the
 * parent chain and are cached on first success. Actions posted to this extension are queued on the
 * CSV network instead of running at once.
 */
package com.syravex.csv.filter;

import com.syravex.csv.BCsvDevice;
import com.syravex.csv.BCsvNetwork;
import com.syravex.csv.BCsvRecord;
import com.syravex.csv.util.BCsvHistoryExt;
import com.tridium.util.ComponentTreeCursor;

import javax.baja.driver.BDeviceExt;
import javax.baja.log.Log;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

public class BCsvFilterDeviceExt
  extends BDeviceExt

{

////////////////////////////////////////////////////////////////
// Action "enableAllCsvHistories"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>enableAllCsvHistories</i> action.
   *
   * @see #enableAllCsvHistories()
   */
  public static final Action enableAllCsvHistories = newAction( 0, null );

  /**
   * Invoke the <i>enableAllCsvHistories</i> action.
   *
   * @see #enableAllCsvHistories
   */
  public void enableAllCsvHistories()
  {
    invoke( enableAllCsvHistories, null, null );
  }

////////////////////////////////////////////////////////////////
// Action "disableAllCsvHistories"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>disableAllCsvHistories</i> action.
   *
   * @see #disableAllCsvHistories()
   */
  public static final Action disableAllCsvHistories = newAction( 0, null );

  /**
   * Invoke the <i>disableAllCsvHistories</i> action.
   *
   * @see #disableAllCsvHistories
   */
  public void disableAllCsvHistories()
  {
    invoke( disableAllCsvHistories, null, null );
  }

////////////////////////////////////////////////////////////////
// Action "resetAllTimestamps"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>resetAllTimestamps</i> action.
   *
   * @see #resetAllTimestamps()
   */
  public static final Action resetAllTimestamps = newAction( 0, null );

  /**
   * Invoke the <i>resetAllTimestamps</i> action.
   *
   * @see #resetAllTimestamps
   */
  public void resetAllTimestamps()
  {
    invoke( resetAllTimestamps, null, null );
  }

  public static final Type TYPE = Sys.loadType( BCsvFilterDeviceExt.class );

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public void doEnableAllCsvHistories( Context cx )
  {
    // The cursor walks the subtree below this extension, so history extensions inside nested
    // filter folders are reached as well.
    final ComponentTreeCursor c = new ComponentTreeCursor( this, null );
    while( c.next( BCsvHistoryExt.class ) )
    {
      final BCsvHistoryExt hdl = (BCsvHistoryExt) c.get();
      hdl.setEnabled( true );
    }
  }

  public void doDisableAllCsvHistories( Context cx )
  {
    final ComponentTreeCursor c = new ComponentTreeCursor( this, null );
    while( c.next( BCsvHistoryExt.class ) )
    {
      final BCsvHistoryExt hdl = (BCsvHistoryExt) c.get();
      hdl.setEnabled( false );
    }
  }

  public void doResetAllTimestamps( Context cx )
  {
    final ComponentTreeCursor c = new ComponentTreeCursor( this, null );
    while( c.next( BCsvFilter.class ) )
    {
      final BCsvFilter f = (BCsvFilter) c.get();
      // A filter gets its timestamp when accepted copies an accepted record into it, so clearing
      // it makes toString show a null time until the next record is accepted.
      f.setTimestamp( BAbsTime.NULL );
    }
  }



  public BCsvDevice getCsvDevice()
  {
    // A device that is found is cached for good. If no BCsvDevice is found above, null is returned
    // and the search runs again on the next call; getCsvNetwork and getLog use the result
    // directly, so they need the extension to sit under a device.
    if( device == null )
      for( BComplex parent = getParent();
           parent != null;
           parent = parent.getParent() )
      {
        if( parent instanceof BCsvDevice )
        {
          device = (BCsvDevice) parent;
          break;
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
    // Filters below fetch this log through BCsvFilter.getLog, so all of them write to the device's
    // log.
    if( log == null )
      this.log = getCsvDevice().getLog();

    return log;
  }

  /**
   * Hands the record to the recordIn of each filter and filter folder in this extension.
   */
  public void process( final BCsvRecord rec )
  {
    // Only direct children are handed the record; filters nested deeper get it through their
    // folder, whose doRecordIn passes it to the folder's in source.
    final BComponent[] kids = getChildComponents();
    for( int i = 0; i < kids.length; i++ )
    {
      if( kids[i] instanceof BCsvFilter ) ( (BCsvFilter) kids[i] ).recordIn( rec );
      else if( kids[i] instanceof BCsvFilterFolder ) ( (BCsvFilterFolder) kids[i] ).recordIn( rec );
    }
  }

  @Override
  public IFuture post( final Action a,
                       final BValue v,
                       final Context cx )
  {
    // The invocation runs later from the network's queue, and null is returned, so the caller gets
    // no future to wait on.
    getCsvNetwork().enqueue( new Invocation( this, a, v, cx ) );
    return null;
  }

  /**
   * Clear the cached device and log.
   */
  private final void resetFields()
  {
    this.device = null;
    this.log = null;
  }

  public BCsvFilterDeviceExt()
  {
    resetFields();
  }

  private BCsvDevice device;
  private Log log;
  
}
