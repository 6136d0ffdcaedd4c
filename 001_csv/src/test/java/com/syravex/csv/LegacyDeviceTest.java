/*
 * Checks the older file device, which reads a station file ord and fills its lastRecord component,
 * and fires once per row. One test polls three rows and counts the fired topics on the device,
 * then reads the values a history extension under lastRecord logged from the kwh column. The other
 * reads a Latin-1 file in its declared encoding and sends the rows through a string filter.
 */
package com.syravex.csv;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.column.BCsvNumericColumn;
import com.syravex.csv.column.BCsvStringColumn;
import com.syravex.csv.filter.BCsvStringFilter;
import com.syravex.csv.util.BCsvHistoryExt;

import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;

import org.junit.jupiter.api.Test;

class LegacyDeviceTest extends StationFixture
{
  @Test
  void csvFilePollFeedsLastRecordAndFiresNewRecord() throws Exception
  {
    // There is no header and no skip, so all three lines are rows; the last one, C, stays in
    // lastRecord.
    write("meters.csv", "A,1.5\nB,2\nC,3.25\n");
    BCsvFile device = new BCsvFile();
    device.setFile(BOrd.make("file:^meters.csv"));
    network.add("Legacy", device);
    device.getColumns().add("name", new BCsvStringColumn());
    BCsvNumericColumn kwh = new BCsvNumericColumn();
    kwh.setIndex(1);
    device.getColumns().add("kwh", kwh);
    BCsvHistoryExt ext = new BCsvHistoryExt();
    ext.setEnabled(true);
    ext.setValueColumn("kwh");
    // The extension under lastRecord logs each kwh value to the history Legacy_kwh of the station
    // test, as the assertion below reads it.
    device.getLastRecord().add("kwhHistory", ext);
    station.startStation();
    List<Integer> fired = new java.util.concurrent.CopyOnWriteArrayList<>();
    new Subscriber()
    {
      public void event(BComponentEvent e) { if (e.getId() == BComponentEvent.TOPIC_FIRED) fired.add(1); }
    }.subscribe(device);
    pollNow(device);
    assertEquals(3, fired.size());
    assertEquals("C", device.getLastRecord().get("name").toString(null));
    assertEquals(List.of("1.5", "2.0", "3.25"),
      history("test", "Legacy_kwh").stream().map(h -> h.substring(h.indexOf('=') + 1)).toList());
  }

  @Test
  void csvFileReadsInItsEncodingAndFeedsItsFilters() throws Exception
  {
    // The bytes are written in ISO-8859-1, so the ü reads correctly only if the device uses its
    // encoding property.
    java.nio.file.Files.write(home.resolve("latin.csv"), "A\nGr\u00fcn\nC\n".getBytes("ISO-8859-1"));
    BCsvFile device = new BCsvFile();
    device.setFile(BOrd.make("file:^latin.csv"));
    device.setEncoding("ISO-8859-1");
    network.add("Legacy", device);
    device.getColumns().add("name", new BCsvStringColumn());
    BCsvStringFilter filter = new BCsvStringFilter();
    filter.setColumn("name");
    filter.setValue("Gr\u00fcn");
    device.getFilters().add("green", filter);
    station.startStation();
    List<String> out = published(filter);
    pollNow(device);
    // The filter publishes all three rows, not only the match, but afterwards its own name slot
    // holds the matched value.
    assertEquals(List.of("name=A", "name=Gr\u00fcn", "name=C"), out);
    assertEquals("Gr\u00fcn", filter.get("name").toString(null));
  }
}
