package com.syravex.csv.filter;

import com.syravex.csv.BCsvRecord;
import com.syravex.csv.util.StringUtils;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * CSV RecordColumnNumericSetFilter
 *
 */
public class BCsvNumericSetFilter
    extends BCsvFilter
{
  /*+ ----------- BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "facets"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code facets} property.
   * @see #getFacets
   * @see #setFacets
   */
  public static final Property facets = newProperty(0, BFacets.makeNumeric( 2 ), null); //BIGD
  
  /**
   * Get the {@code facets} property.
   * @see #facets
   */
  public BFacets getFacets() { return (BFacets)get( facets ); }
  
  /**
   * Set the {@code facets} property.
   * @see #facets
   */
  public void setFacets(BFacets v) { set( facets, v, null ); }

////////////////////////////////////////////////////////////////
// Property "column"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code column} property.
   * @see #getColumn
   * @see #setColumn
   */
  public static final Property column = newProperty(Flags.SUMMARY, "", BFacets.make("fieldEditor","csi3csv:NumericColumnFE")); //BIGD
  
  /**
   * Get the {@code column} property.
   * @see #column
   */
  public String getColumn() { return getString( column ); }
  
  /**
   * Set the {@code column} property.
   * @see #column
   */
  public void setColumn(String v) { setString( column, v, null ); }

////////////////////////////////////////////////////////////////
// Property "rule"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code rule} property.
   * @see #getRule
   * @see #setRule
   */
  public static final Property rule = newProperty(Flags.SUMMARY, BCsvSetRule.in, null); //BIGD
  
  /**
   * Get the {@code rule} property.
   * @see #rule
   */
  public BCsvSetRule getRule() { return (BCsvSetRule)get( rule ); }
  
  /**
   * Set the {@code rule} property.
   * @see #rule
   */
  public void setRule(BCsvSetRule v) { set( rule, v, null ); }

////////////////////////////////////////////////////////////////
// Property "value"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code value} property.
   * @see #getValue
   * @see #setValue
   */
  public static final Property value = newProperty(Flags.SUMMARY, "csv,values", null); //BIGD
  
  /**
   * Get the {@code value} property.
   * @see #value
   */
  public String getValue() { return getString( value ); }
  
  /**
   * Set the {@code value} property.
   * @see #value
   */
  public void setValue(String v) { setString( value, v, null ); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvNumericSetFilter.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public void process(BCsvRecord record) {
      // Any failure in the body is logged under this component's path, and the record is then
      // neither accepted nor rejected.
      try{
        double fieldValue = ((BStatusNumeric)record.get(getColumn())).getNumeric();
        // The set is reparsed from the value property on every record, so an edit applies from the
        // next record on.
        String[] set = StringUtils.readCsvLine(getValue(), ',');
        boolean included = false;
        // Entries are parsed from the last one back and the scan stops at the first match, so a
        // bad entry throws only if reached first. With "1,x,3" a field of 3 passes, while a field
        // of 1 throws on "x". The default "csv,values" throws on every record.
        for (int i = set.length; --i >= 0; ) 
          if (Double.parseDouble(set[i])==fieldValue)
          {
            included = true;
            break;
          }
        
        // Only notIn inverts the test; any other rule behaves as in. A NaN field is never
        // included, because == is false for NaN.
        if (getRule().equals(BCsvSetRule.notIn) ? !included : included) 
          accepted(record);
        else
          rejected(record);
           
      }
      catch(Exception e)
      {
        getLog().error( toPathString(), e );        
      }
  }

}
