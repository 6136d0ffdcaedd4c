/*
 * Turns a character stream into CSV rows for the import devices built on it. parseRow reads one
 * raw row into a shared buffer and splits it into columns on a cached delimiter character. That
 * character is taken from the delimiter property when the device starts and again on each change
 * while running. The raw text of the last row stays available through getCurrentRow.
 */
package com.syravex.csv;

import com.syravex.csv.util.StringUtils;

import java.io.Reader;
import java.util.ArrayList;

import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BCsvImportDevice
  extends BAbstractImportDevice
{
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////
  
  public String getDelimiter() { return getString(delimiter); }

  public void setDelimiter(String v) {  setString(delimiter, v, null); }
  
  //@ Select delimiter that seperate the CSV columns
  public static final Property delimiter = newProperty(0, ",", BFacets.make("fieldWidth", BInteger.make(2)));
  
  
  ////////////////////////////////////////////////////////////////
  // BAbstractImportDevice
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    // The cached character is refreshed only while running; started sets it on startup.
    if(p == delimiter && this.isRunning())
    {
      this.getDelimiterChar();
    }
  }

  /**
   * Synchronized because row and cols are reused per call; returns null when a row gives no
   * columns.
   */
  public synchronized String[] parseRow(Reader r) throws Exception
  {
    cols.clear(); row.setLength(0);
    StringUtils.readCsvRow(r, row);
    StringUtils.readCsvColumns(cols, row, delim);
    if(cols.size() == 0) { return null; }
    return (String[])cols.toArray(new String[cols.size()]);
  }

  public String getCurrentRow()
  {
    return row.toString();
  }

  public char getDelimiterChar()
  {
    // Only the first character counts: a delimiter of ";;" splits on ';'.
    delim = getDelimiter().charAt(0);
    return delim;
  }

  ////////////////////////////////////////////////////////////////
  // Service
  ////////////////////////////////////////////////////////////////

  public void started()
    throws Exception
  {
    // Cached before super.started so rows can be split as soon as work begins.
    getDelimiterChar();
    super.started();
  }
  
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BCsvImportDevice.class);
 
  /**
   * Class constructor for fast reflection.
   */
  public BCsvImportDevice()
  {
    init();
  }
  private final void init() 
  {
    row = new StringBuffer();
    cols = new ArrayList();
  }

    
  private char delim;
  private StringBuffer row;
  private ArrayList cols; 
}
