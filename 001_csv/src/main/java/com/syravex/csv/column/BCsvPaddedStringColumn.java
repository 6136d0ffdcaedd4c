package com.syravex.csv.column;

import javax.baja.status.BStatusString;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A CSV column class that returns a BStatusString value padded to a minimum length with the specified pad string.
 */
public class BCsvPaddedStringColumn
  extends BCsvStringColumn
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "minLength"
////////////////////////////////////////////////////////////////
  
/**
 * Slot for the <i>minLength</i> property.
 * @see com.syravex.csv.column.BCsvPaddedStringColumn#getMinLength
 * @see com.syravex.csv.column.BCsvPaddedStringColumn#setMinLength
 */
public static final Property minLength = newProperty(0, 6, null);
  
/**
 * Get the <i>minLength</i> property.
 * @see com.syravex.csv.column.BCsvPaddedStringColumn#minLength
 */
public int getMinLength() { return getInt(minLength); }
  
/**
 * Set the <i>minLength</i> property.
 * @see com.syravex.csv.column.BCsvPaddedStringColumn#minLength
 */
public void setMinLength(int v) { setInt(minLength, v, null); }

////////////////////////////////////////////////////////////////
// Property "pad"
////////////////////////////////////////////////////////////////
  
/**
 * Slot for the <i>pad</i> property.
 * @see com.syravex.csv.column.BCsvPaddedStringColumn#getPad
 * @see com.syravex.csv.column.BCsvPaddedStringColumn#setPad
 */
public static final Property pad = newProperty(0, "0", null);
  
/**
 * Get the <i>pad</i> property.
 * @see com.syravex.csv.column.BCsvPaddedStringColumn#pad
 */
public String getPad() { return getString(pad); }
  
/**
 * Set the <i>pad</i> property.
 * @see com.syravex.csv.column.BCsvPaddedStringColumn#pad
 */
public void setPad(String v) { setString(pad, v, null); }

////////////////////////////////////////////////////////////////
// Property "prefix"
////////////////////////////////////////////////////////////////
  
/**
 * Slot for the <i>prefix</i> property.
 * @see com.syravex.csv.column.BCsvPaddedStringColumn#getPrefix
 * @see com.syravex.csv.column.BCsvPaddedStringColumn#setPrefix
 */
public static final Property prefix = newProperty(0, true,
  BFacets.makeBoolean("Prefix", "Suffix"));
  
/**
 * Get the <i>prefix</i> property.
 * @see com.syravex.csv.column.BCsvPaddedStringColumn#prefix
 */
public boolean getPrefix() { return getBoolean(prefix); }
  
/**
 * Set the <i>prefix</i> property.
 * @see com.syravex.csv.column.BCsvPaddedStringColumn#prefix
 */
public void setPrefix(boolean v) { setBoolean(prefix, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
/**
 * The Type for this class.
 */
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BCsvPaddedStringColumn.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public BValue getValue(String _s)
  {
    // Positive only when the value is shorter than minLength; a value of minLength or longer
    // passes through unchanged.
    final int gap = getMinLength()-_s.length();
    if(gap > 0)
    {
      String pad = getPad();
      // An empty pad would never lengthen the buffer, so the fill loops below would not end;
      // padding is skipped instead.
      if(!pad.equals(""))
      {
        StringBuffer str = new StringBuffer();
        if(getPrefix())
        {
          while(str.length() < gap)
            str.append(pad);

          // The pad repeats until it covers the gap, then is cut to exactly the gap. Example:
          // minLength 6, pad "0", value "42" gives gap 4 and "000042"; pad "ab" with gap 3 gives
          // "aba".
          str.setLength(gap);
        }

        str.append(_s);

        // Only runs in suffix mode, since prefix mode has already reached minLength. A
        // multi-character pad is not truncated here, so the result may exceed minLength: pad "ab",
        // minLength 5, value "xyz" gives "xyzab", but value "xy" gives "xyabab".
        while(str.length() < getMinLength())
          str.append(pad);

        _s = str.toString();
      }
    }

    // An empty value only gets here unpadded, when minLength is zero or less or the pad is empty.
    if(_s.equals(""))
      return getDefaultValue().newCopy(true);

    return new BStatusString(_s);
  }
}
