package com.syravex.csv;

import java.io.Reader;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * URL import whose lines are fixed-width fields rather than delimited ones.
 */
public class BFixedLengthUrlImport
  extends BCsvUrlImport
{
  //@ Widths of the fields on each line, in characters, e.g. 10,5,8.
  public static final Property fieldLengths = newProperty(0, "10,10", null);

  public String getFieldLengths() { return getString(fieldLengths); }

  public void setFieldLengths(String v) { setString(fieldLengths, v, null); }

  public Type getType() { return TYPE; }

  public String[] parseRow(Reader r) throws Exception
  {
    return parser.parseRow(r, getFieldLengths());
  }

  public String getCurrentRow()
  {
    return parser.getCurrentRow();
  }

  public static final Type TYPE = Sys.loadType(BFixedLengthUrlImport.class);

  /**
   * Class constructor for fast reflection.
   */
  public BFixedLengthUrlImport()
  {}

  private final FixedLengthParser parser = new FixedLengthParser();
}
