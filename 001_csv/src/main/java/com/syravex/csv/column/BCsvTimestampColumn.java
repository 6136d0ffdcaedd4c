package com.syravex.csv.column;

import com.syravex.csv.util.WrapperException;

import java.text.SimpleDateFormat;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

/**
 * A CSV column that parses a field into a BAbsTime using the timeFormat facet. When timeZone is
 * set, the parsed wall-clock fields are reinterpreted in that zone.
 */
public class BCsvTimestampColumn
  extends BCsvStringColumn
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "facets"
////////////////////////////////////////////////////////////////
  
/**
 * Slot for the <i>facets</i> property.
 * @see com.syravex.csv.column.BCsvTimestampColumn#getFacets
 * @see com.syravex.csv.column.BCsvTimestampColumn#setFacets
 */
public static final Property facets = newProperty(0, BFacets.make("timeFormat", "YYYY/MM/DD HH:mm:ss"), null);
  
/**
 * Get the <i>facets</i> property.
 * @see com.syravex.csv.column.BCsvTimestampColumn#facets
 */
public BFacets getFacets() { return (BFacets)get(facets); }
  
/**
 * Set the <i>facets</i> property.
 * @see com.syravex.csv.column.BCsvTimestampColumn#facets
 */
public void setFacets(BFacets v) { set(facets, v, null); }

////////////////////////////////////////////////////////////////
// Property "defaultValue"
////////////////////////////////////////////////////////////////
  
/**
 * Slot for the <i>defaultValue</i> property.
 * @see com.syravex.csv.column.BCsvTimestampColumn#getDefaultValue
 * @see com.syravex.csv.column.BCsvTimestampColumn#setDefaultValue
 */
public static final Property defaultValue = newProperty(0, BAbsTime.NULL, null);
  
/**
 * Get the <i>defaultValue</i> property.
 * @see com.syravex.csv.column.BCsvTimestampColumn#defaultValue
 */
public BValue getDefaultValue() { return (BValue)get(defaultValue); }
  
/**
 * Set the <i>defaultValue</i> property.
 * @see com.syravex.csv.column.BCsvTimestampColumn#defaultValue
 */
public void setDefaultValue(BValue v) { set(defaultValue, v, null); }

////////////////////////////////////////////////////////////////
// Property "timeZone"
////////////////////////////////////////////////////////////////
  
/**
 * Slot for the <i>timeZone</i> property.
 * @see com.syravex.csv.column.BCsvTimestampColumn#getTimeZone
 * @see com.syravex.csv.column.BCsvTimestampColumn#setTimeZone
 */
public static final Property timeZone = newProperty(0, BTimeZone.NULL,
  BFacets.make("fieldEditor", BString.make("csi3csv:CsvTimeZoneFE")));
  
/**
 * Get the <i>timeZone</i> property.
 * @see com.syravex.csv.column.BCsvTimestampColumn#timeZone
 */
public BTimeZone getTimeZone() { return (BTimeZone)get(timeZone); }
  
/**
 * Set the <i>timeZone</i> property.
 * @see com.syravex.csv.column.BCsvTimestampColumn#timeZone
 */
public void setTimeZone(BTimeZone v) { set(timeZone, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
/**
 * The Type for this class.
 */
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BCsvTimestampColumn.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private SimpleDateFormat format;

  /**
   * The cached formatter is built from the facets, so a change to them drops it. It is then
   * rebuilt with the new pattern on the next getValue.
   */
  @Override
  public void changed(Property _property, Context _cx)
  {
    if(_property == facets)
      format = null;

    super.changed(_property, _cx);
  }

  @Override
  public String getColumnName()
  {
    String name = getName();
    // Any capitalization of "timestamp" becomes lowercase "timestamp"; other names are returned as
    // they are.
    if(name.equalsIgnoreCase("timestamp"))
      name = "timestamp";
    return name;
  }

  @Override
  public BValue getValue(String _s)
  {
    final BTimeZone tz = getTimeZone();
    if(_s.equals(""))
    {
      // defaultValue must hold a BAbsTime, or this cast throws ClassCastException. A null default
      // stays null.
      BAbsTime time = (BAbsTime)getDefaultValue().newCopy(true);
      if(!tz.isNull() && !time.isNull())
        time = relativize(time, tz);
      return time;
    }

    // Built lazily and reused for every field until the facets change.
    if(format == null)
      format = new SimpleDateFormat(getFormatString());

    try
    {
      // Parsing uses the JVM default time zone.
      BAbsTime time = BAbsTime.make(format.parse(_s).getTime());
      // A pattern with no date fields parses to a date in 1970, so such a value is treated as a
      // time of day on today's date. A genuine 1970 date is also moved to today.
      if(time.getYear() == 1970)
        time = BAbsTime.make(Clock.time(), BTime.make(time));
      if(!tz.isNull())
        time = relativize(time, tz);
      return time;
    }
    catch(Exception e)
    {
      // Any parse or conversion failure reaches the caller as an unchecked WrapperException.
      throw new WrapperException(e);
    }
  }

  protected String getFormatString()
  {
    // A missing facet gives an empty pattern, which SimpleDateFormat accepts as is.
    String str = getFacets().gets("timeFormat", "");
    if(str.equals(""))
      return str;

    // Maps the facet's uppercase date letters to SimpleDateFormat letters. Example: "YYYY/MM/DD
    // HH:mm:ss" becomes "yyyy/MM/dd HH:mm:ss". MM, mm and HH are left alone, so month, minute and
    // hour keep their meaning.
    return str.replace('Y', 'y').replace('D', 'd').replace('Z', 'z');
  }

  protected BAbsTime relativize(BAbsTime _time, BTimeZone _tz)
  {
    // Keeps the same year through millisecond but places them in _tz. This shifts the instant by
    // the zone difference; it does not convert the instant.
    return BAbsTime.make(_time.getYear(),
                         _time.getMonth(),
                         _time.getDay(),
                         _time.getHour(),
                         _time.getMinute(),
                         _time.getSecond(),
                         _time.getMillisecond(),
                         _tz
    );
  }
}
