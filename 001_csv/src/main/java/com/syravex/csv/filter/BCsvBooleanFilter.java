package com.syravex.csv.filter;

import com.syravex.csv.BCsvRecord;

import javax.baja.naming.SlotPath;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * BCsvBooleanFilter passes or rejects the record if column equals a particular
 * value.
 *
 */
public class BCsvBooleanFilter
  extends BCsvFilter
{

////////////////////////////////////////////////////////////////
// Property "facets"
////////////////////////////////////////////////////////////////      

  /**
   * Slot for the <i>facets</i> property.
   *
   * @see #getFacets
   * @see #setFacets
   */
  public static final Property facets = newProperty( 0, BFacets.makeBoolean( "true", "false" ), null );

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
// Property "columnFormat"
////////////////////////////////////////////////////////////////      

  /**
   * Slot for the <i>columnFormat</i> property.
   *
   * @see #getColumnFormat
   * @see #setColumnFormat
   */
  public static final Property columnFormat = newProperty( 0, "", null );

  /**
   * Get the <i>columnFormat</i> property.
   *
   * @see #columnFormat
   */
  public String getColumnFormat()
  {
    return getString( columnFormat );
  }

  /**
   * Set the <i>columnFormat</i> property.
   *
   * @see #columnFormat
   */
  public void setColumnFormat( String v )
  {
    setString( columnFormat, v, null );
  }

////////////////////////////////////////////////////////////////
// Property "column"
////////////////////////////////////////////////////////////////      

  /**
   * Slot for the <i>column</i> property.
   *
   * @see #getColumn
   * @see #setColumn
   */
  public static final Property column = newProperty( Flags.SUMMARY, "", BFacets.make( "fieldEditor", "csi3csv:BooleanColumnFE" ) );

  /**
   * Get the <i>column</i> property.
   *
   * @see #column
   */
  @Override
  public String getColumn()
  {
    return getString( column );
  }

  /**
   * Set the <i>column</i> property.
   *
   * @see #column
   */
  @Override
  public void setColumn( String v )
  {
    setString( column, v, null );
  }

////////////////////////////////////////////////////////////////
// Property "value"
////////////////////////////////////////////////////////////////      

  /**
   * Slot for the <i>value</i> property.
   *
   * @see #getValue
   * @see #setValue
   */
  public static final Property value = newProperty( Flags.SUMMARY, true, null );

  /**
   * Get the <i>value</i> property.
   *
   * @see #value
   */
  public boolean getValue()
  {
    return getBoolean( value );
  }

  /**
   * Set the <i>value</i> property.
   *
   * @see #value
   */
  public void setValue( boolean v )
  {
    setBoolean( value, v, null );
  }

  public static final Type TYPE = Sys.loadType( BCsvBooleanFilter.class );

  @Override
  public Type getType()
  {
    return TYPE;
  }

  /**
   * Resolves the column from columnFormat before the base class sees steady state. This covers
   * filters that were started before the station was steady, because started() skips resolve()
   * then.
   */
  @Override
  public void atSteadyState()
    throws Exception
  {
    resolve();
    super.atSteadyState();
  }

  @Override
  public void changed( final Property p,
                       final Context cx )
  {
    // Re-resolves only when a running filter's columnFormat changes. Edits made while the filter
    // is not running are picked up by started() or atSteadyState().
    if( isRunning() )
    {
      if( p == columnFormat )
      {
        resolve();
      }
    }
    super.changed( p, cx );
  }

  @Override
  public BFacets getSlotFacets( final Slot slot )
  {
    // The value slot takes its facets from the facets property, so its true/false text follows
    // whatever facets are set.
    if( slot == value )
    {
      return getFacets();
    }
    return super.getSlotFacets( slot );
  }


  @Override
  public void process( final BCsvRecord rec )
  {
    // A column holding another type throws ClassCastException here, and a null lookup throws on
    // getValue(). doRecordIn turns either into a fault status.
    final BStatusBoolean field = (BStatusBoolean) rec.get( getColumn() );
    if( field.getValue() == getValue() )
    {
      accepted( rec );
    }
    else
    {
      rejected( rec );
    }
  }

  @Override
  public void started()
    throws Exception
  {
    // Before steady state, resolve() is left to atSteadyState(), so the column is derived once
    // either way.
    if( Sys.atSteadyState() )
    {
      resolve();
    }
    super.started();
  }

  /**
   * An empty columnFormat leaves the column as configured. Otherwise the format is expanded
   * against this component and escaped into a slot name; for example, a space becomes $20.
   */
  protected void resolve()
  {
    final String format = getColumnFormat();
    if( !format.equals( "" ) )
    {
      setColumn( SlotPath.escape( BFormat.format( format, this ) ) );
    }
  }

}
