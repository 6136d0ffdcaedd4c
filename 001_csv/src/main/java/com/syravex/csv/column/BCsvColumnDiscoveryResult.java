package com.syravex.csv.column;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCsvColumnDiscoveryResult
 *
 */
public class BCsvColumnDiscoveryResult extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "columnIndex"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code columnIndex} property.
   * @see #getColumnIndex
   * @see #setColumnIndex
   */
  public static final Property columnIndex = newProperty(0, 0, null);
  
  /**
   * Get the {@code columnIndex} property.
   * @see #columnIndex
   */
  public int getColumnIndex() { return getInt(columnIndex); }
  
  /**
   * Set the {@code columnIndex} property.
   * @see #columnIndex
   */
  public void setColumnIndex(int v) { setInt(columnIndex, v, null); }

////////////////////////////////////////////////////////////////
// Property "firstRow"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code firstRow} property.
   * @see #getFirstRow
   * @see #setFirstRow
   */
  public static final Property firstRow = newProperty(0, "", null);
  
  /**
   * Get the {@code firstRow} property.
   * @see #firstRow
   */
  public String getFirstRow() { return getString(firstRow); }
  
  /**
   * Set the {@code firstRow} property.
   * @see #firstRow
   */
  public void setFirstRow(String v) { setString(firstRow, v, null); }

////////////////////////////////////////////////////////////////
// Property "secondRow"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code secondRow} property.
   * @see #getSecondRow
   * @see #setSecondRow
   */
  public static final Property secondRow = newProperty(0, "", null);
  
  /**
   * Get the {@code secondRow} property.
   * @see #secondRow
   */
  public String getSecondRow() { return getString(secondRow); }
  
  /**
   * Set the {@code secondRow} property.
   * @see #secondRow
   */
  public void setSecondRow(String v) { setString(secondRow, v, null); }

////////////////////////////////////////////////////////////////
// Property "thirdRow"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code thirdRow} property.
   * @see #getThirdRow
   * @see #setThirdRow
   */
  public static final Property thirdRow = newProperty(0, "", null);
  
  /**
   * Get the {@code thirdRow} property.
   * @see #thirdRow
   */
  public String getThirdRow() { return getString(thirdRow); }
  
  /**
   * Set the {@code thirdRow} property.
   * @see #thirdRow
   */
  public void setThirdRow(String v) { setString(thirdRow, v, null); }

////////////////////////////////////////////////////////////////
// Property "fourthRow"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code fourthRow} property.
   * @see #getFourthRow
   * @see #setFourthRow
   */
  public static final Property fourthRow = newProperty(0, "", null);
  
  /**
   * Get the {@code fourthRow} property.
   * @see #fourthRow
   */
  public String getFourthRow() { return getString(fourthRow); }
  
  /**
   * Set the {@code fourthRow} property.
   * @see #fourthRow
   */
  public void setFourthRow(String v) { setString(fourthRow, v, null); }

////////////////////////////////////////////////////////////////
// Property "fifthRow"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code fifthRow} property.
   * @see #getFifthRow
   * @see #setFifthRow
   */
  public static final Property fifthRow = newProperty(0, "", null);
  
  /**
   * Get the {@code fifthRow} property.
   * @see #fifthRow
   */
  public String getFifthRow() { return getString(fifthRow); }
  
  /**
   * Set the {@code fifthRow} property.
   * @see #fifthRow
   */
  public void setFifthRow(String v) { setString(fifthRow, v, null); }

////////////////////////////////////////////////////////////////
// Property "sixthRow"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code sixthRow} property.
   * @see #getSixthRow
   * @see #setSixthRow
   */
  public static final Property sixthRow = newProperty(0, "", null);
  
  /**
   * Get the {@code sixthRow} property.
   * @see #sixthRow
   */
  public String getSixthRow() { return getString(sixthRow); }
  
  /**
   * Set the {@code sixthRow} property.
   * @see #sixthRow
   */
  public void setSixthRow(String v) { setString(sixthRow, v, null); }

////////////////////////////////////////////////////////////////
// Property "seventhRow"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code seventhRow} property.
   * @see #getSeventhRow
   * @see #setSeventhRow
   */
  public static final Property seventhRow = newProperty(0, "", null);
  
  /**
   * Get the {@code seventhRow} property.
   * @see #seventhRow
   */
  public String getSeventhRow() { return getString(seventhRow); }
  
  /**
   * Set the {@code seventhRow} property.
   * @see #seventhRow
   */
  public void setSeventhRow(String v) { setString(seventhRow, v, null); }

////////////////////////////////////////////////////////////////
// Property "eighthRow"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code eighthRow} property.
   * @see #getEighthRow
   * @see #setEighthRow
   */
  public static final Property eighthRow = newProperty(0, "", null);
  
  /**
   * Get the {@code eighthRow} property.
   * @see #eighthRow
   */
  public String getEighthRow() { return getString(eighthRow); }
  
  /**
   * Set the {@code eighthRow} property.
   * @see #eighthRow
   */
  public void setEighthRow(String v) { setString(eighthRow, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvColumnDiscoveryResult.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public BCsvColumnDiscoveryResult()
  {
  }
  
  /**
   * Stores one sampled cell for this column, where columnIndex is the field position counting from
   * 0. Row indices 0 to 7 map in order to firstRow through eighthRow. Any other index, negative or
   * above 7, is ignored without error, so sampling more than eight rows keeps only the first
   * eight. Each row slot starts as empty text, so a row never sampled stays empty rather than
   * null.
   */
  public void setRow(String value, int row)
  {
    switch (row)
    {
      case 0: setFirstRow(value); break;
      case 1: setSecondRow(value); break;
      case 2: setThirdRow(value); break;
      case 3: setFourthRow(value); break;
      case 4: setFifthRow(value); break;
      case 5: setSixthRow(value); break;
      case 6: setSeventhRow(value); break;
      case 7: setEighthRow(value); break;
    }
  }
}
