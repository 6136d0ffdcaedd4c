package com.syravex.csv.export.point;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCsvFileRule determines which file(s) should be exported.
 */
public final class BCsvFileRule
  extends BFrozenEnum
{

  /**
   * Export only the previous CSV file in the archive.
   */
  public final static int PREVIOUS_FILE = 0;
  
  /**
   * Export only the current CSV file in the archive
   * (regardless if it's closed).
   */
  public final static int CURRENT_FILE = 1;
  
  /**
   * Export all of the CSV files in the archive.
   */
  public final static int ZIP_ALL_FILES = 2;
  
  //////////////////////////////////////////////////////////////////
  // Statics
  //////////////////////////////////////////////////////////////////

  public final static BCsvFileRule previousFile = new BCsvFileRule(PREVIOUS_FILE);
  public final static BCsvFileRule currentFile = new BCsvFileRule(CURRENT_FILE);
  public final static BCsvFileRule zipAllFiles = new BCsvFileRule(ZIP_ALL_FILES);
  
  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  /**
   * This method provides programmatic access
   * to the runtime type of the entity.
   * See the type definition in the .bajaScript
   * for information about the entity's slots.
   */
  public final Type getType() { return TYPE; }
  public final static Type TYPE = Sys.loadType(BCsvFileRule.class);
  
  public static final BCsvFileRule make(int ordinal)
  {
    return (BCsvFileRule)previousFile.getRange().get(ordinal, false);
  }
  
  public static final BCsvFileRule make(String tag)
  {
    return (BCsvFileRule)previousFile.getRange().get(tag);
  }
  
  //////////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////////
  
  private BCsvFileRule(int ordinal)
  {
    super(ordinal);
  }
}
