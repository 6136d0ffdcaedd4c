package com.syravex.csv.filter;

import com.syravex.csv.BCsvRecord;

import javax.baja.naming.SlotPath;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BMonth;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Passes or rejects a record by comparing an enum column with value under the chosen rule.
 */
public class BCsvEnumFilter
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
  public static final Property facets = newProperty( 0, BFacets.makeEnum( BMonth.may.getRange() ), null );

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
  public static final Property column = newProperty( Flags.SUMMARY, "timestamp", BFacets.make( "fieldEditor", "csi3csv:ColumnFE" ) );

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
// Property "rule"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>rule</i> property.
   *
   * @see #getRule
   * @see #setRule
   */
  public static final Property rule = newProperty( 0, BCsvGenericRule.equals, null );

  /**
   * Get the <i>rule</i> property.
   *
   * @see #rule
   */
  public BCsvGenericRule getRule()
  {
    return (BCsvGenericRule) get( rule );
  }

  /**
   * Set the <i>rule</i> property.
   *
   * @see #rule
   */
  public void setRule( BCsvGenericRule v )
  {
    set( rule, v, null );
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
  public static final Property value = newProperty( 0, BMonth.may, null );

  /**
   * Get the <i>value</i> property.
   *
   * @see #value
   */
  public BEnum getValue()
  {
    return (BEnum) get( value );
  }

  /**
   * Set the <i>value</i> property.
   *
   * @see #value
   */
  public void setValue( BEnum v )
  {
    set( value, v, null );
  }

  public static final Type TYPE = Sys.loadType( BCsvEnumFilter.class );

  @Override
  public Type getType()
  {
    return TYPE;
  }

  /**
   * Resolves the column before the base class sees steady state, for filters started earlier.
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
    // Re-resolves only when a running filter's columnFormat changes. Other property changes go
    // straight to the base class.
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
    // The value slot uses the facets property for its range, so it is edited against those tags.
    if( slot == value )
    {
      return getFacets();
    }
    return super.getSlotFacets( slot );
  }


  @Override
  public void process( final BCsvRecord rec )
  {
    // A column holding another type throws ClassCastException here. doRecordIn catches it and
    // marks the filter faulted.
    final BStatusEnum field = (BStatusEnum) rec.get( getColumn() );
    // Starts false, so a rule ordinal with no case below rejects every record.
    boolean accept = false;
    switch( getRule().getOrdinal() )
    {
      case BCsvGenericRule.EQUALS:
      {
        // Compares the enum objects themselves, not their display text.
        accept = field.getValue().equals( getValue() );
        break;
      }
      case BCsvGenericRule.NOT_EQUAL:
      {
        accept = !field.getValue().equals( getValue() );
        break;
      }
    }
    if( accept )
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
   * An empty columnFormat keeps the configured column. Otherwise the expanded format is escaped
   * into a slot name, for example "Zone 1" becomes "Zone$201".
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
