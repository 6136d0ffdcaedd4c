package com.syravex.csv.column;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCsvNumericColumn
 *
 */
public class BCsvNumericColumn extends BCsvStringColumn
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
  public static final Property facets = newProperty(Flags.READONLY | Flags.HIDDEN, BFacets.makeNumeric(2), null);
  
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
  public static final Property defaultValue = newProperty(0, new BStatusNumeric(0.0), null);
  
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
// Property "useDefaultForParseErrors"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code useDefaultForParseErrors} property.
   * @see #getUseDefaultForParseErrors
   * @see #setUseDefaultForParseErrors
   */
  public static final Property useDefaultForParseErrors = newProperty(0, true, null);
  
  /**
   * Get the {@code useDefaultForParseErrors} property.
   * @see #useDefaultForParseErrors
   */
  public boolean getUseDefaultForParseErrors() { return getBoolean(useDefaultForParseErrors); }
  
  /**
   * Set the {@code useDefaultForParseErrors} property.
   * @see #useDefaultForParseErrors
   */
  public void setUseDefaultForParseErrors(boolean v) { setBoolean(useDefaultForParseErrors, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvNumericColumn.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public BValue getValue(String s)
  {
    BValue v;
    
    // Empty text yields a copy of defaultValue, which is 0.0 unless changed.
    if (s.equals(""))
    {
      v = getDefaultValue().newCopy(true);
    }
    else
    {
      // Any RuntimeException from parsing, such as text with no digits, yields the default when
      // useDefaultForParseErrors is on, as it is by default. Otherwise the exception is rethrown.
      try
      {
        v = new BStatusNumeric(parse(s));
      }
      catch(RuntimeException e)
      {
        if (getUseDefaultForParseErrors())
          v = getDefaultValue().newCopy(true);
        else
          throw e;
      }
    }
    return v;
  }
  
  /**
   * Quick and dirty parsing of a string to a number.
   * First strips all characters except for:
   * <ul>
   *   <li>Digits
   *   <li>minus sign (-)
   *   <li>exponent (e)
   *   <li>decimal point (.)
   * </ul>
   * At this point the string is processed by Double.parseDouble().
   */
  private final static double parse(String s)
  {
    // Before the first digit, only the first '-' or '(' is kept, as a minus sign, and a '.' right
    // before a digit, and everything else is dropped. After a digit, only the first '.', the first
    // exponent 'e' or 'E' and its minus sign are kept, while commas, spaces, units and other
    // characters are dropped. For example, "(1,234.50)" becomes
    // "-1234.50", giving -1234.5, and "abc" becomes "", which makes parseDouble throw
    // NumberFormatException.
    boolean minusSeen = false;
    boolean eSeen = false;
    boolean decimalSeen = false;
    boolean digitSeen = false;
    
    int n = s.length();
    StringBuffer b = new StringBuffer(n);
    for (int i = 0; i < n; ++i)
    {
      char c = s.charAt(i);
      if (Character.isDigit(c))
      {
        digitSeen = true;
        b.append(c);
      }
      else if (!digitSeen)
      {
        // A decimal point right before the first digit is kept, so ".5" gives 0.5.
        if (c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))
        {
          decimalSeen = true;
          b.append(c);
        }
        else if (!minusSeen)
          switch(c)
          {
            case '-':
            // '(' counts as a minus sign, so "(12)" gives -12.
            case '(':
              minusSeen = true;
              b.append('-');
              break;
          }
      }
      else
        switch (c)
        {
          case '.':
            if (!decimalSeen)
            {
              decimalSeen = true;
              b.append(c);
            }
            break;
          case 'e':
          case 'E':
            // Only an 'e' followed by a digit or sign is an exponent; in a unit such as "degC" it
            // is dropped with the rest of the unit.
            if (!eSeen && i + 1 < n
                && (Character.isDigit(s.charAt(i + 1)) || "-+".indexOf(s.charAt(i + 1)) >= 0))
            {
              eSeen = true;
              b.append(c);
            }
            break;
          // The exponent's sign right after the 'e' is kept, so "1.5e-3" gives 0.0015.
          case '-':
            if (eSeen && Character.toLowerCase(b.charAt(b.length() - 1)) == 'e')
              b.append(c);
            break;
        }
    }
    return Double.parseDouble(b.toString());
  }
  
}
