package com.syravex.csv.filter;

import com.syravex.csv.BCsvRecord;

import javax.baja.log.Log;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * An input filter of records. The record is processed and compared to a set
 * of criteria and either accepted or rejected.
 */
public abstract class BCsvFilter
  extends BCsvRecord
  implements BIStatus
{
////////////////////////////////////////////////////////////////
// Property "debug"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>debug</i> property.
   * If true, will send debug information.
   *
   * @see #getDebug
   * @see #setDebug
   */
  public static final Property debug = newProperty( Flags.TRANSIENT, false, null );

  /**
   * Get the <i>debug</i> property.
   * If true, will send debug information.
   *
   * @see #debug
   */
  public boolean getDebug()
  {
    return getBoolean( debug );
  }

  /**
   * Set the <i>debug</i> property.
   * If true, will send debug information.
   *
   * @see #debug
   */
  public void setDebug( boolean v )
  {
    setBoolean( debug, v, null );
  }

////////////////////////////////////////////////////////////////
// Property "status"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>status</i> property.
   * Filter status
   *
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty( Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null );

  /**
   * Get the <i>status</i> property.
   * Filter status
   *
   * @see #status
   */
  public BStatus getStatus()
  {
    return (BStatus) get( status );
  }

  /**
   * Set the <i>status</i> property.
   * Filter status
   *
   * @see #status
   */
  public void setStatus( BStatus v )
  {
    set( status, v, null );
  }

////////////////////////////////////////////////////////////////
// Property "faultCause"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>faultCause</i> property.
   * Filter fault cause
   *
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty( Flags.READONLY | Flags.TRANSIENT, "", null );

  /**
   * Get the <i>faultCause</i> property.
   * Filter fault cause
   *
   * @see #faultCause
   */
  public String getFaultCause()
  {
    return getString( faultCause );
  }

  /**
   * Set the <i>faultCause</i> property.
   * Filter fault cause
   *
   * @see #faultCause
   */
  public void setFaultCause( String v )
  {
    setString( faultCause, v, null );
  }

////////////////////////////////////////////////////////////////
// Property "facets"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>facets</i> property.
   *
   * @see #getFacets
   * @see #setFacets
   */
  public static final Property facets = newProperty( 0, BFacets.NULL, null );

  /**
   * Get the <i>facets</i> property.
   *
   * @see #facets
   */
  public BFacets getFacets()
  {
    return (BFacets) get( facets );
  }

  /**
   * Set the <i>facets</i> property.
   *
   * @see #facets
   */
  public void setFacets( BFacets v )
  {
    set( facets, v, null );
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

  public static final Type TYPE = Sys.loadType( BCsvFilter.class );

  @Override
  public Type getType()
  {
    return TYPE;
  }

  // Icon -------------------------------------------------------

  private static BIcon icon = BIcon.std( "filter.png" );

  /**
   * Set by getCsvFilterDeviceExt after the first successful lookup and not cleared afterwards.
   */
  private BCsvFilterDeviceExt ext = null;

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * Any exception from process() puts the filter in fault, with the exception text as cause. The
   * next record that processes without error clears the fault.
   */
  public void doRecordIn( final BCsvRecord rec )
  {
    try
    {
      // Debug output goes to standard output, not to the log.
      if( getDebug() )
      {
        System.out.print( this.toPathString() );
        System.out.print( " new record " );
        System.out.println( rec.getTimestamp().toString( null ) );
      }
      process( rec );
      // Writes status only when leaving fault, so a healthy filter does not set its properties on
      // every record.
      if( getStatus().isFault() )
      {
        setStatus( BStatus.ok );
        setFaultCause( "" );
      }
    }
    catch( final Exception e )
    {
      setStatus( BStatus.fault );
      setFaultCause( e.toString() );
      // The log is reached through the enclosing device extension.
      getLog().error( this.toPathString(), e );
    }
  }

  /**
   * Each subclass stores the column name in its own property. resolve() writes it through
   * setColumn.
   */
  public abstract String getColumn();

  /**
   * Finds the nearest BCsvFilterDeviceExt ancestor and caches it. Returns null when there is none.
   */
  public final BCsvFilterDeviceExt getCsvFilterDeviceExt()
  {
    if( ext == null )
    {
      BComplex c = getParent();
      while( c != null )
      {
        if( c instanceof BCsvFilterDeviceExt )
        {
          ext = (BCsvFilterDeviceExt) c;
          break;
        }
        c = c.getParent();
      }
    }
    return ext;
  }

  public Log getLog()
  {
    // A filter outside any filter device extension logs to the module log.
    final BCsvFilterDeviceExt fext = getCsvFilterDeviceExt();
    return fext != null ? fext.getLog() : Log.getLog( "csi3csv" );
  }

  /**
   * Implementations must call accepted() or rejected() for each record. Exceptions they throw are
   * handled by doRecordIn.
   */
  public abstract void process( BCsvRecord rec );

  public abstract void setColumn( String str );

  @Override
  public String toString( final Context cx )
  {
    // While faulted, the display text is the fault cause. Otherwise it is the timestamp last
    // copied in by accepted(), or as reset.
    if( getStatus().isFault() )
    {
      return getFaultCause();
    }
    else
    {
      return getTimestamp().toString( cx );
    }
  }

  protected void accepted( final BCsvRecord rec )
  {
    if( getDebug() )
    {
      System.out.print( this.toPathString() );
      System.out.print( " accepted " );
      System.out.println( rec.getTimestamp().toString( null ) );
    }
    // Copies the record before firing, so this filter already holds the accepted values when
    // linked targets run. Rejected records leave it unchanged.
    copyFrom( rec );
    fireRecordAccepted( rec );
  }

  protected void rejected( final BCsvRecord rec )
  {
    if( getDebug() )
    {
      System.out.print( this.toPathString() );
      System.out.print( " rejected " );
      System.out.println( rec.getTimestamp().toString( null ) );
    }
    fireRecordRejected( rec );
  }

}
