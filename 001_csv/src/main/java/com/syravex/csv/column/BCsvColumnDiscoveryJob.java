/*
 * Samples the start of the device's input to describe its columns. doDiscover opens the reader,
 * drops the configured number of leading rows, reads up to eight rows and closes the reader. It
 * then adds one BCsvColumnDiscoveryResult per column, named "column0", "column1" and so on, and
 * fills each with that column's cell from every sampled row. The column count is that of the
 * widest sampled row. Progress is reported along the way, and the job ends with success or failed.
 */
package com.syravex.csv.column;

import com.syravex.csv.BAbstractImportDevice;
import com.syravex.csv.util.BCsvAbstractJob;

import java.io.Reader;
import java.util.ArrayList;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCsvColumnDiscoveryJob
 *
 */
public class BCsvColumnDiscoveryJob extends BCsvAbstractJob
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvColumnDiscoveryJob.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public BCsvColumnDiscoveryJob()
  {
  }
  
  public BCsvColumnDiscoveryJob(BAbstractImportDevice device)
  {
    super(device);
    this.device = device;
  }
  
/////////////////////////////////////////////////////////////////
// Run
/////////////////////////////////////////////////////////////////

  public void doDiscover()
  {
    Reader r = null;
    try
    {
      // Eight matches the eight row slots of BCsvColumnDiscoveryResult, and its setRow ignores any
      // index past 7.
      int n = 8;

      progress();
      
      // open the input.
      r = device.open();

      // skip the first n rows.
      for (int i = device.getSkipFirstNRows(); --i >= 0; )
        device.parseRow(r);

      progress();
      
      // capture the column content for discovery.
      ArrayList rows = new ArrayList();
      int ncols = 0;
      String[] cols = null;
      // A null row ends sampling at end of input. An exception also ends it quietly, keeping the
      // rows read so far.
      try
      {
        for (int i = 0; i < n; ++i)
        {
          cols = device.parseRow(r);
          if (cols == null)
            break;
          // For example, sampled rows of 3, 5 and 4 cells give ncols = 5.
          if (cols.length > ncols)
            ncols = cols.length;
          rows.add(cols);
        }
      }
      catch (Exception e)
      {
      }
      
      try
      {
        // The reader is closed before results are built, and errors while closing are ignored.
        r.close();
      }
      catch (Exception e)
      {
      }
      
      // perform discovery.
      BCsvColumnDiscoveryResult[] results = new BCsvColumnDiscoveryResult[ncols];
      
      for (int i = 0; i < ncols; ++i)
      {
        results[i] = new BCsvColumnDiscoveryResult();
        results[i].setColumnIndex(i);
        addResult("column" + i, results[i]);
        progress();
      }
      
      n = rows.size();
      // Each sampled row fills the same row index in every result. A row shorter than ncols yields
      // "" for its missing cells through element.
      for (int i = 0; i < n; ++i)
      {
        cols = (String[])rows.get(i); 
        for (int j = 0; j < results.length; ++j)
          results[j].setRow(element(cols,j), i);
      }
    
      success();
    }
    catch (Throwable t)
    {
      // Any other failure closes the reader if it was opened, then reports the throwable through
      // failed.
      if (r != null) try { r.close(); } catch (Exception e) {}
      failed(t);
    }
  }
  
  protected final String element(String[] ar, int i)
  {
    // An index past the row's end gives "" instead of an ArrayIndexOutOfBoundsException.
    return i >= ar.length ? "" : ar[i];
  }
  
/////////////////////////////////////////////////////////////////
// Attributes
/////////////////////////////////////////////////////////////////
  
  private BAbstractImportDevice device;
}
