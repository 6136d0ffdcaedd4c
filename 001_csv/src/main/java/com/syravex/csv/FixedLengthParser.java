package com.syravex.csv;

import com.syravex.csv.util.StringUtils;

import java.io.Reader;
import java.util.ArrayList;

/**
 * Fixed-width row parser shared by the fixed-length imports: each line is cut into fields of the
 * widths listed in a "5,10,8" setting, each field trimmed of its padding. Text past the last width
 * is ignored, and a short line gives only the fields that start within it.
 */
final class FixedLengthParser
{
  /**
   * Synchronized because row is a shared buffer reused by every call on this instance.
   */
  synchronized String[] parseRow(Reader r, String fieldLengths) throws Exception
  {
    row.setLength(0);
    StringUtils.readCsvRow(r, row);
    if (row.length() == 0) { return null; }
    ArrayList cols = new ArrayList();
    int start = 0;
    String[] widths = fieldLengths.split(",");
    for (int i = 0; i < widths.length && start < row.length(); i++)
    {
      int end = Math.min(start + Integer.parseInt(widths[i].trim()), row.length());
      cols.add(row.substring(start, end).trim());
      start = end;
    }
    return (String[])cols.toArray(new String[cols.size()]);
  }

  /**
   * Returns the raw text of the last row read. It is overwritten by the next parseRow.
   */
  String getCurrentRow()
  {
    return row.toString();
  }

  private final StringBuffer row = new StringBuffer();
}
