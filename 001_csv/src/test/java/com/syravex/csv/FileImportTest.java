/*
 * Runs file imports inside a test station against CSV files written into the station home. Each
 * test builds the device, starts the station, polls, and then checks the rows published from the
 * records source, the poll row count, the resolved file name and the device status. The tests
 * cover the row rules, the poll trigger, a missing file, encoding, file deletion, file-name
 * formatting and quoted fields.
 */
package com.syravex.csv;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.column.BCsvNumericColumn;
import com.syravex.csv.column.BCsvStringColumn;

import java.util.List;

import org.junit.jupiter.api.Test;

class FileImportTest extends StationFixture
{
  private BCsvFileImport meters() throws Exception
  {
    // The header row is skipped by setSkipFirstNRows(1), and the blank line between A and B yields
    // no record, so three rows remain.
    write("meters.csv", "name,kwh\nA,1.5\n\nB,2\nC,3.25\n");
    BCsvFileImport device = fileImport("Import", "meters.csv");
    BCsvStringColumn name = new BCsvStringColumn();
    // kwh reads field 1 and name keeps its default index, which reads the first field.
    BCsvNumericColumn kwh = new BCsvNumericColumn();
    kwh.setIndex(1);
    device.getColumns().add("name", name);
    device.getColumns().add("kwh", kwh);
    device.setSkipFirstNRows(1);
    return device;
  }

  @Test
  void pollReadsEachRowThroughTheColumnsIntoRecords() throws Exception
  {
    BCsvFileImport device = meters();
    station.startStation();
    List<String> rows = published(device.getRecords().getSource());
    pollNow(device);
    // The text 2 comes back as 2.0 because it is read through the numeric column.
    assertEquals(List.of("name=A kwh=1.5", "name=B kwh=2.0", "name=C kwh=3.25"), rows);
    assertEquals(3, device.getPollRowCount());
    assertEquals("file:^meters.csv", device.getResolvedFile());
    assertFalse(device.getStatus().isDown());
    // After the poll, the source record holds the last row read.
    assertEquals("C", device.getRecords().getSource().get("name").toString(null));
  }

  @Test
  void firstAndLastRowRules() throws Exception
  {
    BCsvFileImport device = meters();
    station.startStation();
    List<String> rows = published(device.getRecords().getSource());
    // The same three-row file is used for both rules: first takes only A, and last takes only C.
    device.setIncludeRows(BCsvRowRule.first);
    pollNow(device);
    assertEquals(List.of("name=A kwh=1.5"), rows);
    rows.clear();
    device.setIncludeRows(BCsvRowRule.last);
    pollNow(device);
    assertEquals(List.of("name=C kwh=3.25"), rows);
  }

  @Test
  void pollIntervalTriggerPollsThroughPollLink() throws Exception
  {
    BCsvFileImport device = meters();
    station.startStation();
    List<String> rows = published(device.getRecords().getSource());
    // Triggering the interval reaches the poll through a link and not directly, so the test waits
    // for the rows instead of asserting at once.
    device.getPollInterval().trigger();
    waitFor(() -> rows.size() == 3);
  }

  @Test
  void missingFileIsNoDataUnlessFailIfNotFound() throws Exception
  {
    BCsvFileImport device = fileImport("Import", "missing.csv");
    device.getColumns().add("name", new BCsvStringColumn());
    station.startStation();
    pollNow(device);
    // Without failIfNotFound, a missing file counts as no data and the device stays up.
    assertFalse(device.getStatus().isDown());

    device.setFailIfNotFound(true);
    pollNow(device);
    assertTrue(device.getStatus().isDown());
    assertTrue(device.getHealth().getLastFailCause().contains("missing.csv"));
  }

  @Test
  void deleteFileAfterReadAndEncoding() throws Exception
  {
    // The file is written in ISO-8859-1 so that é is one byte; decoding it as UTF-8 would not give
    // café.
    java.nio.file.Files.write(home.resolve("latin.csv"), "caf\u00e9\n".getBytes("ISO-8859-1"));
    BCsvFileImport device = fileImport("Import", "latin.csv");
    device.getColumns().add("word", new BCsvStringColumn());
    device.setEncoding("ISO-8859-1");
    device.setDeleteFile(true);
    station.startStation();
    List<String> rows = published(device.getRecords().getSource());
    pollNow(device);
    assertEquals(List.of("word=caf\u00e9"), rows);
    assertFalse(home.resolve("latin.csv").toFile().exists());
  }

  @Test
  void resolveFileFormatsThePattern() throws Exception
  {
    BCsvFileImport device = fileImport("Import", "x.csv");
    station.startStation();
    // Setting the file while running re-resolves it at once: %name% gives the device name Import,
    // and %time(yyyy)% gives the current year.
    device.setFile(javax.baja.util.BFormat.make("file:^%name%-%time(yyyy)%.csv"));
    String year = new java.text.SimpleDateFormat("yyyy").format(new java.util.Date());
    assertEquals("file:^Import-" + year + ".csv", device.getResolvedFile());
  }

  @Test
  void deleteFileDeletesTheFileThatWasRead() throws Exception
  {
    // The pattern formats to data0.csv at open and to data2.csv once the two rows are counted.
    write("data0.csv", "A\nB\n");
    write("data2.csv", "C\n");
    BCsvFileImport device = fileImport("Import", "data%pollRowCount%.csv");
    device.getColumns().add("name", new BCsvStringColumn());
    device.setDeleteFile(true);
    station.startStation();
    pollNow(device);
    assertFalse(device.getStatus().isDown());
    // This checks that the deleted file is the one that was opened, not the name the pattern
    // formats to after the read.
    assertFalse(home.resolve("data0.csv").toFile().exists());
    assertTrue(home.resolve("data2.csv").toFile().exists());
  }

  @Test
  void emptyQuotedFieldIsEmpty() throws Exception
  {
    write("q.csv", "\"\",\"a\"\"b\"\n");
    BCsvFileImport device = fileImport("Import", "q.csv");
    BCsvStringColumn quote = new BCsvStringColumn();
    quote.setIndex(1);
    device.getColumns().add("name", new BCsvStringColumn());
    device.getColumns().add("quote", quote);
    station.startStation();
    List<String> rows = published(device.getRecords().getSource());
    pollNow(device);
    // An empty quoted field gives an empty value, and the doubled quote inside a quoted field
    // gives one quote.
    assertEquals(List.of("name= quote=a\"b"), rows);
  }
}
