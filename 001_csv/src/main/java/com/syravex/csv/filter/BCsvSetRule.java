package com.syravex.csv.filter;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * CSV Set Rule
 *
 */
public final class BCsvSetRule
    extends BFrozenEnum
{
  /*+ ----------- BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Ordinal Constants
////////////////////////////////////////////////////////////////

  public static final int IN = 0;
  /**
   * in is 0 and notIn is 1. BCsvNumericSetFilter tests only for the notIn instance, so any other
   * value acts as in.
   */
  public static final int NOT_IN = 1;

//////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////

  /**
   * Private constructor.
   */
  private BCsvSetRule(int ordinal) { super(ordinal); }

  /**
   * Factory method with ordinal.
   */
  public static final BCsvSetRule make(int ordinal) { return (BCsvSetRule)in.getRange().get(ordinal, false); }

  /**
   * Get the Type of this enum.
   */
  @Override
  public final Type getType() { return TYPE; }

//////////////////////////////////////////////////////////
// Factory members
//////////////////////////////////////////////////////////

  /**
   * Factory method with tag.
   */
  public static final BCsvSetRule make(String tag) { return (BCsvSetRule)in.getRange().get(tag); }

/////////////////////////////////////////////////////////////////////////
// in (Tag)
/////////////////////////////////////////////////////////////////////////

  /**
   * Fixed string tag: in
   * the singleton instance of this enum.
   */
  public static final BCsvSetRule in = new BCsvSetRule(IN);
/////////////////////////////////////////////////////////////////////////
// notIn (Tag)
/////////////////////////////////////////////////////////////////////////

  /**
   * Fixed string tag: notIn
   * the singleton instance of this enum.
   */
  public static final BCsvSetRule notIn = new BCsvSetRule(NOT_IN);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * TYPE is this enum's registered type, and both make methods resolve instances through its
   * range.
   */
  public static final Type TYPE = Sys.loadType(BCsvSetRule.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
