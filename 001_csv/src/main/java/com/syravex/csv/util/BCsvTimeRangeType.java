/*
 * Frozen enumeration of the ways a BCsvTimeRange is resolved: eight named periods, two sliding
 * window types, an explicit range and an unbounded one, with int ordinals that switch statements
 * branch on through getOrdinal().
 */
package com.syravex.csv.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCsvTimeRangeType extends BFrozenEnum
{
  private BCsvTimeRangeType(int ord) { super(ord); }

  public final Type getType() { return TYPE; }
  public static final Type TYPE;
  
   /**
    * Ordinals 0 to 7 are the named periods, which BCsvTimeRange reduces to current or previous
    * with a fixed unit.
    */
   public static final int TODAY = 0;
   public static final BCsvTimeRangeType today = new BCsvTimeRangeType(TODAY);
   public static final int YESTERDAY = 1;
   public static final BCsvTimeRangeType yesterday = new BCsvTimeRangeType(YESTERDAY);
   public static final int THIS_WEEK = 2;
   public static final BCsvTimeRangeType thisWeek = new BCsvTimeRangeType(THIS_WEEK);
   public static final int LAST_WEEK = 3;
   public static final BCsvTimeRangeType lastWeek = new BCsvTimeRangeType(LAST_WEEK);
   public static final int THIS_MONTH = 4;
   public static final BCsvTimeRangeType thisMonth = new BCsvTimeRangeType(THIS_MONTH);
   public static final int LAST_MONTH = 5;
   public static final BCsvTimeRangeType lastMonth = new BCsvTimeRangeType(LAST_MONTH);
   public static final int THIS_YEAR = 6;
   public static final BCsvTimeRangeType thisYear = new BCsvTimeRangeType(THIS_YEAR);
   public static final int LAST_YEAR = 7;
   public static final BCsvTimeRangeType lastYear = new BCsvTimeRangeType(LAST_YEAR);
  /**
   * Sliding window types that use the num and units properties.
   */
  public static final int CURRENT = 8;
  public static final BCsvTimeRangeType current = new BCsvTimeRangeType(CURRENT);
  public static final int PREVIOUS = 9;
  public static final BCsvTimeRangeType previous = new BCsvTimeRangeType(PREVIOUS);
  public static final int TIME_RANGE = 10;
  public static final BCsvTimeRangeType timeRange = new BCsvTimeRangeType(TIME_RANGE);
  public static final int ALL = 11;
  public static final BCsvTimeRangeType all = new BCsvTimeRangeType(ALL);
  /**
   * Looks up a value by ordinal through the range shared by every instance.
   */
  public static final BCsvTimeRangeType make(int ordinal)
  {
    return (BCsvTimeRangeType)today.getRange().get(ordinal, false);
  }
  /**
   * Looks up a value by its tag through the same range.
   */
  public static final BCsvTimeRangeType make(String tag)
  {
    return (BCsvTimeRangeType)today.getRange().get(tag);
  }



  static
  {
    TYPE = Sys.loadType(BCsvTimeRangeType.class);
  }

}
