/*
 * Tests the history extension, which writes one column of each published record into a station
 * history. meters builds a file import with timestamp, kwh and site columns, and ext hangs an
 * enabled kwh extension under the record source. Each test starts the station and polls the
 * device, so the rows arrive in file order. Histories are read back through the fixture as
 * hour=value strings.
 */
package com.syravex.csv.util;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.BCsvFileImport;
import com.syravex.csv.StationFixture;
import com.syravex.csv.column.BCsvNumericColumn;
import com.syravex.csv.column.BCsvStringColumn;
import com.syravex.csv.column.BCsvTimestampColumn;

import java.util.List;

import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.util.BFormat;

import org.junit.jupiter.api.Test;

class HistoryExtTest extends StationFixture
{
  private BCsvFileImport device;

  /** A file import of timestamp, kwh and site columns on the given rows. */
  private void meters(String rows) throws Exception
  {
    write("m.csv", rows);
    device = fileImport("Import", "m.csv");
    device.getColumns().add("timestamp", new BCsvTimestampColumn());
    BCsvNumericColumn kwh = new BCsvNumericColumn();
    kwh.setIndex(1);
    // One decimal place; the first test checks that these facets reach the history config as
    // valueFacets.
    kwh.setFacets(BFacets.makeNumeric(1));
    device.getColumns().add("kwh", kwh);
    BCsvStringColumn site = new BCsvStringColumn();
    site.setIndex(2);
    device.getColumns().add("site", site);
  }

  private void meters() throws Exception
  {
    // Three hourly rows with kwh rising by 0.3 each, alternating between the north and south
    // sites.
    meters("2024/01/01 10:00:00,20,north\n2024/01/01 11:00:00,20.3,south\n2024/01/01 12:00:00,20.6,north\n");
  }

  /** An enabled history extension of the kwh column under the record source. */
  private BCsvHistoryExt ext(String historyName)
  {
    BCsvHistoryExt ext = new BCsvHistoryExt();
    ext.setEnabled(true);
    ext.setValueColumn("kwh");
    // With null the default name is kept, which the first test shows to be the device and column
    // name, Import_kwh.
    if (historyName != null) ext.setHistoryName(BFormat.make(historyName));
    // A null slot name lets the source choose one, so several extensions can sit side by side
    // under it.
    device.getRecords().getSource().add(null, ext);
    return ext;
  }

  @Test
  void recordsAreAppendedToAHistoryWithTheColumnFacets() throws Exception
  {
    meters();
    BCsvHistoryExt ext = ext(null);
    station.startStation();
    pollNow(device);
    assertEquals(List.of("10=20.0", "11=20.3", "12=20.6"), history("test", "Import_kwh"));
    assertEquals("/test/Import_kwh", ext.getHistory().encodeToString());
    BHistoryId id = BHistoryId.make("test", "Import_kwh");
    assertEquals(BFacets.makeNumeric(1), ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase()
      .getHistory(id).getConfig().get("valueFacets"));
  }

  @Test
  void changeToleranceAndDuplicateAndOlderRecordRules() throws Exception
  {
    // Two identical 10:00 rows, a third 10:00 row with 20.3, an 11:00 row, and finally an older
    // 09:00 row.
    meters("2024/01/01 10:00:00,20\n2024/01/01 10:00:00,20\n2024/01/01 10:00:00,20.3\n"
      + "2024/01/01 11:00:00,20.6\n2024/01/01 09:00:00,5\n");
    ext("all");
    ext("tolerance").setChangeTolerance(0.5);
    ext("sameTime").setIgnoreDuplicateTimestamps(true);
    ext("clear").setClearHistoryWhenOlder(true);
    station.startStation();
    pollNow(device);
    // The repeated 10:00,20 row leaves no second entry, and the older 09:00 row is still kept.
    assertEquals(List.of("9=5.0", "10=20.0", "10=20.3", "11=20.6"), history("test", "all"));
    // With a tolerance of 0.5, 20.3 is only 0.3 from 20 and is dropped, while 20.6 is 0.6 away and
    // is kept.
    assertEquals(List.of("9=5.0", "10=20.0", "11=20.6"), history("test", "tolerance"));
    // 20.3 is dropped because a value for 10:00 is already in the history.
    assertEquals(List.of("9=5.0", "10=20.0", "11=20.6"), history("test", "sameTime"));
    // The older 09:00 row clears what was written before it, so only that row remains.
    assertEquals(List.of("9=5.0"), history("test", "clear"));
  }

  @Test
  void intervalWritesTheCurrentValueOnItsTicket() throws Exception
  {
    meters();
    BCsvHistoryExt ext = ext("ticks");
    ext.setCov(false);
    // With change-of-value writing off and the extension disabled during the poll, nothing may be
    // written yet.
    ext.setEnabled(false);
    ext.setInterval(BRelTime.make(100));
    station.startStation();
    pollNow(device);
    assertNull(history("test", "ticks"));
    ext.setEnabled(true);
    waitFor(() -> history("test", "ticks") != null);
    Thread.sleep(300);
    // Once enabled, the 100 ms interval writes the current value, the last polled row (12:00,
    // 20.6). The extra 300 ms spans several more ticks, yet one entry remains, so a repeated tick
    // on the same record adds nothing.
    assertEquals(List.of("12=20.6"), history("test", "ticks"));
  }

  @Test
  void renameAndUpdateHistoryId() throws Exception
  {
    meters();
    BCsvHistoryExt ext = ext(null);
    station.startStation();
    pollNow(device);
    ext.setHistoryName(BFormat.make("renamed"));
    // Renaming moves the history: the old id is gone and the new one holds all three rows.
    assertNull(history("test", "Import_kwh"));
    assertEquals(3, history("test", "renamed").size());

    station.setStationName("plant");
    // The changed station name only reaches the history id once updateHistoryId is called.
    ext.updateHistoryId();
    assertEquals("/plant/renamed", ext.getHistory().encodeToString());
  }

  @Test
  void historyNamesAreMadeValidAndMayFollowTheRecord() throws Exception
  {
    meters();
    // "%valueColumn%" becomes kwh, and the spaces and colon are dropped. The leading digit gets an
    // underscore, giving "_1stmeterkwh".
    ext("1st meter: %valueColumn%");
    // With dynamic history, the site of each record picks the history: the 10:00 and 12:00 rows go
    // to north, and the 11:00 row goes to south.
    ext("%parent.site%").setDynamicHistory(true);
    station.startStation();
    pollNow(device);
    assertEquals(3, history("test", "_1stmeterkwh").size());
    assertEquals(List.of("10=20.0", "12=20.6"), history("test", "north"));
    assertEquals(List.of("11=20.3"), history("test", "south"));
  }

  @Test
  void aMissingColumnFaultsUntilARecordIsWritten() throws Exception
  {
    meters();
    BCsvHistoryExt ext = ext("faulty");
    ext.setValueColumn("missing");
    station.startStation();
    pollNow(device);
    assertTrue(ext.getStatus().isFault());
    // A missing column puts the extension in fault, with a cause that names NullPointerException.
    assertTrue(ext.getFaultCause().contains("NullPointerException"));
    ext.setValueColumn("kwh");
    pollNow(device);
    assertFalse(ext.getStatus().isFault());
    // The first poll wrote nothing, so after the fix the second poll's three rows are the whole
    // history.
    assertEquals(3, history("test", "faulty").size());
  }
}
