package com.syravex.csv.column;

import com.syravex.csv.util.MessageException;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BMonth;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCsvEnumColumn
 *
 */
public class BCsvEnumColumn extends BCsvStringColumn
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "facets"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code facets} property.
   * @see #getFacets
   * @see #setFacets
   */
  public static final Property facets = newProperty(0, BFacets.makeEnum(BMonth.may.getRange()), null);
  
  /**
   * Get the {@code facets} property.
   * @see #facets
   */
  public BFacets getFacets() { return (BFacets)get(facets); }
  
  /**
   * Set the {@code facets} property.
   * @see #facets
   */
  public void setFacets(BFacets v) { set(facets, v, null); }

////////////////////////////////////////////////////////////////
// Property "convertNumeric"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code convertNumeric} property.
   * @see #getConvertNumeric
   * @see #setConvertNumeric
   */
  public static final Property convertNumeric = newProperty(0, false, null);
  
  /**
   * Get the {@code convertNumeric} property.
   * @see #convertNumeric
   */
  public boolean getConvertNumeric() { return getBoolean(convertNumeric); }
  
  /**
   * Set the {@code convertNumeric} property.
   * @see #convertNumeric
   */
  public void setConvertNumeric(boolean v) { setBoolean(convertNumeric, v, null); }

////////////////////////////////////////////////////////////////
// Property "defaultValue"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code defaultValue} property.
   * @see #getDefaultValue
   * @see #setDefaultValue
   */
  public static final Property defaultValue = newProperty(0, new BStatusEnum(BDynamicEnum.make(0), BStatus.nullStatus), null);
  
  /**
   * Get the {@code defaultValue} property.
   * @see #defaultValue
   */
  public BValue getDefaultValue() { return (BValue)get(defaultValue); }
  
  /**
   * Set the {@code defaultValue} property.
   * @see #defaultValue
   */
  public void setDefaultValue(BValue v) { set(defaultValue, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvEnumColumn.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public BValue getValue(String s)
  {
    BValue v;
    // Empty text yields a copy of defaultValue, which starts as ordinal 0 with null status.
    if (s.equals(""))
      v = getDefaultValue().newCopy(true);

	else
    {
      // The range facet is required. The default facets carry the BMonth range, so that range
      // applies until the facets are changed.
      BEnumRange range = (BEnumRange)getFacets().get("range");
      if (range == null)
        throw new MessageException("Enum column must have range in facets");

      if (getConvertNumeric())
      {
        // With convertNumeric set, the text must be a plain integer ordinal. For example, "4"
        // looks up ordinal 4, while "4.0" or " 4" makes parseInt throw NumberFormatException,
        // which is not caught here.
        int n = Integer.parseInt(s);
        v = new BStatusEnum(range.get(n));
      }
      else
        v = new BStatusEnum(range.get(s));
    }

    return v;
  }
}
