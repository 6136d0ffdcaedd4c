package com.syravex.csv.filter;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * CSV Numeric Rule
 *
 */
public final class BCsvNumericRule
    extends BFrozenEnum
{
  /*+ ----------- BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Ordinal Constants
////////////////////////////////////////////////////////////////

  public static final int EQUALS = 0;
  /**
   * Ordinals run from equals = 0 to notEqual = 5. Each must stay distinct, because
   * BCsvNumericFilter.process switches on these constants and make(int) looks instances up by
   * them.
   */
  public static final int GREATER_THAN = 1;
  public static final int GREATER_THAN_EQUAL_TO = 2;
  public static final int LESS_THAN = 3;
  public static final int LESS_THAN_EQUAL_TO = 4;
  /**
   * notEqual is the last ordinal. An ordinal past it has no instance here, and the filter's switch
   * rejects any ordinal it has no case for.
   */
  public static final int NOT_EQUAL = 5;

//////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////

  /**
   * Private constructor.
   */
  private BCsvNumericRule(int ordinal) { super(ordinal); }

  /**
   * Factory method with ordinal.
   */
  public static final BCsvNumericRule make(int ordinal) { return (BCsvNumericRule)equals.getRange().get(ordinal, false); }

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
  public static final BCsvNumericRule make(String tag) { return (BCsvNumericRule)equals.getRange().get(tag); }

/////////////////////////////////////////////////////////////////////////
// equals (Tag)
/////////////////////////////////////////////////////////////////////////

  /**
   * Fixed string tag: equals
   * the singleton instance of this enum.
   */
  public static final BCsvNumericRule equals = new BCsvNumericRule(EQUALS);
/////////////////////////////////////////////////////////////////////////
// greaterThan (Tag)
/////////////////////////////////////////////////////////////////////////

  /**
   * Fixed string tag: greaterThan
   * the singleton instance of this enum.
   */
  public static final BCsvNumericRule greaterThan = new BCsvNumericRule(GREATER_THAN);
/////////////////////////////////////////////////////////////////////////
// greaterThanEqualTo (Tag)
/////////////////////////////////////////////////////////////////////////

  /**
   * Fixed string tag: greaterThanEqualTo
   * the singleton instance of this enum.
   */
  public static final BCsvNumericRule greaterThanEqualTo = new BCsvNumericRule(GREATER_THAN_EQUAL_TO);
/////////////////////////////////////////////////////////////////////////
// lessThan (Tag)
/////////////////////////////////////////////////////////////////////////

  /**
   * Fixed string tag: lessThan
   * the singleton instance of this enum.
   */
  public static final BCsvNumericRule lessThan = new BCsvNumericRule(LESS_THAN);
/////////////////////////////////////////////////////////////////////////
// lessThanEqualTo (Tag)
/////////////////////////////////////////////////////////////////////////

  /**
   * Fixed string tag: lessThanEqualTo
   * the singleton instance of this enum.
   */
  public static final BCsvNumericRule lessThanEqualTo = new BCsvNumericRule(LESS_THAN_EQUAL_TO);
/////////////////////////////////////////////////////////////////////////
// notEqual (Tag)
/////////////////////////////////////////////////////////////////////////

  /**
   * Fixed string tag: notEqual
   * the singleton instance of this enum.
   */
  public static final BCsvNumericRule notEqual = new BCsvNumericRule(NOT_EQUAL);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * TYPE is the registered type for this enum, and both make methods look up their instances
   * through its range.
   */
  public static final Type TYPE = Sys.loadType(BCsvNumericRule.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
