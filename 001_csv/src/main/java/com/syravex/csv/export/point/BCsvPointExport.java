/*
 * Export device that writes the current values of the points under its points extension as CSV
 * rows. doWrite resolves the target file, and when appending is off it first removes existing
 * content. It writes a header row if the file is empty and headers are on, then a timestamped row
 * of formatted point values. changeOfValue can also trigger a write: with writeCov on it records
 * the change time and schedules one write after minCovInterval, sharing covTime and ticket with
 * doWrite. A write that succeeds reports pingOk; one that fails logs the error and reports
 * pingFail.
 */
package com.syravex.csv.export.point;

import com.syravex.csv.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.baja.control.BControlPoint;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * File Exporter for a Point Device.
 *
 */
public class BCsvPointExport extends BCsvFileExportDevice
{
  public BCsvPointExport()
	{
		
	}
  
  public void changeOfValue() {
	// Repeated changes before the scheduled write only move covTime forward, while the existing
	// ticket keeps a single write pending. With a one-minute interval, changes at 0 s and 40 s
	// give one write at 60 s, with covTime holding the 40 s change.
	if (getWriteCov())
	{
		covTime = System.currentTimeMillis();
		if (ticket == null)
			ticket = Clock.schedule(this, getMinCovInterval(), write, null);
	}
  }

  @Override
  protected long getTime()
  {
    // Reads and resets covTime, so only the first call after a change gets the change time; -1
    // means none is pending and the current clock time is used.
    long time = this.covTime;
    this.covTime = -1;
    if (time < 0)
      time = System.currentTimeMillis();
    return time;
  }

  @Override
  public void doWrite(final Context cx)
  {
	  // Every write, scheduled or not, cancels a pending change-of-value ticket, so the next
	  // change schedules afresh.
	  if (this.ticket != null)
	  {
		  this.ticket.cancel();
		  this.ticket = null;
	  }
	  // Checked after the ticket is cleared, so a disabled device also drops a pending
	  // change-of-value write.
	  if (!getEnabled()) return;
    try
    {
      if (getAutoResolveFile())
      {
        resolveFile();
      }

      BIFile currentFile = resolveCurrentFile();
      // With append off, a file with content is removed so each write leaves only a header (if on)
      // and one row; the file is resolved again after the delete.
      if (!getAppendFile() && currentFile.getSize() > 0)
      {
        // For a local store the underlying java.io.File is deleted directly; other stores use the
        // BIFile delete.
        if (currentFile.getStore() instanceof BLocalFileStore) 
        {
          ((BLocalFileStore) currentFile.getStore()).getLocalFile().delete();
        }
        else
        {
          currentFile.delete(); 
        }
        currentFile = resolveCurrentFile();
      }

      final BIFile file = currentFile;
      // The header goes only into an empty file, so appended writes add data rows alone.
      final boolean writeHeader =
        getHeaderRow() && (file.getSize() == 0);
      process(file, writeHeader);
      // Failures while resolving, deleting or writing the file reach the catch below and fail the
      // ping.
      pingOk();
    }
    catch (final Exception e)
    {
      getLog().error(toPathString(), e);
      pingFail(e.getMessage());
    }
  }

  protected void process(final BIFile file, final boolean writeHeader)
    throws Exception
  {
    OutputStream out = null;
    try
    {
      // Columns follow the tree order of getPoints in both header and rows, so adding or moving
      // points shifts columns in an existing file.
      final BControlPoint[] points = getPoints().getPoints();
      final int length = points.length;

      if (file.getStore() instanceof BLocalFileStore) 
      {
        final BLocalFileStore store = (BLocalFileStore) file.getStore();
        final File ioFile = store.getLocalFile();
        // Opened in append mode, so the new text goes after the existing bytes.
        out = new FileOutputStream(ioFile.getAbsolutePath(), true);
      }
      else
      {
        // rewrite the existing content so the new row is appended
        final byte[] src = file.read();
        // The whole existing content is read into memory and written back before the new row, so
        // the cost of each write grows with the file size.
        out = file.getOutputStream();
        out.write(src);
      }

      final PrintWriter writer = new PrintWriter(out);
      if (writeHeader)
      {
        // Header: the timestamp title, then one delimited cell per point display name; with a
        // comma delimiter, points A and B give Timestamp,A,B.
        writer.print(StringUtils.csvCell(getTimestampHeader()));
        for (int i = 0; i < length; i++)
        {
          writer.print(getDelimiter());
          writer.print(StringUtils.csvCell(points[i].getDisplayName(null)));
        }
        writer.println();
      }
      // With no points, only the header (if any) is written and no data row.
      if (length == 0)
        {
        writer.close();
        return;
      }

      final BFacets dataFacets = getDataFacets();
      writer.print(StringUtils.csvCell(formatTheTime()));
      for (int i = 0; i < length; i++)
      {
        writer.print(getDelimiter());
        
        final BStatusValue value = points[i].getOutStatusValue();
        // Combines the device's data facets with each point's own status value facets to format
        // that point's value.
        final BFacets facets =
            BFacets.make(dataFacets, points[i].getStatusValueFacets());
        if (getShowStatus())
        {
          // With showStatus, a value 72.0 with status text S becomes the cell text 72.0 {S},
          // passed to csvCell with true; otherwise only the formatted value is written.
          final String valueStr = value.getValueValue().toString(facets);
          final String statusStr = value.getStatus().flagsToString(facets);
          writer.print(
              StringUtils.csvCell(new StringBuffer().
                  append(valueStr).append(" {").
                  append(statusStr).append('}').toString(), true));
        }
        else
        {
          writer.print(
              StringUtils.csvCell(value.getValueValue().toString(facets)));
        }
      }

      writer.println();
      writer.close();
      // Reached only after a whole row was written and the writer closed.
      getLog().trace(
          new StringBuffer().
          append("Wrote row: ").append(file.getFilePath().toString()).toString());
    }
    finally
    {
      // Also closes the file when writing fails; the error then fails the ping in doWrite.
      if (out != null) out.close();
    }
  }
    
  /**
   * Time of the latest change awaiting a write, or -1 when none.
   */
  private long covTime = -1;

  /**
   * Scheduled change-of-value write; null when none is pending.
   */
  private Clock.Ticket ticket = null;
  
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property timestampHeader = newProperty(0, "Timestamp", null);
  public String getTimestampHeader() { return getString(timestampHeader); }
  public void setTimestampHeader(String v) { setString(timestampHeader, v, null); }

  public static final Property writeCov = newProperty(0, false, null);
  public boolean getWriteCov() { return getBoolean(writeCov); }
  public void setWriteCov(boolean v) { setBoolean(writeCov, v, null); }

  /**
   * Hidden property; defaults to one minute between a change and its write.
   */
  public static final Property minCovInterval = newProperty(Flags.HIDDEN, BRelTime.MINUTE, null);
  public BRelTime getMinCovInterval() { return (BRelTime) get(minCovInterval); }
  public void setMinCovInterval(BRelTime v) { set(minCovInterval, v, null); }

  public static final Property showStatus = newProperty(0, false, null);
  public boolean getShowStatus() { return getBoolean(showStatus); }
  public void setShowStatus(boolean v) { setBoolean(showStatus, v, null); }

  public static final Property points = newProperty(0, new BCsvPointDeviceExt(), null);
  /**
   * The extension whose points, in tree order, become the CSV columns.
   */
  public BCsvPointDeviceExt getPoints() { return (BCsvPointDeviceExt) get(points); }
  public void setPoints(BCsvPointDeviceExt v) { set(points, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvPointExport.class);

  private static BIcon icon = BIcon.std("objects.png");
  public BIcon getIcon() { return icon; }

}
