package com.syravex.csv.filter;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCsvGenericRule
  extends BFrozenEnum
{
  /**
   * These ordinals are switched on in BCsvEnumFilter.process. A new rule without a case there
   * rejects every record.
   */
  public static final int    EQUALS      = 0;
  public static final int    NOT_EQUAL   = 1;

  /**
  Singleton instance for "EQUALS" ordinal=0.
  */
  public static final BCsvGenericRule equals    = new BCsvGenericRule( EQUALS );

  /**
  Singleton instance for "NOT_EQUAL" ordinal=1.
  */
  public static final BCsvGenericRule notEqual       = new BCsvGenericRule( NOT_EQUAL );

  /**
  Return singleton type for Sys.getType() support
  */
  public final Type getType() { return TYPE; }

  /**
  Type object for this class.
  */
  public static final Type TYPE = Sys.loadType( BCsvGenericRule.class );

  /**
  Construct from integer ordinal value.
  */
  public static final BCsvGenericRule make( int ordinal )
  {
    // Resolves the shared instance through the range of equals, so no new instances are created.
    return (BCsvGenericRule)equals.getRange().get( ordinal, false );
  }

  /**
  Construct from string name.
  */
  public static final BCsvGenericRule make( String name )
  {
    return (BCsvGenericRule)equals.getRange().get( name );
  }

  /**
  Private constructor.
  */
  private BCsvGenericRule( int ordinal )
  {
    super( ordinal );
  }
}
