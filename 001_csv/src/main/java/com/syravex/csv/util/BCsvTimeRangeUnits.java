/*
 * Frozen enumeration of the units a sliding time range is measured in, from seconds up to years,
 * with int ordinals for switch statements.
 */
package com.syravex.csv.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCsvTimeRangeUnits extends BFrozenEnum
{
  private BCsvTimeRangeUnits(int ord) { super(ord); }

  public final Type getType() { return TYPE; }
  public static final Type TYPE;
  
  /**
   * Ordinals run from the smallest unit to the largest; BCsvTimeRange switches on them and treats
   * unknown ones as years.
   */
  public static final int SECONDS = 0;
  public static final BCsvTimeRangeUnits seconds = new BCsvTimeRangeUnits(SECONDS);
  public static final int MINUTES = 1;
  public static final BCsvTimeRangeUnits minutes = new BCsvTimeRangeUnits(MINUTES);
  public static final int HOURS = 2;
  public static final BCsvTimeRangeUnits hours = new BCsvTimeRangeUnits(HOURS);
  public static final int DAYS = 3;
  public static final BCsvTimeRangeUnits days = new BCsvTimeRangeUnits(DAYS);
  public static final int WEEKS = 4;
  public static final BCsvTimeRangeUnits weeks = new BCsvTimeRangeUnits(WEEKS);
  public static final int MONTHS = 5;
  public static final BCsvTimeRangeUnits months = new BCsvTimeRangeUnits(MONTHS);
  public static final int YEARS = 6;
  public static final BCsvTimeRangeUnits years = new BCsvTimeRangeUnits(YEARS);

  public static final BCsvTimeRangeUnits make(int ordinal)
  {
    return (BCsvTimeRangeUnits)seconds.getRange().get(ordinal, false);
  }
  /**
   * BCsvTimeRange.make calls this with the unit text that follows the count, after making it end
   * in s.
   */
  public static final BCsvTimeRangeUnits make(String tag)
  {
    return (BCsvTimeRangeUnits)seconds.getRange().get(tag);
  }



  static
  {
    TYPE = Sys.loadType(BCsvTimeRangeUnits.class);
  }

}
