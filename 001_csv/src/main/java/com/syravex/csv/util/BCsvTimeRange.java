/*
 * Describes a time window and resolves it to concrete start and end timestamps against the station
 * clock. A range is a named period such as today or lastMonth, a sliding current or previous
 * window of num units, an explicit start;end pair, or all. fetchType, fetchUnits and fetchNum
 * reduce each named period to current or previous with one fixed unit, so getEnd and getStart only
 * handle the general types. getEnd truncates the current time to a unit boundary through makeTime,
 * and getStart steps back num units from that end. make parses the text form and toString writes
 * it back.
 */
package com.syravex.csv.util;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BMonth;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCsvTimeRange represents a range of timestamps.  It is 
 * normally resolved against a sliding window of time with respect 
 * to the current date and time.
 * 
 */
public class BCsvTimeRange
  extends BComponent
{


  /**
   * Selects how getStart and getEnd resolve the range; for named types the fetch helpers override
   * units and num.
   */
  public static final Property rangeType = newProperty(0, BCsvTimeRangeType.today, null);
  public BCsvTimeRangeType getRangeType() { return (BCsvTimeRangeType)get(rangeType); } ;
  public void setRangeType(BCsvTimeRangeType v) { set(rangeType, v, null); } ;

 
  /**
   * Unit of the sliding window, read only for current and previous types, since each named type
   * maps to a fixed unit.
   */
  public static final Property units = newProperty(0, BCsvTimeRangeUnits.days, null);
  public BCsvTimeRangeUnits getUnits() { return (BCsvTimeRangeUnits)get(units); } ;
  public void setUnits(BCsvTimeRangeUnits v) { set(units, v, null); } ;

 
  /**
   * Number of units the window reaches back from its end; the facet sets a minimum of 1, and named
   * types ignore this and use 1.
   */
  public static final Property num = newProperty(0, 7, BFacets.make("min", BInteger.make(1)));
  public int getNum() { return getInt(num); } ;
  public void setNum(int v) { setInt(num, v, null); } ;

 
  /**
   * Explicit start, returned only when the type is timeRange; with endTs it forms the start;end
   * text that toString writes and make reads.
   */
  public static final Property startTs = newProperty(0, BAbsTime.make(2008, BMonth.january, 1), null);
  public BAbsTime getStartTs() { return (BAbsTime)get(startTs); } ;
  public void setStartTs(BAbsTime v) { set(startTs, v, null); } ;

  
  public static final Property endTs = newProperty(0, BAbsTime.make(2009, BMonth.january, 1), null);
  public BAbsTime getEndTs() { return (BAbsTime)get(endTs); } ;
  public void setEndTs(BAbsTime v) { set(endTs, v, null); } ;



////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE;

  static
  {
    TYPE = Sys.loadType(BCsvTimeRange.class);
  }

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


  public String absoluteRangeString() {
     // The end is computed once and handed to getStart, so both bounds come from a single clock
     // read; calling getStart() and getEnd() separately could straddle a unit boundary. The output
     // uses the start;end form that make parses as a timeRange.
     BAbsTime end   = getEnd();
     BAbsTime start = getStart(end);
     return start.encodeToString() + ';' + end.encodeToString();
  }
  
  public BIcon getIcon() { return icon; }

  /**
   * Returning false keeps this component out of the navigation tree.
   */
  public boolean isNavChild() { return false; }

  public BAbsTime getStart() 
  { 
  	// Relative starts are measured back from the end, so the end is derived first.
  	return getStart(getEnd()); 
  }
  public BAbsTime getStart(BAbsTime realEnd) 
  {
    // For timeRange and all, the end passed in is not used.
    BCsvTimeRangeType rt = fetchType();
    if(rt == BCsvTimeRangeType.timeRange)
      return getStartTs();
    if(rt == BCsvTimeRangeType.all)
		return BAbsTime.NULL;
		
    BCsvTimeRangeUnits units = fetchUnits();
    int n = fetchNum();
    BAbsTime t = realEnd;
    // Steps back n units from the end. Example: previous with num 2 and hours at 14:37 gives end
    // 14:00, then 1000*60*60*2 = 7,200,000 ms is subtracted for start 12:00. The 1000L keeps the
    // product in long arithmetic.
    switch(units.getOrdinal())
    {
      case BCsvTimeRangeUnits.SECONDS:
        return t.subtract(BRelTime.make(1000L*n));
      case BCsvTimeRangeUnits.MINUTES:
        return t.subtract(BRelTime.make(1000L*60*n));
      case BCsvTimeRangeUnits.HOURS:
        return t.subtract(BRelTime.make(1000L*60*60*n));
      case BCsvTimeRangeUnits.DAYS:
        // Days, weeks, months and years are walked with calendar steps, one per unit, not
        // subtracted as milliseconds. Example: today has its end at the next midnight, and one
        // prevDay gives midnight today.
        while(--n >= 0)
          t = t.prevDay();
        return t;
      case BCsvTimeRangeUnits.WEEKS:
		// The end is aligned on the first day of the week, so each prev step moves to the earlier
		// occurrence of that weekday.
		BWeekday startDay = BWeekday.getFirstDayOfWeek(null);
        while(--n >= 0)
          t = t.prev(startDay);
        return t;
      case BCsvTimeRangeUnits.MONTHS:
        while(--n >= 0)
          t = t.prevMonth();
        return t;
      // Any unknown unit ordinal falls through to years.
      default:
      case BCsvTimeRangeUnits.YEARS:
        while(--n >= 0)
          t = t.prevYear();
        return t;
    }
  }

  public BAbsTime getEnd() 
  {
    // Named types are first reduced to current or previous, so the checks below see only the
    // general types.
    BCsvTimeRangeType rt = fetchType();
    if(rt == BCsvTimeRangeType.timeRange)
      return getEndTs();
    if(rt == BCsvTimeRangeType.all)
		return BAbsTime.NULL;
	    
    BCsvTimeRangeUnits units = fetchUnits();
    // t is the start of the unit containing now, for example midnight today when units is days.
    BAbsTime t = makeTime(units);

    // A previous window ends where the current unit begins; yesterday, for instance, ends at
    // midnight today.
    if (rt == BCsvTimeRangeType.previous)  //  already aligned to the units
		return t;
	  
    // A current window ends one unit past the aligned start, so it covers the whole unit in
    // progress; thisMonth ends on the first of the next month.
    switch(units.getOrdinal())
    {
      case BCsvTimeRangeUnits.SECONDS:
        return t.add(BRelTime.SECOND);
      case BCsvTimeRangeUnits.MINUTES:
        return t.add(BRelTime.MINUTE);
      case BCsvTimeRangeUnits.HOURS:
        return t.add(BRelTime.HOUR);
      case BCsvTimeRangeUnits.DAYS:
        return t.nextDay();
      case BCsvTimeRangeUnits.WEEKS:
        return t.next(BWeekday.getFirstDayOfWeek(null));
      case BCsvTimeRangeUnits.MONTHS:
        return t.nextMonth();
        
      // Unknown ordinals are treated as years, as in getStart.
      default:
      case BCsvTimeRangeUnits.YEARS:
        return t.nextYear();
    }
  }

  /**
   * Parses the text form. Prefixes are tested in order: current and previous first, then the full
   * named words such as thisWeek, which must come before the bare this and last, and anything
   * unmatched is read as start;end. Only startsWith is checked, so text after a named word is
   * ignored.
   */
  public static BCsvTimeRange make(String s)
  {
    // current specifiers
    BCsvTimeRange tr = new BCsvTimeRange();
    String q = null;
    if (s.startsWith("current")) {
      tr.setRangeType(BCsvTimeRangeType.current);
      // The remainder, such as 5minutes, is parsed after the if chain.
      q = s.substring("current".length());
    } else if (s.startsWith("previous")) {
      tr.setRangeType(BCsvTimeRangeType.previous);
      q = s.substring("previous".length());
    } else if (s.startsWith("today")) {
      tr.setRangeType(BCsvTimeRangeType.today);
      // Named types store num 1 and their unit, though getStart and getEnd take these values from
      // the fetch helpers anyway.
      tr.setNum(1);
      tr.setUnits(BCsvTimeRangeUnits.days);
      return tr;
    } else if (s.startsWith("yesterday")) {
      tr.setRangeType(BCsvTimeRangeType.yesterday);
      tr.setNum(1);
      tr.setUnits(BCsvTimeRangeUnits.days);
      return tr;
    } else if (s.startsWith("thisWeek")) {
      tr.setRangeType(BCsvTimeRangeType.thisWeek);
      tr.setNum(1);
      tr.setUnits(BCsvTimeRangeUnits.weeks);
      return tr;
    } else if (s.startsWith("lastWeek")) {
      tr.setRangeType(BCsvTimeRangeType.lastWeek);
      tr.setNum(1);
      tr.setUnits(BCsvTimeRangeUnits.weeks);
      return tr;
    } else if (s.startsWith("thisMonth")) {
      tr.setRangeType(BCsvTimeRangeType.thisMonth);
      tr.setNum(1);
      tr.setUnits(BCsvTimeRangeUnits.months);
      return tr;
    } else if (s.startsWith("lastMonth")) {
      tr.setRangeType(BCsvTimeRangeType.lastMonth);
      tr.setNum(1);
      tr.setUnits(BCsvTimeRangeUnits.months);
      return tr;
    } else if (s.startsWith("thisYear")) {
      tr.setRangeType(BCsvTimeRangeType.thisYear);
      tr.setNum(1);
      tr.setUnits(BCsvTimeRangeUnits.years);
      return tr;
    } else if (s.startsWith("lastYear")) {
      tr.setRangeType(BCsvTimeRangeType.lastYear);
      tr.setNum(1);
      tr.setUnits(BCsvTimeRangeUnits.years);
      return tr;
    } else if (s.startsWith("all")) { 
      tr.setRangeType(BCsvTimeRangeType.all);
      return tr;
    }
    
    
    else if (s.startsWith("this")) {
      // this and last are short forms of current and previous: last2hours becomes previous, num 2,
      // hours.
      tr.setRangeType(BCsvTimeRangeType.current);
      q = s.substring("this".length());
    } else if (s.startsWith("last")) {
      tr.setRangeType(BCsvTimeRangeType.previous);
      q = s.substring("last".length());
    } else {
      tr.setRangeType(BCsvTimeRangeType.timeRange);
      // A semicolon missing or at index 0 is rejected; parse failures from BAbsTime.make are
      // rethrown wrapped in WrapperException.
      int semicolon = s.indexOf(';');
      if (semicolon > 0) {
				try {
					tr.setStartTs(BAbsTime.make(s.substring(0, semicolon)));
					tr.setEndTs(BAbsTime.make(s.substring(semicolon+1)));
					return tr;
				} catch (Exception e) {
					throw new WrapperException(e);
				}
			} else {
				throw new IllegalArgumentException("Illegal time range: " + s);
			}
    }
    
    
    // completely arbitrary relative timeRange: last 2 hours
    int i = 0;
    // Counts the leading digits of q. Example: q 2hours gives i 1, num 2 and q hours. With no
    // digits, parseInt of an empty string throws NumberFormatException.
    for (int endi = q.length(); i<endi; ++i) {
      char ch = q.charAt(i);
      if (!Character.isDigit(ch))
        break;
    }
    tr.setNum(Integer.parseInt(q.substring(0, i)));
    q = q.substring(i);
    
    // A singular unit gets an s appended, so day becomes days before the tag lookup.
    if (!q.endsWith("s"))
      q += 's';
      
    tr.setUnits(BCsvTimeRangeUnits.make(q));
    
    return tr;    
  }
  
  /**
   * Named and explicit types have fixed forms; current and previous fall through to the type tag
   * followed by num and the unit tag, which make reads back.
   */
  public String toString(Context cx) {
    BCsvTimeRangeType rt = getRangeType();
    switch(rt.getOrdinal()) {
      case BCsvTimeRangeType.TIME_RANGE:  return getStartTs().encodeToString() + ';' + getEndTs().encodeToString();
		  case BCsvTimeRangeType.TODAY: return "today";
		  case BCsvTimeRangeType.YESTERDAY: return "yesterday";
		  case BCsvTimeRangeType.THIS_WEEK: return "thisWeek";
		  case BCsvTimeRangeType.LAST_WEEK: return "lastWeek";
		  case BCsvTimeRangeType.THIS_MONTH: return "thisMonth";
		  case BCsvTimeRangeType.LAST_MONTH: return "lastMonth";
		  case BCsvTimeRangeType.THIS_YEAR: return "thisYear";
		  case BCsvTimeRangeType.LAST_YEAR: return "lastYear";
		  case BCsvTimeRangeType.ALL: return "all";
    }    
    
    StringBuffer buf = new StringBuffer(); 
    buf.append(getRangeType().getTag());
    buf.append(getNum()).append(getUnits().getTag());
    return buf.toString();
  }
//////////////////////////////////////////////////////////////////////
// Private
//////////////////////////////////////////////////////////////////////

  // Named ranges always cover one unit; the others use the num property
  private final int fetchNum() {
    switch(getRangeType().getOrdinal())
    {
      case BCsvTimeRangeType.TODAY:
      case BCsvTimeRangeType.YESTERDAY:
      case BCsvTimeRangeType.THIS_WEEK:
      case BCsvTimeRangeType.LAST_WEEK:
      case BCsvTimeRangeType.THIS_MONTH:
      case BCsvTimeRangeType.LAST_MONTH:
      case BCsvTimeRangeType.THIS_YEAR:
      case BCsvTimeRangeType.LAST_YEAR:
        return 1;
      default:
        return getNum();
    }
  }

  /**
   * Reduces today and each this type to current, yesterday and each last type to previous;
   * current, previous, timeRange and all pass through unchanged.
   */
  private final BCsvTimeRangeType fetchType() {
    BCsvTimeRangeType rt = getRangeType();
    switch(rt.getOrdinal())
    {
	  case BCsvTimeRangeType.TODAY:
	  case BCsvTimeRangeType.THIS_WEEK:
	  case BCsvTimeRangeType.THIS_MONTH:
	  case BCsvTimeRangeType.THIS_YEAR:
        return BCsvTimeRangeType.current;
	  case BCsvTimeRangeType.YESTERDAY:
	  case BCsvTimeRangeType.LAST_WEEK:
	  case BCsvTimeRangeType.LAST_MONTH:
	  case BCsvTimeRangeType.LAST_YEAR:
        return BCsvTimeRangeType.previous;
	default:
        return rt;
    }
  }

  /**
   * Gives each named type its fixed unit; the other types use the units property.
   */
  private final BCsvTimeRangeUnits fetchUnits() {
    switch(getRangeType().getOrdinal())
    {
	  case BCsvTimeRangeType.TODAY:
	  case BCsvTimeRangeType.YESTERDAY:
        return BCsvTimeRangeUnits.days;
	  case BCsvTimeRangeType.THIS_WEEK:
	  case BCsvTimeRangeType.LAST_WEEK:
        return BCsvTimeRangeUnits.weeks;
	  case BCsvTimeRangeType.THIS_MONTH:
	  case BCsvTimeRangeType.LAST_MONTH:
        return BCsvTimeRangeUnits.months;
	  case BCsvTimeRangeType.THIS_YEAR:
	  case BCsvTimeRangeType.LAST_YEAR:
        return BCsvTimeRangeUnits.years;
      default:
        return getUnits();
    }
  }

  /**
   * Truncates the current clock time to the start of the unit containing it: seconds drops
   * milliseconds, minutes drops seconds, and so on up to years, which gives January 1 at midnight.
   */
  private final BAbsTime makeTime(BCsvTimeRangeUnits units) {
    BAbsTime t = Clock.time();
    switch(units.getOrdinal())
    {
      case BCsvTimeRangeUnits.SECONDS:
        return BAbsTime.make(
			t.getYear(), t.getMonth(), t.getDay(), 
			t.getHour(), t.getMinute(), t.getSecond(), 0);
      case BCsvTimeRangeUnits.MINUTES:
        return BAbsTime.make(
			t.getYear(), t.getMonth(), t.getDay(), 
			t.getHour(), t.getMinute());
      case BCsvTimeRangeUnits.HOURS:
        return BAbsTime.make(
			t.getYear(), t.getMonth(), t.getDay(), 
			t.getHour(), 0);
      case BCsvTimeRangeUnits.DAYS:
        return BAbsTime.make(
			t.getYear(), t.getMonth(), t.getDay());
      case BCsvTimeRangeUnits.WEEKS:
		// Moves back to the first day of the week unless today already is that day, then drops the
		// time of day.
		BWeekday startDay = BWeekday.getFirstDayOfWeek(null);
		if (!t.getWeekday().equals(startDay))
			t = t.prev(startDay);
        return BAbsTime.make(
			t.getYear(), t.getMonth(), t.getDay());
      case BCsvTimeRangeUnits.MONTHS:
        return BAbsTime.make(
			t.getYear(), t.getMonth(), 1);
        
      default:
      case BCsvTimeRangeUnits.YEARS:
        return BAbsTime.make(
			t.getYear(), BMonth.january, 1);
    }
    
  }
  /**
   * Shared icon returned by getIcon.
   */
  private static BIcon icon = BIcon.std("clock.png");

}
