package com.syravex.csv.example;

import com.syravex.csv.BCsvFileImport;
import com.syravex.csv.BCsvNetwork;
import com.syravex.csv.column.BCsvColumnDiscoveryJob;
import com.syravex.csv.column.BCsvColumnDiscoveryResult;
import com.syravex.csv.column.BCsvNumericColumn;
import com.syravex.csv.column.BCsvStringColumn;

import java.io.File;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.util.BFormat;

/**
 * The host's part, and no more: a station with a CSV network and a file import on the CSV file
 * named on the command line (its first row naming the columns). The columns come from the column
 * discovery job; the device is polled once and each record that the records extension publishes
 * is printed.
 */
public class Main
{
  public static void main(String[] args) throws Exception
  {
    if (args.length != 1) { System.err.println("usage: Main <file.csv>"); System.exit(2); }
    File csv = new File(args[0]).getAbsoluteFile();
    Sys.setStationHome(csv.getParentFile());

    BStation station = new BStation("example");
    BCsvNetwork network = new BCsvNetwork();
    station.add("CsvNetwork", network);
    BCsvFileImport device = new BCsvFileImport();
    device.setFile(BFormat.make("file:" + csv.getPath()));
    network.add("Import", device);
    station.startStation();

    // Columns from the discovery job: the first sampled row names them, the others decide the type.
    BCsvColumnDiscoveryJob job = (BCsvColumnDiscoveryJob)device.getColumns().submitDiscoveryJob().get();
    job.join(10000);
    BCsvColumnDiscoveryResult[] results =
      (BCsvColumnDiscoveryResult[])job.getResults().getChildren(BCsvColumnDiscoveryResult.class);
    for (BCsvColumnDiscoveryResult r : results)
    {
      BCsvStringColumn column = isNumber(r.getSecondRow()) ? new BCsvNumericColumn() : new BCsvStringColumn();
      column.setIndex(r.getColumnIndex());
      device.getColumns().add(SlotPath.escape(r.getFirstRow()), column);
    }
    device.setSkipFirstNRows(1);

    new Subscriber()
    {
      public void event(BComponentEvent e)
      {
        if (e.getId() == BComponentEvent.TOPIC_FIRED) print((BComponent)e.getValue());
      }
    }.subscribe(device.getRecords().getSource());

    device.poll();
    while (device.getPollEnded().isNull()) Thread.sleep(20);
    System.out.println("status " + device.getStatus().toString(null));
    station.stopStation();
  }

  private static void print(BComponent record)
  {
    StringBuilder line = new StringBuilder("record");
    for (Property p : record.getDynamicPropertiesArray())
    {
      BValue v = record.get(p);
      line.append(' ').append(SlotPath.unescape(p.getName())).append('=').append(v.toString(null));
    }
    System.out.println(line);
  }

  private static boolean isNumber(String s)
  {
    try { Double.parseDouble(s.trim()); return true; }
    catch (NumberFormatException e) { return false; }
  }
}
