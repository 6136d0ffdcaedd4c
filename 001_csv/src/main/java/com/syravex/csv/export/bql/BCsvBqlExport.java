/*
 * Runs a configured bql query and writes the resulting table as delimited text, with an optional
 * header row. Each cell is encoded through column facets merged with the export's dataFacets. The
 * child email, file, ftp, url and servlet extensions produce the data through write(OutputStream).
 * The query is resolved to a table on each call. Each column gets one Encoder, built once per
 * write and reused for every row. The cursor is closed whether or not writing fails.
 */
package com.syravex.csv.export.bql;

import com.syravex.csv.export.BCsvExportDevice;
import com.syravex.csv.util.StringUtils;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public class BCsvBqlExport
  extends BCsvExportDevice
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

public static final Property enabled = newProperty(Flags.HIDDEN, true, null);
public boolean getEnabled() { return getBoolean(enabled); }
public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

/**
 * A BFormat template that resolves to an ord. The FIELD_WIDTH facet only sizes the editor.
 */
public static final Property query = newProperty(0, "", BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(80)));
public String getQuery() { return getString(query); }
public void setQuery(String v) { setString(query, v, null); }

/**
 * Formatting facets for the exported values, e.g. the time format of timestamps.
 */
public static final Property dataFacets = newProperty(0, BFacets.make(BFacets.TIME_FORMAT, "YYYY/MM/DD HH:mm:ss"), null);
public BFacets getDataFacets() { return (BFacets)get(dataFacets); }
public void setDataFacets(BFacets v) { set(dataFacets, v, null); }

public static final Property headerRow = newProperty(0, true, null);
public boolean getHeaderRow() { return getBoolean(headerRow); }
public void setHeaderRow(boolean v) { setBoolean(headerRow, v, null); }

/**
 * Printed verbatim between cells, so a multi-character value such as "; " is allowed.
 */
public static final Property delimiter = newProperty(0, ",", BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(2)));
public String getDelimiter() { return getString(delimiter); }
public void setDelimiter(String v) { setString(delimiter, v, null); }

/**
 * Each export child is created with the device. The email child formats its subject and attachment
 * name itself, then attaches the output of write.
 */
public static final Property emailExport = newProperty(0, new BCsvBqlExportEmail(), null);
public BCsvBqlExportEmail getEmailExport() { return (BCsvBqlExportEmail)get(emailExport); }
public void setEmailExport(BCsvBqlExportEmail v) { set(emailExport, v, null); }

public static final Property fileExport = newProperty(0, new BCsvBqlExportFile(), null);
public BCsvBqlExportFile getFileExport() { return (BCsvBqlExportFile)get(fileExport); }
public void setFileExport(BCsvBqlExportFile v) { set(fileExport, v, null); }

public static final Property ftpExport = newProperty(0, new BCsvBqlExportFtp(), null);
public BCsvBqlExportFtp getFtpExport() { return (BCsvBqlExportFtp)get(ftpExport); }
public void setFtpExport(BCsvBqlExportFtp v) { set(ftpExport, v, null); }

public static final Property urlExport = newProperty(0, new BCsvBqlExportUrl(), null);
public BCsvBqlExportUrl getUrlExport() { return (BCsvBqlExportUrl)get(urlExport); }
public void setUrlExport(BCsvBqlExportUrl v) { set(urlExport, v, null); }

public static final Property servletExport = newProperty(0, new BCsvBqlExportServlet(), null);
public BCsvBqlExportServlet getServletExport() { return (BCsvBqlExportServlet)get(servletExport); }
public void setServletExport(BCsvBqlExportServlet v) { set(servletExport, v, null); }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

public static final Action enable = newAction(Flags.HIDDEN, null);
public void enable() { invoke(enable, null, null); }

public static final Action disable = newAction(Flags.HIDDEN, null);
public void disable() { invoke(disable, null, null); }

///////////////////////////////////////////////////////////////
// Methods
///////////////////////////////////////////////////////////////

private SimpleDateFormat format;

public void changed(Property property, Context context)
{
  if (isRunning())
  {
    // Only while running, a dataFacets change clears the cached format. super.changed runs for
    // every property.
    if (property == dataFacets) 
    {
      format = null;
    }
  }
  super.changed(property, context);
}

///////////////////////////////////////////////////////////////
// Generate
///////////////////////////////////////////////////////////////

public BIcon getIcon() { return icon; }
private static BIcon icon = BIcon.std("edit.png");

public void started()
  throws Exception
{
  super.started();
}

///////////////////////////////////////////////////////////////
// Convert
///////////////////////////////////////////////////////////////

/**
 * Create a date format from the time format facet, or null if there is none.
 */
protected static SimpleDateFormat makeDateFormat(BFacets facets)
{
  // An empty or absent time format gives null, so the Encoder falls back to toString.
  String pattern = facets.gets("timeFormat", "");
  if (pattern.equals("")) return null;
  // Baja-style letters become SimpleDateFormat letters. For example, "YYYY/MM/DD HH:mm:ss" becomes
  // "yyyy/MM/dd HH:mm:ss". Without the swap, D would mean day-of-year and Y week-year.
  pattern = pattern.replace('Y', 'y');
  pattern = pattern.replace('D', 'd');
  pattern = pattern.replace('Z', 'z');
  
  return new SimpleDateFormat(pattern);
}

/**
 * Run the query and write its result as CSV.
 */
protected void write(OutputStream out)
{
    // The query text is first expanded by BFormat against this component, then resolved as an ord
    // relative to it. A result that is not a table fails the cast and throws to the caller.
    BOrd ord = BOrd.make(BFormat.format(getQuery(), this));
    BITable table = (BITable) ord.get(this);
  PrintWriter pout = new PrintWriter(out);
  write(table, pout);
  // PrintWriter buffers internally, so without this flush the bytes may never reach out. The
  // stream is left open for the caller.
  pout.flush();
}

/**
 * Encode an ITable.
 */
protected void write(BITable table, PrintWriter out)
{
  BFacets facets = getDataFacets();
  
  // print column names
  Column[] cols = table.getColumns().list();
  // The header and every row use the same column list, so each line has numCols cells and numCols
  // - 1 delimiters. For example, three columns with "," give a,b,c.
  int numCols = cols.length;
  if (getHeaderRow())
  {
    for (int i = 0; i < numCols; ++i)
    {
      if (i > 0) out.print(getDelimiter());
      // Header cells use each column's display name under the data facets, escaped by csvCell like
      // the data cells.
      out.print( StringUtils.csvCell( cols[i].getDisplayName(facets) ) );
    }
    out.println();
  }

  // create encoders for each column
  Encoder[] encoders = new Encoder[numCols];
  for (int i = 0; i < numCols; ++i)
  {
    // Facets are merged in this order: table, then column, then the export's dataFacets. A
    // column's own time format can therefore meet the export's in one set.
    BFacets f = BFacets.make(table.getTableFacets(), cols[i].getFacets());
    f = BFacets.make(f, facets);
    // One Encoder per column, so each SimpleDateFormat is built once per write rather than once
    // per cell.
    encoders[i] = new Encoder(f);
  }

  // print each row
  TableCursor rows = (TableCursor)table.cursor();
  try
  {
    while (rows.next())
    {
      for (int i = 0; i < numCols; ++i)
      {
        if (i > 0) out.print(getDelimiter());
        // The cell is looked up by its Column object, and a null result is written as an empty
        // cell.
        BObject obj = rows.get( cols[i] );
        out.print( StringUtils.csvCell( encoders[i].encode(obj) ) );
      }
      out.println();
    }
  }
  finally
  {
    // The cursor is closed even if encoding or writing a row throws, and the exception still
    // propagates.
    rows.close();
  }
}

///////////////////////////////////////////////////////////////
// Encoder
///////////////////////////////////////////////////////////////

private static class Encoder
{
  public Encoder(BFacets facets)
  {
    this.facets = facets;
    this.format = makeDateFormat(facets);
  }

  public String encode(BObject obj)
  {
    // Only BAbsTime values with a time format go through SimpleDateFormat. Every other value, and
    // every time without a format, uses toString with the merged facets; an empty cell stays empty.
    if (obj == null) return "";
    if (obj instanceof BAbsTime && format != null)
      return format.format(new Date(((BAbsTime) obj).getMillis()));
    return obj.toString(facets);
  }

  /**
   * These are the merged facets passed to toString for values that are not times.
   */
  BFacets facets;
  /**
   * This is null when the merged facets have no time format.
   */
  SimpleDateFormat format;
}

///////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BCsvBqlExport.class);

}
