/*
 * Tests the record filters that sit under an import's records, fed from the record source's
 * newRecord topic. The fixture reads a three-line meter file through five columns. Each filter
 * type's rules are checked by listening to the recordAccepted and recordRejected topics during a
 * poll. Filters are linked before the station starts, so a single pollNow feeds every filter in a
 * test. Other tests cover filter folders, timestamp state and reset, CSV histories and fault
 * handling.
 */
package com.syravex.csv.filter;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.BCsvFileImport;
import com.syravex.csv.StationFixture;
import com.syravex.csv.column.BCsvBooleanColumn;
import com.syravex.csv.column.BCsvEnumColumn;
import com.syravex.csv.column.BCsvNumericColumn;
import com.syravex.csv.column.BCsvStringColumn;
import com.syravex.csv.column.BCsvTimestampColumn;

import java.util.List;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BMonth;
import javax.baja.sys.Subscriber;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FiltersTest extends StationFixture
{
  /**
   * The import reading m.csv, rebuilt for each test.
   */
  private BCsvFileImport device;
  /**
   * The records' source, whose newRecord topic every filter links from.
   */
  private BCsvRecordSource source;

  @BeforeEach
  void meters() throws Exception
  {
    // Three records: kwh 1.5, 2 and 3.25; on true, false, true; month may, june, may; and times
    // 10:00, 09:00 and 11:00, so Beta is the oldest though read second.
    write("m.csv", "Alpha,1.5,true,may,2024/01/01 10:00:00\nBeta,2,false,june,2024/01/01 09:00:00\n"
      + "Gamma,3.25,true,may,2024/01/01 11:00:00\n");
    device = fileImport("Import", "m.csv");
    BComponent cols = device.getColumns();
    // The name column keeps its default index and reads the first field, as the Alpha, Beta, Gamma
    // names show.
    cols.add("name", new BCsvStringColumn());
    cols.add("kwh", column(new BCsvNumericColumn(), 1));
    cols.add("on", column(new BCsvBooleanColumn(), 2));
    cols.add("month", column(new BCsvEnumColumn(), 3));
    cols.add("timestamp", column(new BCsvTimestampColumn(), 4));
    source = device.getRecords().getSource();
  }

  /**
   * Parameter and return type are BCsvStringColumn, so every column type passed here must extend
   * it.
   */
  private static BCsvStringColumn column(BCsvStringColumn c, int index) { c.setIndex(index); return c; }

  /** Adds the filter beside the record source, linked from its newRecord as the wire sheet links. */
  private <F extends BCsvFilter> F linked(BComponent parent, F f, BComponent from)
  {
    // A null name lets the parent choose one, so any number of filters can be added.
    parent.add(null, f);
    f.linkTo(null, from, BCsvRecordSource.newRecord, BCsvFilter.recordIn);
    return f;
  }

  /** The names of the records the component fires on the topic. */
  static List<String> names(BComponent c, String topic)
  {
    // Events may be fired on another thread while the test reads the list, so a copy-on-write list
    // is used.
    List<String> out = new java.util.concurrent.CopyOnWriteArrayList<>();
    new Subscriber()
    {
      public void event(BComponentEvent e)
      {
        // Only fired topics with the wanted slot name count, and each payload is a record
        // component whose name column supplies the entry.
        if (e.getId() == BComponentEvent.TOPIC_FIRED && e.getSlot().getName().equals(topic))
          out.add(((BComponent)e.getValue()).get("name").toString(null));
      }
    }.subscribe(c);
    return out;
  }

  /**
   * Subscribed at link time, before the station starts, so records from the first poll are seen.
   */
  private List<String> accepts(BCsvFilter f) { return names(linked(device.getRecords(), f, source), "recordAccepted"); }

  @Test
  void stringFilterLinkedToTheRecordSourceAcceptsAndRejects() throws Exception
  {
    BCsvStringFilter f = linked(device.getRecords(), new BCsvStringFilter(), source);
    f.setColumn("name");
    f.setValue("Beta");
    station.startStation();
    List<String> in = names(f, "recordAccepted"), out = names(f, "recordRejected");
    pollNow(device);
    assertEquals(List.of("Beta"), in);
    assertEquals(List.of("Alpha", "Gamma"), out);
    // The filter carries the columns of the record it last accepted, so kwh is Beta's 2.0, not
    // Gamma's 3.25.
    assertEquals(2.0, ((BStatusNumeric)f.get("kwh")).getValue());
  }

  @Test
  void eachStringRule() throws Exception
  {
    Object[][] cases = {
      { BCsvStringRule.equals, "Beta", "[Beta]" }, { BCsvStringRule.equalsIgnoreCase, "beta", "[Beta]" },
      { BCsvStringRule.notEqual, "Beta", "[Alpha, Gamma]" }, { BCsvStringRule.notEqualIgnoreCase, "BETA", "[Alpha, Gamma]" },
      { BCsvStringRule.startsWith, "Al", "[Alpha]" }, { BCsvStringRule.endsWith, "ta", "[Beta]" },
      { BCsvStringRule.contains, "amm", "[Gamma]" }, { BCsvStringRule.in, "Alpha,Gamma", "[Alpha, Gamma]" },
      { BCsvStringRule.in, "Alphas, Gamma", "[Gamma]" } };
    List<List<String>> got = new java.util.ArrayList<>();
    for (Object[] c : cases)
    {
      BCsvStringFilter f = new BCsvStringFilter();
      f.setColumn("name");
      f.setRule((BCsvStringRule)c[0]);
      f.setValue((String)c[1]);
      got.add(accepts(f));
    }
    station.startStation();
    pollNow(device);
    for (int i = 0; i < cases.length; i++) assertEquals(cases[i][2], got.get(i).toString(), cases[i][0].toString());
  }

  @Test
  void numericAndNumericSetRules() throws Exception
  {
    Object[][] cases = {
      { BCsvNumericRule.equals, "[Beta]" }, { BCsvNumericRule.greaterThan, "[Gamma]" },
      { BCsvNumericRule.greaterThanEqualTo, "[Beta, Gamma]" }, { BCsvNumericRule.lessThan, "[Alpha]" },
      { BCsvNumericRule.lessThanEqualTo, "[Alpha, Beta]" }, { BCsvNumericRule.notEqual, "[Alpha, Gamma]" } };
    List<List<String>> got = new java.util.ArrayList<>();
    for (Object[] c : cases)
    {
      BCsvNumericFilter f = new BCsvNumericFilter();
      f.setColumn("kwh");
      f.setRule((BCsvNumericRule)c[0]);
      // Compared with 2 as the rule requires: equals accepts only Beta, lessThan only Alpha's 1.5
      // and greaterThan only Gamma's 3.25.
      f.setValue(2);
      got.add(accepts(f));
    }
    BCsvNumericSetFilter in = new BCsvNumericSetFilter(), notIn = new BCsvNumericSetFilter();
    in.setColumn("kwh");
    // Set values parse with or without spaces after the commas.
    in.setValue("3.25, 1.5");
    notIn.setColumn("kwh");
    notIn.setValue("3.25,1.5");
    notIn.setRule(BCsvSetRule.notIn);
    List<String> inNames = accepts(in), notInNames = accepts(notIn);
    station.startStation();
    pollNow(device);
    for (int i = 0; i < cases.length; i++) assertEquals(cases[i][1], got.get(i).toString(), cases[i][0].toString());
    assertEquals(List.of("Alpha", "Gamma"), inNames);
    assertEquals(List.of("Beta"), notInNames);
  }

  @Test
  void booleanAndEnumFilters() throws Exception
  {
    BCsvBooleanFilter on = new BCsvBooleanFilter();
    on.setColumn("on");
    BCsvEnumFilter may = new BCsvEnumFilter(), notMay = new BCsvEnumFilter();
    may.setColumn("month");
    notMay.setColumn("month");
    // With notEqual the enum filter keeps only Beta, whose month is june.
    notMay.setRule(BCsvGenericRule.notEqual);
    List<String> onNames = accepts(on), mayNames = accepts(may), notMayNames = accepts(notMay);
    station.startStation();
    pollNow(device);
    assertEquals(List.of("Alpha", "Gamma"), onNames);
    assertEquals(List.of("Alpha", "Gamma"), mayNames);
    assertEquals(List.of("Beta"), notMayNames);
  }

  @Test
  void timestampRulesAndResetAllTimestamps() throws Exception
  {
    BCsvTimestampFilter newer = new BCsvTimestampFilter(), equalToo = new BCsvTimestampFilter();
    BCsvTimestampFilter all = new BCsvTimestampFilter();
    equalToo.setRule(BCsvTimestampRule.ignoreEqualOrOlder);
    all.setRule(BCsvTimestampRule.ignoreNone);
    List<String> newerNames = accepts(newer), equalNames = accepts(equalToo), allNames = accepts(all);
    station.startStation();
    pollNow(device);
    // Two polls of the same file send six records to ignoreNone. Under the default rule, the first
    // poll accepts Alpha 10:00, rejects Beta 09:00 and accepts Gamma 11:00. In the second poll,
    // only Gamma, equal to the stored 11:00, passes again. ignoreEqualOrOlder rejects that equal
    // Gamma too.
    pollNow(device);
    assertEquals(6, allNames.size());
    assertEquals(List.of("Alpha", "Gamma", "Gamma"), newerNames);
    assertEquals(List.of("Alpha", "Gamma"), equalNames);

    // Resetting clears every stored timestamp, so on the next poll Alpha and Gamma count as new
    // again.
    device.getRecords().resetAllTimestamps();
    assertTrue(newer.getTimestamp().isNull());
    pollNow(device);
    assertEquals(List.of("Alpha", "Gamma", "Alpha", "Gamma"), equalNames);
  }

  @Test
  void timestampFilterOnANamedColumnAddedToARunningDevice() throws Exception
  {
    // A second timestamp column reading the same field; the filter is pointed at it by name.
    device.getColumns().add("readAt", column(new BCsvTimestampColumn(), 4));
    station.startStation();
    // The filter is created and linked only after the station started.
    BCsvTimestampFilter f = new BCsvTimestampFilter();
    f.setColumn("readAt");
    List<String> in = accepts(f), out = names(f, "recordRejected");
    pollNow(device);
    assertFalse(f.getStatus().isFault(), f.getFaultCause());
    assertEquals(List.of("Alpha", "Gamma"), in);
    assertEquals(List.of("Beta"), out);
  }

  @Test
  void timestampBuilderBuildsTheTimeFromColumns() throws Exception
  {
    BCsvTimestampBuilder b = new BCsvTimestampBuilder();
    // The time comes from each record's month column: Alpha May 15 is accepted, Beta June 15 is
    // newer and accepted, and Gamma May 15 is older and rejected, leaving June as the stored
    // month.
    b.setTimeFormat("2024/%month%/15 0");
    List<String> names = accepts(b);
    station.startStation();
    pollNow(device);
    assertEquals(List.of("Alpha", "Beta"), names);
    assertEquals(BMonth.june, b.getTimestamp().getMonth());
  }

  @Test
  void filterFolderPassesRecordsThroughItsInAndOut() throws Exception
  {
    BCsvFilterFolder folder = new BCsvFilterFolder();
    device.getRecords().add("folder", folder);
    // Records enter through the folder's recordIn and reach the inner filter from the folder's In
    // component; its results reach the folder's own topics through Out.
    folder.linkTo(null, source, BCsvRecordSource.newRecord, BCsvFilterFolder.recordIn);
    BCsvNumericFilter big = linked(folder, new BCsvNumericFilter(), folder.getIn());
    big.setColumn("kwh");
    big.setRule(BCsvNumericRule.greaterThan);
    // greaterThan 1.5 accepts Beta 2 and Gamma 3.25 and rejects Alpha 1.5.
    big.setValue(1.5);
    folder.getOut().linkTo(null, big, BCsvFilter.recordAccepted, BCsvFilterOut.folderAccepts);
    folder.getOut().linkTo(null, big, BCsvFilter.recordRejected, BCsvFilterOut.folderRejects);
    station.startStation();
    List<String> in = names(folder, "recordAccepted"), out = names(folder, "recordRejected");
    pollNow(device);
    assertEquals(List.of("Beta", "Gamma"), in);
    assertEquals(List.of("Alpha"), out);
  }

  @Test
  void trendAllThenEnableAllHistoriesWritesEveryColumn() throws Exception
  {
    station.startStation();
    // One poll first, so the source has records before trendAll adds an extension such as kwhExt
    // for each column.
    pollNow(device);
    source.trendAll();
    assertNotNull(source.get("kwhExt"));
    device.getRecords().enableAllCsvHistories();
    pollNow(device);
    // History entries come in timestamp order, Beta 09:00, Alpha 10:00 and Gamma 11:00, not file
    // order.
    assertEquals(List.of("9=2.0", "10=1.5", "11=3.25"), history("test", "Import_kwh"));
    assertEquals(List.of("9=Beta", "10=Alpha", "11=Gamma"), history("test", "Import_name"));

    device.getRecords().disableAllCsvHistories();
    pollNow(device);
    // After disabling, another poll adds nothing, so kwh keeps its three entries.
    assertEquals(3, history("test", "Import_kwh").size());
  }

  @Test
  void missingColumnFaultsUntilTheNextGoodRecordAndABadSetEntryIsLogged() throws Exception
  {
    BCsvBooleanFilter f = new BCsvBooleanFilter();
    f.setColumn("missing");
    List<String> names = accepts(f);
    BCsvNumericSetFilter set = new BCsvNumericSetFilter();
    set.setColumn("kwh");
    set.setValue("1.5,x");
    List<String> in = accepts(set), out = names(set, "recordRejected");
    station.startStation();
    pollNow(device);
    // The filter faults when its column does not exist, and its string form is the fault cause.
    assertTrue(f.getStatus().isFault());
    assertEquals(f.getFaultCause(), f.toString(null));
    f.setColumn("on");
    // The fault clears on the first poll that finds the column, and only this poll's records,
    // Alpha and Gamma, are accepted.
    pollNow(device);
    assertFalse(f.getStatus().isFault());
    assertEquals("", f.getFaultCause());
    assertEquals(List.of("Alpha", "Gamma"), names);
    // The set with the unparsable entry x neither accepts nor rejects any record, not even Alpha's
    // 1.5, and it does not fault.
    assertEquals(List.of(), in);
    assertEquals(List.of(), out);
    assertFalse(set.getStatus().isFault());
  }
}
