package com.syravex.csv.filter;

import com.syravex.csv.BCsvRecord;

import javax.baja.naming.SlotPath;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Passes or drops each record by comparing one numeric column against a fixed value with the
 * selected rule. The column can be typed directly or derived from columnFormat.
 */
public class BCsvNumericFilter
    extends BCsvFilter
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "facets"
////////////////////////////////////////////////////////////////
    
    /**
   * Slot for the {@code facets} property.
   * @see com.syravex.csv.filter.BCsvNumericFilter#getFacets
   * @see com.syravex.csv.filter.BCsvNumericFilter#setFacets
   */
  public static final Property facets = newProperty(0, BFacets.makeNumeric( 2 ), null); //BIGD
  /**
   * Get the {@code facets} property.
   * @see com.syravex.csv.filter.BCsvNumericFilter#facets
   */
  public BFacets getFacets() { return (BFacets)get( facets ); }
  /**
   * Set the {@code facets} property.
   * @see com.syravex.csv.filter.BCsvNumericFilter#facets
   */
  public void setFacets(BFacets v) { set( facets, v, null ); }

////////////////////////////////////////////////////////////////
// Property "columnFormat"
////////////////////////////////////////////////////////////////
    
    /**
   * Slot for the {@code columnFormat} property.
   * @see com.syravex.csv.filter.BCsvNumericFilter#getColumnFormat
   * @see com.syravex.csv.filter.BCsvNumericFilter#setColumnFormat
   */
  public static final Property columnFormat = newProperty(0, "", null); //BIGD
  /**
   * Get the {@code columnFormat} property.
   * @see com.syravex.csv.filter.BCsvNumericFilter#columnFormat
   */
  public String getColumnFormat() { return getString( columnFormat ); }
  /**
   * Set the {@code columnFormat} property.
   * @see com.syravex.csv.filter.BCsvNumericFilter#columnFormat
   */
  public void setColumnFormat(String v) { setString( columnFormat, v, null ); }

////////////////////////////////////////////////////////////////
// Property "column"
////////////////////////////////////////////////////////////////
    
    /**
   * Slot for the {@code column} property.
   * @see com.syravex.csv.filter.BCsvNumericFilter#getColumn
   * @see com.syravex.csv.filter.BCsvNumericFilter#setColumn
   */
  public static final Property column = newProperty(Flags.SUMMARY, "", BFacets.make("fieldEditor","csi3csv:NumericColumnFE")); //BIGD
  /**
   * Get the {@code column} property.
   * @see com.syravex.csv.filter.BCsvNumericFilter#column
   */
  public String getColumn() { return getString( column ); }
  /**
   * Set the {@code column} property.
   * @see com.syravex.csv.filter.BCsvNumericFilter#column
   */
  public void setColumn(String v) { setString( column, v, null ); }

////////////////////////////////////////////////////////////////
// Property "rule"
////////////////////////////////////////////////////////////////
    
    /**
   * Slot for the {@code rule} property.
   * @see com.syravex.csv.filter.BCsvNumericFilter#getRule
   * @see com.syravex.csv.filter.BCsvNumericFilter#setRule
   */
  public static final Property rule = newProperty(Flags.SUMMARY, BCsvNumericRule.equals, null); //BIGD
  /**
   * Get the {@code rule} property.
   * @see com.syravex.csv.filter.BCsvNumericFilter#rule
   */
  public BCsvNumericRule getRule() { return (BCsvNumericRule)get( rule ); }
  /**
   * Set the {@code rule} property.
   * @see com.syravex.csv.filter.BCsvNumericFilter#rule
   */
  public void setRule(BCsvNumericRule v) { set( rule, v, null ); }

////////////////////////////////////////////////////////////////
// Property "value"
////////////////////////////////////////////////////////////////
    
    /**
   * Slot for the {@code value} property.
   * @see com.syravex.csv.filter.BCsvNumericFilter#getValue
   * @see com.syravex.csv.filter.BCsvNumericFilter#setValue
   */
  public static final Property value = newProperty(Flags.SUMMARY, 0.0, null); //BIGD
  /**
   * Get the {@code value} property.
   * @see com.syravex.csv.filter.BCsvNumericFilter#value
   */
  public double getValue() { return getDouble( value ); }
  /**
   * Set the {@code value} property.
   * @see com.syravex.csv.filter.BCsvNumericFilter#value
   */
  public void setValue(double v) { setDouble( value, v, null ); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

@Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvNumericFilter.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    
  
  public void atSteadyState() throws Exception {
    // The column is derived before the superclass step runs.
    resolve();
    super.atSteadyState();
  }

    /**
   * Watch for changes to the format property to update the column
   *  property.
   */
  public void changed(Property prop, Context cx) {
    // Format edits made while not running are not resolved here; started or atSteadyState picks
    // them up later.
    if (isRunning()) {
      if (prop == columnFormat) {
        resolve();
      }
    }
    
    super.changed( prop, cx );
  }
  
  public void process(BCsvRecord record) {
      // The column must hold a BStatusNumeric. Any other value type throws ClassCastException, and
      // nothing here catches it, so the record is then neither accepted nor rejected.
      double fieldValue = ((BStatusNumeric)record.get(getColumn())).getNumeric();
      boolean accept = false;
      
      // Comparisons use the raw double, and the two-decimal facets affect display only: a field of
      // 1.004 fails equals against 1.0 though both show as 1.00. A NaN field fails every rule
      // except notEqual, which it always passes.
      switch(getRule().getOrdinal()){
        case BCsvNumericRule.EQUALS: 
          accept = fieldValue == getValue();
          break;
        case BCsvNumericRule.GREATER_THAN: 
          accept = fieldValue > getValue();
          break;
        case BCsvNumericRule.GREATER_THAN_EQUAL_TO: 
          accept = fieldValue >= getValue();
          break;
        case BCsvNumericRule.LESS_THAN: 
          accept = fieldValue < getValue();
          break;
        case BCsvNumericRule.LESS_THAN_EQUAL_TO: 
          accept = fieldValue <= getValue();
          break;
        case BCsvNumericRule.NOT_EQUAL: 
          accept = fieldValue != getValue();
          break;
        // An ordinal with no case leaves accept false, so the record is rejected.
        default: break;     
      }
      
      if (accept) 
          accepted(record);
      else rejected( record );
  }
  
    public void started() throws Exception 
    {
        // Before steady state, resolving is left to atSteadyState. A filter started after steady
        // state resolves here instead.
        if (Sys.atSteadyState()) resolve();
        super.started();
    }
    /**
   * Resolve the format property to update the column
   *  property.
   */
  protected void resolve() {
    String format = getColumnFormat();
    // An empty format leaves the column as entered by hand. A formatted result is slot-path
    // escaped before being stored, so a format yielding "Zone 1" stores "Zone$201".
    if (!format.equals(""))
      setColumn(SlotPath.escape( BFormat.format(format,this) ));
  }

}
