package com.syravex.csv.column;

import com.syravex.csv.util.MessageException;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCsvBooleanColumn
 *
 */
public class BCsvBooleanColumn extends BCsvStringColumn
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
  public static final Property facets = newProperty(0, BFacets.makeBoolean("true", "false"), null);
  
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
// Property "defaultValue"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code defaultValue} property.
   * @see #getDefaultValue
   * @see #setDefaultValue
   */
  public static final Property defaultValue = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  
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
  public static final Type TYPE = Sys.loadType(BCsvBooleanColumn.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
    public BValue getValue(String s)
    {
        BValue v;
        // Empty text yields a copy of defaultValue, which starts as false with null status, rather
        // than the stored property value itself.
        if (s.equals(""))
            v = getDefaultValue().newCopy(true);
        else
        {
            // If a trueText facet is present, it decides alone. Only an exact, case-sensitive
            // match is true and any other text is false, so falseText is never consulted and
            // nothing throws.
            String trueText = getFacets().gets("trueText",null);
            if (trueText != null)
                v = new BStatusBoolean(trueText.equals(s));
            else
            {
                // If only falseText is set, an exact match is false and any other text is true. If
                // neither key is set, the text must be true, false, 1 or 0 in any case, and
                // anything else throws MessageException.
                String falseText = getFacets().gets("falseText",null);
                if (falseText != null)
                    v = new BStatusBoolean(!falseText.equals(s));
                else if (s.equalsIgnoreCase("true"))
                    v = new BStatusBoolean(true);
                else if (s.equalsIgnoreCase("false"))
                    v = new BStatusBoolean(false);
                else if (s.equalsIgnoreCase("0"))
                    v = new BStatusBoolean(false);
                else if (s.equalsIgnoreCase("1"))
                    v = new BStatusBoolean(true);
                else
                    throw new MessageException("Unrecognized boolean text: " + s);
            }
        }
        return v;
    }
}
