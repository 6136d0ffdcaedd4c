package com.syravex.csv.filter;

import com.syravex.csv.BCsvRecord;
import com.syravex.csv.util.WrapperException;

import java.text.SimpleDateFormat;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BFormat;

/**
 * Constructs BAbsTime values from string patterns.
 *
 * @see SimpleDateFormat
 */
public class BCsvTimestampBuilder
        extends BCsvTimestampFilter {
    public String getTimeFormat() {
        return getString(timeFormat);
    }

    public void setTimeFormat(String v) {
        setString(timeFormat, v, null);
    }
    /**
     * Default formula fills the year and month from the record's yearCol and monthCol, and fixes
     * the day at 15 and the hour at 0. It matches the default timePattern.
     */
    public static final Property timeFormat = newProperty(0, "%yearCol%/%monthCol%/15 0", null);

    public String getTimePattern() {
        return getString(timePattern);
    }

    public void setTimePattern(String v) {
        setString(timePattern, v, null);
    }
    /**
     * Upper-case Y, D and Z are lowered before use, so the default becomes "yyyy/MMM/dd HH". All
     * other letters keep their SimpleDateFormat meaning.
     */
    public static final Property timePattern = newProperty(0, "YYYY/MMM/DD HH", null);

    public BTimeZone getTimeZone() {
        return (BTimeZone) get(timeZone);
    }

    public void setTimeZone(BTimeZone v) {
        set(timeZone, v, null);
    }
    /**
     * NULL leaves the parsed time in the JVM default time zone that SimpleDateFormat uses.
     */
    public static final Property timeZone = newProperty(0, BTimeZone.NULL, BFacets.make("fieldEditor", BString.make("csi3csv:CsvTimeZoneFE")));

    //////////////////////////////////////////////
    // Type
    //////////////////////////////////////////////
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BCsvTimestampBuilder.class);

    //////////////////////////////////////////////
    // Property Hooks
    //////////////////////////////////////////////
    public void changed(Property property, Context context) {
        // Clearing the cache makes the next record rebuild the formatter from the new pattern,
        // also after an edit made while not running. This property never reaches super.changed.
        if (property == timePattern) {
            pattern = null;
            return;
        }
        super.changed(property, context);
    }

    //////////////////////////////////////////////
    // Behaviors and Methods
    //////////////////////////////////////////////

    /**
     * Formats the time string from the record, parses it into a BAbsTime, stores it
     * in the record's column and then applies the timestamp filter.
     */
    public void process(BCsvRecord rec) {
        try {
            Property column = rec.getProperty(getColumn());
            // An empty formatted string skips parsing, and the record goes to the timestamp
            // comparison unchanged.
            String value = BFormat.format(getTimeFormat(), rec);
            if (value.equals("")) {
                super.process(rec);
                return;
            }

            // One formatter is built lazily and shared by every call. SimpleDateFormat keeps parse
            // state, so calls must not overlap.
            if (pattern == null) {
                // With an empty pattern nothing is cached, so this check repeats for every record.
                if (getTimePattern().equals("")) {
                    // TODO warn or error
                    super.process(rec);
                    return;
                }
                pattern = new SimpleDateFormat(convertTimePattern());
            }

            // A string that does not match the pattern throws ParseException, which is wrapped
            // below.
            BAbsTime timestamp = BAbsTime.make(pattern.parse(value).getTime());

            // This keeps the wall-clock fields and reinterprets them in the chosen zone. For
            // example, midnight parsed in the default zone becomes midnight in the chosen zone.
            if (!getTimeZone().isNull()) {
                timestamp = relativize(timestamp, getTimeZone());
            }
            // The column now holds a BAbsTime, which the parent's cast in process requires.
            rec.set(column, timestamp);
            super.process(rec);
        } catch (Exception e) {
            // Every failure, including the parent's IllegalArgumentException, leaves as an
            // unchecked WrapperException.
            throw new WrapperException(e);
        }
    }

    /**
     * Rebuilds the time from its date and time fields in the given time zone.
     */
    protected BAbsTime relativize(BAbsTime absTime, BTimeZone tz) {
        // The instant shifts by the difference between the source zone offset and tz at that date.
        return BAbsTime.make(absTime.getYear(), absTime.getMonth(), absTime.getDay(),
                absTime.getHour(), absTime.getMinute(), absTime.getSecond(),
                absTime.getMillisecond(), tz);
    }

    private SimpleDateFormat pattern;

    /**
     * The java.text.SimpleDateFormat object uses different letters for year (y),
     * day in month (d), and general time zone (z).
     */
    private final String convertTimePattern() {
        String result = getTimePattern();
        if (result.equals("")) {
            return result;
        }
        // Only these three letters are translated, so day-in-year 'D' cannot be expressed.
        result = result.replace('Y', 'y');
        result = result.replace('D', 'd');
        result = result.replace('Z', 'z');
        return result;
    }
}
