package com.syravex.csv.filter;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * CSV String Operator
 *
 */
public final class BCsvStringRule
    extends BFrozenEnum
{
  /*+ ----------- BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Ordinal Constants
////////////////////////////////////////////////////////////////

  public static final int EQUALS = 0;
  /**
   * Ordinals run from equals = 0 to in = 7. Each must stay distinct and match its case in
   * BCsvStringFilter.process, and make(int) looks instances up by them.
   */
  public static final int EQUALS_IGNORE_CASE = 1;
  public static final int NOT_EQUAL = 2;
  /**
   * Only the two ignore-case rules use equalsIgnoreCase. startsWith, endsWith, contains and in are
   * case-sensitive.
   */
  public static final int NOT_EQUAL_IGNORE_CASE = 3;
  public static final int STARTS_WITH = 4;
  public static final int ENDS_WITH = 5;
  /**
   * contains tests whether the value occurs in the field, and rejects an empty field even when the
   * value is empty.
   */
  public static final int CONTAINS = 6;
  /**
   * in tests whether the field equals one of the comma-separated, trimmed entries of the value
   * text.
   */
  public static final int IN = 7;

//////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////

  /**
   * Private constructor.
   */
  private BCsvStringRule(int ordinal) { super(ordinal); }

  /**
   * Factory method with ordinal.
   */
  public static final BCsvStringRule make(int ordinal) { return (BCsvStringRule)equals.getRange().get(ordinal, false); }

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
  public static final BCsvStringRule make(String tag) { return (BCsvStringRule)equals.getRange().get(tag); }

/////////////////////////////////////////////////////////////////////////
// equals (Tag)
/////////////////////////////////////////////////////////////////////////

  /**
   * Fixed string tag: equals
   * the singleton instance of this enum.
   */
  public static final BCsvStringRule equals = new BCsvStringRule(EQUALS);
/////////////////////////////////////////////////////////////////////////
// equalsIgnoreCase (Tag)
/////////////////////////////////////////////////////////////////////////

  /**
   * Fixed string tag: equalsIgnoreCase
   * the singleton instance of this enum.
   */
  public static final BCsvStringRule equalsIgnoreCase = new BCsvStringRule(EQUALS_IGNORE_CASE);
/////////////////////////////////////////////////////////////////////////
// notEqual (Tag)
/////////////////////////////////////////////////////////////////////////

  /**
   * Fixed string tag: notEqual
   * the singleton instance of this enum.
   */
  public static final BCsvStringRule notEqual = new BCsvStringRule(NOT_EQUAL);
/////////////////////////////////////////////////////////////////////////
// notEqualIgnoreCase (Tag)
/////////////////////////////////////////////////////////////////////////

  /**
   * Fixed string tag: notEqualIgnoreCase
   * the singleton instance of this enum.
   */
  public static final BCsvStringRule notEqualIgnoreCase = new BCsvStringRule(NOT_EQUAL_IGNORE_CASE);
/////////////////////////////////////////////////////////////////////////
// startsWith (Tag)
/////////////////////////////////////////////////////////////////////////

  /**
   * Fixed string tag: startsWith
   * the singleton instance of this enum.
   */
  public static final BCsvStringRule startsWith = new BCsvStringRule(STARTS_WITH);
/////////////////////////////////////////////////////////////////////////
// endsWith (Tag)
/////////////////////////////////////////////////////////////////////////

  /**
   * Fixed string tag: endsWith
   * the singleton instance of this enum.
   */
  public static final BCsvStringRule endsWith = new BCsvStringRule(ENDS_WITH);
/////////////////////////////////////////////////////////////////////////
// contains (Tag)
/////////////////////////////////////////////////////////////////////////

  /**
   * Fixed string tag: contains
   * the singleton instance of this enum.
   */
  public static final BCsvStringRule contains = new BCsvStringRule(CONTAINS);
/////////////////////////////////////////////////////////////////////////
// in (Tag)
/////////////////////////////////////////////////////////////////////////

  /**
   * Fixed string tag: in
   * the singleton instance of this enum.
   */
  public static final BCsvStringRule in = new BCsvStringRule(IN);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * TYPE is this enum's registered type, and both make methods resolve instances through its
   * range.
   */
  public static final Type TYPE = Sys.loadType(BCsvStringRule.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
