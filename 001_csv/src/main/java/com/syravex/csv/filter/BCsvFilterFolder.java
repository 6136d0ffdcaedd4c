package com.syravex.csv.filter;

import com.syravex.csv.BCsvRecord;
import com.syravex.csv.util.BCsvHistoryExt;
import com.tridium.util.ComponentTreeCursor;

import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Groups filters behind a single recordIn and a single pair of accepted/rejected topics. Records
 * enter through in, and results come back out through out.
 */
public class BCsvFilterFolder
  extends BFolder
{
////////////////////////////////////////////////////////////////
// Property "in"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>in</i> property.
   *
   * @see #getIn
   * @see #setIn
   */
  public static final Property in = newProperty( 0, new BCsvRecordSource(), null );

  /**
   * Get the <i>in</i> property.
   *
   * @see #in
   */
  public BCsvRecordSource getIn()
  {
    return (BCsvRecordSource) get( in );
  }

  /**
   * Set the <i>in</i> property.
   *
   * @see #in
   */
  public void setIn( BCsvRecordSource v )
  {
    set( in, v, null );
  }

////////////////////////////////////////////////////////////////
// Property "out"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>out</i> property.
   *
   * @see #getOut
   * @see #setOut
   */
  public static final Property out = newProperty( 0, new BCsvFilterOut(), null );

  /**
   * Get the <i>out</i> property.
   *
   * @see #out
   */
  public BCsvFilterOut getOut()
  {
    return (BCsvFilterOut) get( out );
  }

  /**
   * Set the <i>out</i> property.
   *
   * @see #out
   */
  public void setOut( BCsvFilterOut v )
  {
    set( out, v, null );
  }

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

////////////////////////////////////////////////////////////////
// Action "recordIn"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>recordIn</i> action.
   *
   * @see #recordIn( BCsvRecord parameter )
   */
  public static final Action recordIn = newAction( Flags.SUMMARY, new BCsvRecord(), null );

  /**
   * Invoke the <i>recordIn</i> action.
   *
   * @see #recordIn
   */
  public void recordIn( BCsvRecord parameter )
  {
    invoke( recordIn, parameter, null );
  }

////////////////////////////////////////////////////////////////
// Topic "recordAccepted"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>recordAccepted</i> topic.
   *
   * @see #fireRecordAccepted( BCsvRecord event )
   */
  public static final Topic recordAccepted = newTopic( Flags.SUMMARY, null );

  /**
   * Fire an event for the <i>recordAccepted</i> topic.
   *
   * @see #recordAccepted
   */
  public void fireRecordAccepted( BCsvRecord event )
  {
    fire( recordAccepted, event, null );
  }

////////////////////////////////////////////////////////////////
// Topic "recordRejected"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>recordRejected</i> topic.
   *
   * @see #fireRecordRejected( BCsvRecord event )
   */
  public static final Topic recordRejected = newTopic( Flags.SUMMARY, null );

  /**
   * Fire an event for the <i>recordRejected</i> topic.
   *
   * @see #recordRejected
   */
  public void fireRecordRejected( BCsvRecord event )
  {
    fire( recordRejected, event, null );
  }

  public static final Type TYPE = Sys.loadType( BCsvFilterFolder.class );

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public void doEnableAllCsvHistories( Context cx )
  {
    // Visits every descendant, including nested folders and filters, and enables each CSV history
    // extension.
    final ComponentTreeCursor c = new ComponentTreeCursor( this, null );
    while( c.next( BCsvHistoryExt.class ) )
    {
      final BCsvHistoryExt hdl = (BCsvHistoryExt) c.get();
      hdl.setEnabled( true );
    }
  }

  public void doDisableAllCsvHistories( Context cx )
  {
    // Same walk as above, disabling each CSV history extension.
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
    // Clears the timestamp of every filter anywhere below this folder.
    while( c.next( BCsvFilter.class ) )
    {
      final BCsvFilter f = (BCsvFilter) c.get();
      f.setTimestamp( BAbsTime.NULL );
    }
  }

  public void doRecordIn( final BCsvRecord rec )
  {
    // There is no fault handling at this level. An exception from process() propagates to the
    // invoker of recordIn.
    getIn().process( rec );
  }
  
}
