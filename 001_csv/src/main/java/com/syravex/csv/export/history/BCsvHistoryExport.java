package com.syravex.csv.export.history;

import com.syravex.csv.export.BCsvExportDevice;
import com.syravex.csv.util.BCsvTimeRange;
import com.syravex.csv.util.StringUtils;
import com.tridium.util.ComponentTreeCursor;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.history.BHistoryId;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBitString;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Export device that turns the histories below it into CSV. The output is one file, one merged
 * file, or a zip with one entry per history. Descriptors registered by file name live in a map,
 * but the list that gets written comes from a walk of the component tree.
 */
public class BCsvHistoryExport extends BCsvExportDevice
{

////////////////////////////////////////////////////////////////
  // Property
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>enabled</code> property.
   * 
   * @see #getEnabled
   * @see #setEnabled
   */

  public static final Property enabled = newProperty(Flags.HIDDEN, true, null);

  /**
   * Get the <code>enabled</code> property.
   * 
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the <code>enabled</code> property.
   * 
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  
  /** 
   * Slot for the <code>dataFacets</code> property.
   * @see #getDataFacets
   * @see #setDataFacets
   */

  public static final Property dataFacets = newProperty(0, BFacets.make("timeFormat", "YYYY/MM/DD HH:mm:ss"), null);

  /** 
   * Get the <code>dataFacets</code> property.
   * @see #dataFacets
   */

  public BFacets getDataFacets() { return (BFacets)get(dataFacets); }

  /** 
   * Set the <code>dataFacets</code> property.
   * @see #dataFacets
   */

  public void setDataFacets(BFacets v) { set(dataFacets, v, null); }


  /** 
   * Slot for the <code>headerRow</code> property.
   * @see #getHeaderRow
   * @see #setHeaderRow
   */

  public static final Property headerRow = newProperty(0, true, null);

  /** 
   * Get the <code>headerRow</code> property.
   * @see #headerRow
   */

  public boolean getHeaderRow() { return getBoolean(headerRow); }

  /** 
   * Set the <code>headerRow</code> property.
   * @see #headerRow
   */

  public void setHeaderRow(boolean v) { setBoolean(headerRow, v, null); }


  /** 
   * Slot for the <code>delimiter</code> property.
   * @see #getDelimiter
   * @see #setDelimiter
   */

  public static final Property delimiter = newProperty(0, ",", BFacets.make("fieldWidth", BInteger.make(2)));

  /** 
   * Get the <code>delimiter</code> property.
   * @see #delimiter
   */

  public String getDelimiter() { return getString(delimiter); }

  /** 
   * Set the <code>delimiter</code> property.
   * @see #delimiter
   */

  public void setDelimiter(String v) { setString(delimiter, v, null); }


  /** 
   * Slot for the <code>merge</code> property.
   * @see #getMerge
   * @see #setMerge
   */

  public static final Property merge = newProperty(0, true, null);

  /** 
   * Get the <code>merge</code> property.
   * @see #merge
   */

  public boolean getMerge() { return getBoolean(merge); }

  /** 
   * Set the <code>merge</code> property.
   * @see #merge
   */

  public void setMerge(boolean v) { setBoolean(merge, v, null); }

  /** 
   * Slot for the <code>mergeResolution</code> property.
   * @see #getMergeResolution
   * @see #setMergeResolution
   */

  public static final Property mergeResolution = newProperty(0, 1000, BFacets.make("units", BUnit.getUnit("millisecond")));

  /** 
   * Get the <code>mergeResolution</code> property.
   * @see #mergeResolution
   */

  public int getMergeResolution() { return getInt(mergeResolution); }

  /** 
   * Set the <code>mergeResolution</code> property.
   * @see #mergeResolution
   */

  public void setMergeResolution(int v) { setInt(mergeResolution, v, null); }

  /** 
   * Slot for the <code>zipSingleFile</code> property.
   * @see #getZipSingleFile
   * @see #setZipSingleFile
   */

  public static final Property zipSingleFile = newProperty(0, false, null);

  /** 
   * Get the <code>zipSingleFile</code> property.
   * @see #zipSingleFile
   */
  public boolean getZipSingleFile() { return getBoolean(zipSingleFile); }

  /** 
   * Set the <code>zipSingleFile</code> property.
   * @see #zipSingleFile
   */

  public void setZipSingleFile(boolean v) { setBoolean(zipSingleFile, v, null); }


  /** 
   * Slot for the <code>emailExport</code> property.
   * @see #getEmailExport
   * @see #setEmailExport
   */

  public static final Property emailExport = newProperty(0, new BCsvHistoryExportEmail(), null);

  /** 
   * Get the <code>emailExport</code> property.
   * @see #emailExport
   */

  public BCsvHistoryExportEmail getEmailExport() { return (BCsvHistoryExportEmail)get(emailExport); }

  /** 
   * Set the <code>emailExport</code> property.
   * @see #emailExport
   */

  public void setEmailExport(BCsvHistoryExportEmail v) { set(emailExport, v, null); }


  /** 
   * Slot for the <code>fileExport</code> property.
   * @see #getFileExport
   * @see #setFileExport
   */

  public static final Property fileExport = newProperty(0, new BCsvHistoryExportFile(), null);

  /** 
   * Get the <code>fileExport</code> property.
   * @see #fileExport
   */

  public BCsvHistoryExportFile getFileExport() { return (BCsvHistoryExportFile)get(fileExport); }

  /** 
   * Set the <code>fileExport</code> property.
   * @see #fileExport
   */

  public void setFileExport(BCsvHistoryExportFile v) { set(fileExport, v, null); }


  /** 
   * Slot for the <code>ftpExport</code> property.
   * @see #getFtpExport
   * @see #setFtpExport
   */

  public static final Property ftpExport = newProperty(0, new BCsvHistoryExportFtp(), null);

  /** 
   * Get the <code>ftpExport</code> property.
   * @see #ftpExport
   */

  public BCsvHistoryExportFtp getFtpExport() { return (BCsvHistoryExportFtp)get(ftpExport); }

  /** 
   * Set the <code>ftpExport</code> property.
   * @see #ftpExport
   */

  public void setFtpExport(BCsvHistoryExportFtp v) { set(ftpExport, v, null); }


  /** 
   * Slot for the <code>urlExport</code> property.
   * @see #getUrlExport
   * @see #setUrlExport
   */

  public static final Property urlExport = newProperty(0, new BCsvHistoryExportUrl(), null);

  /** 
   * Get the <code>urlExport</code> property.
   * @see #urlExport
   */

  public BCsvHistoryExportUrl getUrlExport() { return (BCsvHistoryExportUrl)get(urlExport); }

  /** 
   * Set the <code>urlExport</code> property.
   * @see #urlExport
   */

  public void setUrlExport(BCsvHistoryExportUrl v) { set(urlExport, v, null); }


  /** 
   * Slot for the <code>servletExport</code> property.
   * @see #getServletExport
   * @see #setServletExport
   */

  public static final Property servletExport = newProperty(0, new BCsvHistoryExportServlet(), null);

  /** 
   * Get the <code>servletExport</code> property.
   * @see #servletExport
   */

  public BCsvHistoryExportServlet getServletExport() { return (BCsvHistoryExportServlet)get(servletExport); }

  /** 
   * Set the <code>servletExport</code> property.
   * @see #servletExport
   */

  public void setServletExport(BCsvHistoryExportServlet v) { set(servletExport, v, null); }


  /** 
   * Slot for the <code>histories</code> property.
   * @see #getHistories
   * @see #setHistories
   */

  public static final Property histories = newProperty(0, new BCsvHistoryDeviceExt(), null);

  /** 
   * Get the <code>histories</code> property.
   * @see #histories
   */

  public BCsvHistoryDeviceExt getHistories() { return (BCsvHistoryDeviceExt)get(histories); }

  /** 
   * Set the <code>histories</code> property.
   * @see #histories
   */

  public void setHistories(BCsvHistoryDeviceExt v) { set(histories, v, null); }


  /** 
   * Slot for the enable action.
   * @see #enable()
   */

  public static final Action enable = newAction(Flags.HIDDEN, null);

  /** 
   * Invoke the enable action.
   */

  public void enable() { invoke(enable, null, null); }    


  /** 
   * Slot for the disable action.
   * @see #disable()
   */

  public static final Action disable = newAction(Flags.HIDDEN, null);

  /** 
   * Invoke the disable action.
   */

  public void disable() { invoke(disable, null, null); }    


  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BCsvHistoryExport.class);

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private ArrayList descriptors;
  private SimpleDateFormat format;
  /**
   * Keyed by file name and kept sorted by the TreeMap. Its size alone decides isZip().
   */
  private TreeMap map = new TreeMap();

////////////////////////////////////////////////////////////////
// Icon
////////////////////////////////////////////////////////////////

  private static BIcon icon =
    BIcon.make(
      BIcon.std("history.png"),
      BIcon.std("badges/export.png"));

  public BIcon getIcon() { return icon; }
  
  ////////////////////////////////////////////////////////////////
  // Operators
  ////////////////////////////////////////////////////////////////
	  
  public boolean isZip()
  {
    // With exactly one registered descriptor, zipSingleFile decides. Zero or several registrations
    // always give a zip.
    if(map.size() == 1)
    {
      return this.getZipSingleFile();
    }
    else
    {
      return true;
    }
  }

  public synchronized boolean registerDescriptor(String fileName, BCsvHistoryDescriptor descriptor)
  {
    // Any change to registrations drops the cached descriptor list, so getDescriptors() walks the
    // tree again.
    descriptors = null;
    
    // Error if already registered.
    if(map.get(fileName) != null)
    {
      // A name that is already registered is refused, and the first descriptor is kept.
      return false;
    }
    
    map.put(fileName, descriptor);
    return true;
  }
  
  public void started()
  throws Exception
  {
    // Registrations are emptied on every start, before the superclass start runs.
    map.clear();
    super.started();
  }
  
  public synchronized BCsvHistoryDescriptor unregisterDescriptor(String fileName)
  {
    descriptors = null;
    // Returns null when nothing was registered under the name.
    return (BCsvHistoryDescriptor)map.remove(fileName);
  }

  public void changed(Property property, Context context)
  {
    if (isRunning() && property == dataFacets)
    {
      format = null;
    }
    
    super.changed(property, context);
  }

  public synchronized BCsvHistoryDescriptor getDescriptor(String fileName)
  {
    return (BCsvHistoryDescriptor)map.get(fileName);
  }

  public BCsvHistoryDescriptor[] getDescriptors()
  {
    // Built lazily from every BCsvHistoryDescriptor below this component, at any depth. It is kept
    // until a register or unregister clears it.
    // The field is read once, as a register or unregister on another thread may clear it.
    ArrayList list = descriptors;
    if (list == null)
    {
      ArrayList temp = new ArrayList();
      ComponentTreeCursor cursor = new ComponentTreeCursor(this, null);
      while(cursor.next(BCsvHistoryDescriptor.class))
      {
        temp.add(cursor.get());
      }
      
      descriptors = list = temp;
    }
    
    // A new array is returned on each call, so callers cannot change the cached list.
    BCsvHistoryDescriptor[] buffer = new BCsvHistoryDescriptor[list.size()];
    return (BCsvHistoryDescriptor[])list.toArray(buffer);
  }

  protected static SimpleDateFormat makeDateFormat(BFacets facets)
  {
    // An empty or missing timeFormat means no date format. Encoder then falls back to toString
    // with the facets.
    String s = facets.gets("timeFormat", "");
    if (s.equals(""))
    {
      return null;
    }
    
    // The facet uses uppercase letters where SimpleDateFormat wants lowercase; in
    // SimpleDateFormat, Y is week year, D is day of year and Z is an RFC 822 zone. Example:
    // "YYYY/MM/DD HH:mm:ss" becomes "yyyy/MM/dd HH:mm:ss".
    s = s.replace('Y', 'y').replace('D', 'd').replace('Z', 'z');
    return new SimpleDateFormat(s);
  }

  protected BOrd makeOrd(BCsvHistoryDescriptor historyDescriptor, BCsvTimeRange timeRange)
  {
    BHistoryId id = historyDescriptor.getHistory();
    BAbsTime now = Clock.time();
    BAbsTime end = timeRange.getEnd();
    // The start is derived from the end, so the end must be read first.
    BAbsTime start = timeRange.getStart(end);

    StringBuffer s = new StringBuffer();
    // The result looks like history:dev/name|bql:select * where timestamp >= AbsTime '<start>' and
    // timestamp <= AbsTime '<end>'. Both bounds are inclusive.
    s.append("history:");
    s.append(id.getDeviceName());
    s.append("/");
    s.append(id.getHistoryName());
    s.append("|bql:select * where timestamp >= AbsTime '");
    s.append(start.encodeToString());
    // A null end leaves the range open upward, and only the start bound is written.
    if (!end.isNull())
    {
      s.append("' and timestamp <= AbsTime '");
      s.append(end.encodeToString());
    }
    // Closes whichever timestamp literal was opened last.
    s.append("'");
    
    return BOrd.make(s.toString());
  }
  
  protected void write(BCsvHistoryDescriptor[] descriptors, OutputStream out, BCsvTimeRange timeRange)
  throws Exception
  {
    // Merging wins over zipping, but only with two or more descriptors. A single descriptor falls
    // through to the zip check.
    if (getMerge() && descriptors.length > 1)
    {
      writeMerged(descriptors, out, timeRange);
    }
    else if (isZip())
    {
      // isZip() counts registered descriptors, not the array passed here.
      writeZipped(descriptors, out, timeRange);
    }
    else
    {
      // Only the first descriptor is written, so the array must hold at least one. Closing the
      // writer also closes out; the writer keeps a write or close error to itself, so it is thrown
      // here.
      PrintWriter pw = new PrintWriter(out);
      write(descriptors[0], pw, timeRange);
      pw.close();
      if (pw.checkError()) throw new IOException("Writing the export failed");
    }
  }

  protected void write(BCsvHistoryDescriptor historyDescriptor, PrintWriter pw, BCsvTimeRange timeRange)
  {
    BOrd ord = makeOrd(historyDescriptor, timeRange);
    // The ord must resolve to a BITable; anything else fails the cast.
    BObject value = ord.resolve(this).get();
    
    write((BITable)value, historyDescriptor, pw);
  }

  protected void write(BITable table, BCsvHistoryDescriptor historyDescriptor, PrintWriter pw)
  {
    // Export-wide and per-history data facets are merged once and applied to the headers and to
    // every cell.
    BFacets facets = BFacets.make(this.getDataFacets(), historyDescriptor.getDataFacets());
    Column[] columns = table.getColumns().list();
    int size = columns.length;
    
    if (!historyDescriptor.getShowStatus())
    {
      ArrayList copy = new ArrayList();
      for(int i = 0; i < size; i++)
      {
        // When status is hidden, every BBitString column is dropped. Width is taken after
        // filtering so headers and rows stay aligned.
        if (!columns[i].getType().is(BBitString.TYPE))
        {
          copy.add(columns[i]);
        }
      }

      columns = (Column[])copy.toArray(new Column[copy.size()]);
    }
    
    int width = columns.length;
    
    // Print column headers.
    if (this.getHeaderRow())
    {
      for(int i = 0; i < width; i++)
      {
        if (i > 0)
        {
          pw.print(getDelimiter());
        }

        String header = columns[i].getDisplayName(facets);
        // The value column is titled with the history's display name, so the output shows which
        // history it holds.
        if (header.equalsIgnoreCase("value"))
        {
          header = historyDescriptor.getDisplayName(facets);
        }
        pw.print(StringUtils.csvCell(header));
      }
      
      pw.println();
    }
    
    Encoder[] encoders = new Encoder[width];
    for(int i = 0; i < width; i++)
    {
      // For each column, table facets are combined with column facets and then with the merged
      // data facets. Encoders are built once per column, not once per cell.
      BFacets columnFacets = BFacets.make(BFacets.make(table.getTableFacets(), columns[i].getFacets()), facets);

      encoders[i] = new Encoder(columnFacets);
    }
    
    TableCursor cursor = (TableCursor)table.cursor();
    while(cursor.next())
    {
      for(int i = 0; i < width; i++)
      {
        if (i > 0)
        {
          pw.print(getDelimiter());
        }
        
        BObject object = cursor.get(columns[i]);
        
        pw.print(StringUtils.csvCell(encoders[i].encode(object)));
      }
      
      pw.println();
    }
    // The drained cursor is closed, releasing its query.
    cursor.close();
  }

  protected void writeMerged(BCsvHistoryDescriptor[] descriptors, OutputStream out, BCsvTimeRange timeRange)
  throws Exception
  {
    PrintWriter pw = null;

    ZipOutputStream zipOut = null;
    if (getZipSingleFile()) 
    {
      // With zipSingleFile, the merged output becomes one entry named data.csv. The writer wraps
      // the zip stream, so closing the writer finishes the archive.
      zipOut = new ZipOutputStream(out);
      out = zipOut;
      
      pw = new PrintWriter(out);
      ZipEntry zipEntry = new ZipEntry("data.csv");
      zipOut.putNextEntry(zipEntry);
      
    } 
    else 
    {
      pw = new PrintWriter(out);
    }
    
    SuperCursor cursor = new SuperCursor(this, descriptors, timeRange, pw);
    cursor.run();
    
    // Closing flushes the writer and closes out; when zipping, it also writes the end of the
    // archive. A write or close error kept by the writer is thrown here.
    pw.close();
    if (pw.checkError()) throw new IOException("Writing the export failed");
  }

  protected void writeZipped(BCsvHistoryDescriptor[] descriptors, OutputStream out, BCsvTimeRange timeRange)
  throws Exception
  {
    ZipOutputStream zipOut = new ZipOutputStream(out);
    // One writer serves every entry. It must be flushed before the next putNextEntry, or its
    // buffered text lands in the wrong entry.
    PrintWriter pw = new PrintWriter(zipOut);
    for(int i = 0; i < descriptors.length; i++)
    {
      // Entry names come from each descriptor; a duplicate name makes putNextEntry throw a
      // ZipException.
      ZipEntry zipEntry = new ZipEntry(descriptors[i].getFileName());
      zipOut.putNextEntry(zipEntry);
      write(descriptors[i], pw, timeRange);
      pw.flush();
    }
    
    // Finishes the archive and closes out; the writer has already been flushed.
    zipOut.close();
  }

  /**
   * Turns one cell into text. Each instance holds its own SimpleDateFormat, which is not thread
   * safe, and each table write builds fresh encoders.
   */
  private static class Encoder
  {
    SimpleDateFormat format;
    BFacets facets;
    
    public Encoder(BFacets facets)
    {
      this.facets = facets;
      format = makeDateFormat(facets);
    }
    
    public String encode(BObject object)
    {
      // Only timestamps use the date format, and only when timeFormat is set. Everything else uses
      // toString with the column's facets.
      if (object instanceof BAbsTime && format != null)
      {
        return format.format(new Date(((BAbsTime)object).getMillis()));
      }
      else
      {
        return object.toString(facets);
      }
    }
  }
}
