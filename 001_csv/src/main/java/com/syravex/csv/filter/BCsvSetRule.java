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
  
  static Class typeClass;
  static Class classForName(String name, boolean isArray) {
        try
        {
          Class cls = Class.forName(name);
          // The name is an array class; its component type is this enum class.
          if (!isArray) cls = cls.getComponentType();
          return cls;
        }
        catch(ClassNotFoundException e)
        {
          String msg = e.getMessage();
          throw new java.lang.NoClassDefFoundError(msg);
        }
    }
  /**
   * TYPE is this enum's registered type, and both make methods resolve instances through its
   * range.
   */
  public static final Type TYPE = Sys.loadType(typeClass = classForName("[Lcom.syravex.csv.filter.BCsvSetRule;", false));

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
