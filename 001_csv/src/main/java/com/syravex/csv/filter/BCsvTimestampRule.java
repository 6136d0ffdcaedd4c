/*
 * Frozen enum of three rules for comparing a record's timestamp with a filter's timestamp. Its
 * ordinals 0, 1 and 2 are the constants the timestamp filter switches on, and ignoreNone serves as
 * the handle to the enum range that all three share.
 */
package com.syravex.csv.filter;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Criteria for comparing two timestamps.
 */
public final class BCsvTimestampRule
  extends BFrozenEnum
{
  /**
   * Never ignore any records.
   */
  public static final int IGNORE_NONE = 0;
  public static final BCsvTimestampRule ignoreNone = new BCsvTimestampRule(IGNORE_NONE);

  public static final int IGNORE_OLDER = 1;
  public static final BCsvTimestampRule ignoreOlder = new BCsvTimestampRule(IGNORE_OLDER);

  public static final int IGNORE_EQUAL_OR_OLDER = 2;
  public static final BCsvTimestampRule ignoreEqualOrOlder = new BCsvTimestampRule(IGNORE_EQUAL_OR_OLDER);

  //////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////

  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvTimestampRule.class);
  
  //////////////////////////////////////////////
  // Construction
  //////////////////////////////////////////////

  public static final BCsvTimestampRule make(int ordinal)
  {
    // Finds the instance with this ordinal in the range shared by all three constants.
    return (BCsvTimestampRule)ignoreNone.getRange().get(ordinal, false);
  }

  public static final BCsvTimestampRule make(String tag)
  {
    // Finds the instance by its tag in that same shared range.
    return (BCsvTimestampRule)ignoreNone.getRange().get(tag);
  }

  private BCsvTimestampRule(int ordinal) { super(ordinal); }

}
