package com.syravex.csv.filter;

import com.syravex.csv.BCsvRecord;
import com.syravex.csv.util.StringUtils;

import javax.baja.naming.SlotPath;
import javax.baja.status.BStatusString;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Passes or drops each record by testing one string column against a value with the selected rule.
 * Both the column and the value can be derived from their format properties.
 */
public class BCsvStringFilter
    extends BCsvFilter 
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "columnFormat"
////////////////////////////////////////////////////////////////
    
    /**
   * Slot for the {@code columnFormat} property.
   * @see com.syravex.csv.filter.BCsvStringFilter#getColumnFormat
   * @see com.syravex.csv.filter.BCsvStringFilter#setColumnFormat
   */
  public static final Property columnFormat = newProperty(0, "", null); //BIGD
  /**
   * Get the {@code columnFormat} property.
   * @see com.syravex.csv.filter.BCsvStringFilter#columnFormat
   */
  public String getColumnFormat() { return getString( columnFormat ); }
  /**
   * Set the {@code columnFormat} property.
   * @see com.syravex.csv.filter.BCsvStringFilter#columnFormat
   */
  public void setColumnFormat(String v) { setString( columnFormat, v, null ); }

////////////////////////////////////////////////////////////////
// Property "column"
////////////////////////////////////////////////////////////////
    
    /**
   * Slot for the {@code column} property.
   * @see com.syravex.csv.filter.BCsvStringFilter#getColumn
   * @see com.syravex.csv.filter.BCsvStringFilter#setColumn
   */
  public static final Property column = newProperty(Flags.SUMMARY, "timestamp", BFacets.make("fieldEditor","csi3csv:ColumnFE")); //BIGD
  /**
   * Get the {@code column} property.
   * @see com.syravex.csv.filter.BCsvStringFilter#column
   */
  public String getColumn() { return getString( column ); }
  /**
   * Set the {@code column} property.
   * @see com.syravex.csv.filter.BCsvStringFilter#column
   */
  public void setColumn(String v) { setString( column, v, null ); }

////////////////////////////////////////////////////////////////
// Property "rule"
////////////////////////////////////////////////////////////////
    
    /**
   * Slot for the {@code rule} property.
   * @see com.syravex.csv.filter.BCsvStringFilter#getRule
   * @see com.syravex.csv.filter.BCsvStringFilter#setRule
   */
  public static final Property rule = newProperty(Flags.SUMMARY, BCsvStringRule.equals, null); //BIGD
  /**
   * Get the {@code rule} property.
   * @see com.syravex.csv.filter.BCsvStringFilter#rule
   */
  public BCsvStringRule getRule() { return (BCsvStringRule)get( rule ); }
  /**
   * Set the {@code rule} property.
   * @see com.syravex.csv.filter.BCsvStringFilter#rule
   */
  public void setRule(BCsvStringRule v) { set( rule, v, null ); }

////////////////////////////////////////////////////////////////
// Property "valueFormat"
////////////////////////////////////////////////////////////////
    
    /**
   * Slot for the {@code valueFormat} property.
   * @see com.syravex.csv.filter.BCsvStringFilter#getValueFormat
   * @see com.syravex.csv.filter.BCsvStringFilter#setValueFormat
   */
  public static final Property valueFormat = newProperty(0, "", null); //BIGD
  /**
   * Get the {@code valueFormat} property.
   * @see com.syravex.csv.filter.BCsvStringFilter#valueFormat
   */
  public String getValueFormat() { return getString( valueFormat ); }
  /**
   * Set the {@code valueFormat} property.
   * @see com.syravex.csv.filter.BCsvStringFilter#valueFormat
   */
  public void setValueFormat(String v) { setString( valueFormat, v, null ); }

////////////////////////////////////////////////////////////////
// Property "value"
////////////////////////////////////////////////////////////////
    
    /**
   * Slot for the {@code value} property.
   * @see com.syravex.csv.filter.BCsvStringFilter#getValue
   * @see com.syravex.csv.filter.BCsvStringFilter#setValue
   */
  public static final Property value = newProperty(Flags.SUMMARY, "", null); //BIGD
  /**
   * Get the {@code value} property.
   * @see com.syravex.csv.filter.BCsvStringFilter#value
   */
  public String getValue() { return getString( value ); }
  /**
   * Set the {@code value} property.
   * @see com.syravex.csv.filter.BCsvStringFilter#value
   */
  public void setValue(String v) { setString( value, v, null ); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

@Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvStringFilter.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public void atSteadyState() throws Exception {
    // Column and value are derived before the superclass step runs.
    resolve();
    super.atSteadyState();
  }

    /**
   * Watch for changes to the format properties to update the column
   *  and value properties.
   */
  public void changed(Property prop, Context cx) {
    // A change to either format re-resolves both column and value, but only while running;
    // otherwise started or atSteadyState resolves them.
    if (isRunning()) {
      if (prop == valueFormat || prop == columnFormat) {
        resolve();
      }
    }
    
    super.changed( prop, cx );
  }

  public void process(BCsvRecord record) {
    // The column must hold a BStatusString. Other value types throw ClassCastException out of this
    // method, and the record is neither accepted nor rejected.
    String fieldValue = ((BStatusString)record.get(getColumn())).getValue();
    boolean accept = false;
    
    // The equals and notEqual rules compare an empty field like any other. The remaining rules
    // reject an empty field outright, whatever the value.
    switch(getRule().getOrdinal()){
      case BCsvStringRule.EQUALS: 
        accept = fieldValue.equals(getValue());
        break;
      case BCsvStringRule.EQUALS_IGNORE_CASE: 
        accept = fieldValue.equalsIgnoreCase(getValue());
        break;
      case BCsvStringRule.NOT_EQUAL: 
        accept = !fieldValue.equals(getValue());
        break;
      case BCsvStringRule.NOT_EQUAL_IGNORE_CASE: 
        accept = !fieldValue.equalsIgnoreCase(getValue());
        break;
      case BCsvStringRule.STARTS_WITH: 
        // An empty value accepts every non-empty field, since every string starts with "".
        if (!fieldValue.equals(""))
          accept = fieldValue.startsWith(getValue());
        break;
      case BCsvStringRule.ENDS_WITH: 
        // As with startsWith, an empty value accepts every non-empty field.
        if (!fieldValue.equals(""))
          accept = fieldValue.endsWith(getValue());
        break;
      case BCsvStringRule.CONTAINS: 
        if (!fieldValue.equals("")){
          accept = false;
          if (fieldValue.indexOf(getValue()) >= 0)
            accept = true;
        }
        break;
      case BCsvStringRule.IN: 
        if (!fieldValue.equals("")){
          accept = false;
          // The field must equal one of the comma-separated entries of the value text, each
          // trimmed. With value "red,green", the fields "red" and "green" pass, but "een" does not.
          if (java.util.Arrays.asList(StringUtils.readCsvLine(getValue().toCharArray(), ',')).contains(fieldValue))
            accept = true;
        }
        break;
      // An ordinal with no case leaves accept false, so the record is rejected.
      default: break;     
    }
    
    if (accept) 
        accepted(record);
    else
        rejected(record);
  }
  
    public void started() throws Exception 
    {
        // Before steady state, resolving is left to atSteadyState. A filter started after steady
        // state resolves here instead.
        if (Sys.atSteadyState()) resolve();
        super.started();
    }

  /**
   * Resolve the format properties to update the column
   *  and value properties.
   */
  protected void resolve() {
    String format = getColumnFormat();
    // Column first: the formatted name is slot-path escaped, and an empty format keeps the column
    // as typed.
    if (!format.equals(""))
      setColumn(SlotPath.escape( BFormat.format(format,this) ));

    format = getValueFormat();
    // The value is stored unescaped, so the field is compared with the formatted text exactly as
    // produced. An empty valueFormat keeps the value as typed.
    if (!format.equals(""))
      setValue(BFormat.format(format,this) );
  }

}
