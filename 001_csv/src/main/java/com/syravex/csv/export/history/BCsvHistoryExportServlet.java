package com.syravex.csv.export.history;

import com.syravex.csv.export.BCsvExportServlet;
import com.syravex.csv.util.BCsvTimeRange;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.WebOp;

/**
 * Serves the history export for download over the station's web service: each GET writes the
 * descriptors' histories for the time range, as the export device writes them for a file.
 */
public final class BCsvHistoryExportServlet extends BCsvExportServlet
{
  public static final Property timeRange = newProperty(0, "thisMonth", BFacets.make("fieldEditor", "csi3csv:CsvTimeRangeFE"));

  public String getTimeRange() { return getString(timeRange); }

  public void setTimeRange(String v) { setString(timeRange, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvHistoryExportServlet.class);

  public BCsvHistoryExport getHistoryExport() { return (BCsvHistoryExport)getCsvDevice(); }

  public boolean isParentLegal(BComponent parent) { return parent instanceof BCsvHistoryExport; }

  public void doGet(WebOp op) throws Exception
  {
    BCsvHistoryExport exp = getHistoryExport();
    // As with the e-mail export, the content type follows isZip().
    op.setContentType(exp.isZip() ? "application/zip" : getContentType());
    // The export closes the stream when it is done.
    exp.write(exp.getDescriptors(), op.getOutputStream(), BCsvTimeRange.make(getTimeRange()));
  }
}
