/*
 * Merges several history tables into one CSV stream: a Timestamp column, then one column per
 * descriptor. run() opens a table and cursor for each descriptor and wraps each in a TrendEncoder.
 * Each TrendEncoder holds one pending row read ahead (nextTs, nextVal) and the last row it
 * consumed (curTs, curVal). next() picks the encoder whose pending timestamp is earliest, and that
 * time stamps the output row. Each encoder then advances if its pending time is not after the row
 * time and prints its latest consumed value, so a column repeats its last value until a newer
 * sample arrives.
 */
package com.syravex.csv.export.history;

import com.syravex.csv.util.BCsvTimeRange;
import com.syravex.csv.util.StringUtils;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;

public class SuperCursor
{
  private class TrendEncoder implements Encoder
  {
    @Override
    public void encode(PrintWriter pw, BAbsTime timestamp)
    {
      // The row time is the earliest pending timestamp across all encoders, so this advances
      // exactly the encoders whose pending sample falls at that time. A drained encoder stops at
      // the alive test, before its null nextTs is read, and keeps printing its final value.
      if (alive && nextTs.isAfter(timestamp) == false)
        next();

      // Before the first sample is consumed curVal is null and the cell is left empty.
      if (curVal != null)
        pw.print(curVal);
    }

    @Override
    public String getHeader()
    {
      return StringUtils.csvCell(descriptor.getColumnName(), descriptor.getShowStatus());
    }

    @Override
    public BAbsTime getTimestamp()
    {
      return nextTs;
    }

    void next()
    {
      if (alive == false)
        return;

      // The pending row becomes the current one before the cursor moves, so curVal lags the cursor
      // by one row.
      curTs = nextTs;
      curVal = nextVal;

      alive = cursor.next();
      nextTs = null;
      nextVal = null;

      if (alive)
      {
        nextTs = (BAbsTime) cursor.get(colTs);
        // Timestamps are cut down to a multiple of the merge resolution in milliseconds so that
        // samples from different histories share a row; with resolution 60000, 125000 ms becomes
        // 120000 ms.
        if (resolution > 0)
        {
          long ms = nextTs.getMillis();
          nextTs = BAbsTime.make(ms - (ms % resolution));
        }

        final StringBuffer sb = new StringBuffer();
        if (colVal != null)
          sb.append(((BValue) cursor.get(colVal)).toString(facets));
        // With status shown, the cell reads the value, a space and the status flags in braces; a
        // table without a status column reports ok.
        if (descriptor.getShowStatus())
        {
          BStatus status = BStatus.ok;
          if (colSts != null)
            status = (BStatus) cursor.get(colSts);
          sb.append(' ').append('{').append(status.flagsToString(facets)).append('}');
          nextVal = StringUtils.csvCell(sb.toString(), true);
        }
        else
          nextVal = StringUtils.csvCell(sb.toString(), false);
      }
      else
      {
        // The drained cursor is closed, releasing its query.
        cursor.close();
        cursor = null;
      }
    }

    private final void init()
    {
      alive = true;
      resolution = 0;
    }

    public TrendEncoder(BCsvHistoryExport export, BCsvHistoryDescriptor descriptor, BITable table, TableCursor cursor)
    {
      init();

      this.export = export;
      this.descriptor = descriptor;
      this.table = table;
      this.cursor = cursor;

      resolution = export.getMergeResolution();

      // Facets are merged in layers: table, then export, then descriptor data facets. The result
      // formats each value and status.
      facets = table.getTableFacets();
      facets = BFacets.make(facets, export.getDataFacets());
      facets = BFacets.make(facets, descriptor.getDataFacets());

      final ColumnList cols = table.getColumns();
      // Columns are matched by name, ignoring case. While no value column is set, the first column
      // that is not timestamp, status or trendFlags becomes the value. A later column named value
      // still replaces it, because that test comes first.
      for (int cX = 0, cLen = cols.size(); cX < cLen; ++cX)
      {
        final Column col = cols.get(cX);
        if (col.getName().equalsIgnoreCase("timestamp"))
          colTs = col;
        else if (col.getName().equalsIgnoreCase("value"))
          colVal = col;
        else if (col.getName().equalsIgnoreCase("status"))
          colSts = col;
        else if (colVal == null)
          if (col.getName().equalsIgnoreCase("target"))
            colVal = col;
          else if (col.getName().equalsIgnoreCase("message"))
            colVal = col;
          else if (col.getName().equalsIgnoreCase("trendFlags"))
            continue;
          else
            colVal = col;
      }

      // Primes the pending row so getTimestamp reports the first sample before anything is
      // encoded.
      next();
    }

    boolean alive;
    Column colTs;
    Column colSts;
    Column colVal;
    TableCursor cursor;
    BAbsTime curTs;
    String curVal;
    BCsvHistoryDescriptor descriptor;
    BCsvHistoryExport export;
    BFacets facets;
    BAbsTime nextTs;
    String nextVal;
    int resolution;
    BITable table;
  }

  private interface Encoder
  {
    void encode(PrintWriter pw, BAbsTime timestamp);

    String getHeader();

    BAbsTime getTimestamp();
  }

  public Encoder makeEncoder(
    final BCsvHistoryExport export,
    final BCsvHistoryDescriptor descriptor,
    final BITable table,
    final TableCursor cursor)
  {
    return new TrendEncoder(export, descriptor, table, cursor);
  }

  /**
   * Scans from the last encoder down and takes a timestamp only when it is strictly earlier, so on
   * equal times the highest index wins. Returns -1 once every encoder is drained, which ends
   * run().
   */
  public int next()
  {
    int selected = -1;
    BAbsTime lastTs = null;

    for (int elem = len; --elem >= 0; )
    {
      final BAbsTime ts = encoders[elem].getTimestamp();
      if (ts == null)
        continue;
      if ((lastTs == null) || ts.isBefore(lastTs))
      {
        lastTs = ts;
        selected = elem;
      }
    }

    return selected;
  }

  public void run()
  {
    len = descriptors.length;
    encoders = new Encoder[len];
    for (int elem = 0; elem < len; elem++)
    {
      final BOrd ord = export.makeOrd(descriptors[elem], range);
      final BITable table = (BITable) ord.resolve(export).get();
      final TableCursor cursor = (TableCursor) table.cursor();
      encoders[elem] = makeEncoder(export, descriptors[elem], table, cursor);
    }

    final BFacets facets = export.getDataFacets();
    final SimpleDateFormat sdf = BCsvHistoryExport.makeDateFormat(facets);

    if (export.getHeaderRow())
    {
      out.print("Timestamp");
      for (int cX = 0; cX < len; ++cX)
      {
        out.print(delimiter);
        out.print(encoders[cX].getHeader());
      }
      out.println();
    }

    int selected = next();
    while (selected >= 0)
    {
      final Encoder enc = encoders[selected];
      final BAbsTime ts = enc.getTimestamp();
      if (sdf == null)
        out.print(ts.toString(facets));
      else
        out.print(sdf.format(new Date(ts.getMillis())));

      // Every encoder writes a cell, even an empty one, so each row has as many delimiters as the
      // header.
      for (int cX = 0; cX < len; ++cX)
      {
        out.print(delimiter);
        encoders[cX].encode(out, ts);
      }

      out.println();

      selected = next();
    }
  }
  private int len;
  private BCsvHistoryDescriptor[] descriptors;
  private Encoder[] encoders;
  private BCsvHistoryExport export;
  private PrintWriter out;
  private String delimiter;
  private BCsvTimeRange range;

  private final void init()
  {
    len = 0;
  }

  public SuperCursor(BCsvHistoryExport export, BCsvHistoryDescriptor[] descriptors, BCsvTimeRange range, PrintWriter out)
  {
    init();
    this.export = export;
    this.descriptors = descriptors;
    this.range = range;
    this.out = out;

    delimiter = export.getDelimiter();
  }

}
