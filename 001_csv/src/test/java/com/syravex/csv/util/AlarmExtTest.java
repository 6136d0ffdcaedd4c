/*
 * Tests the alarm components: an alarm extension under a numeric filter that receives every record
 * from a file import's record source, a triggered alert, and a triggered boolean with a timed
 * window. meters builds the device and filter, and alarmExt adds extensions to the filter before
 * the station starts. alarms reads back the records that the station's alarm service holds for a
 * given component. The alarm-extension tests poll the device once so that each row passes through
 * the filter.
 */
package com.syravex.csv.util;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.BCsvFileImport;
import com.syravex.csv.StationFixture;
import com.syravex.csv.column.BCsvNumericColumn;
import com.syravex.csv.column.BCsvStringColumn;
import com.syravex.csv.filter.BCsvFilter;
import com.syravex.csv.filter.BCsvNumericFilter;
import com.syravex.csv.filter.BCsvNumericRule;
import com.syravex.csv.filter.BCsvRecordSource;

import java.util.ArrayList;
import java.util.List;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.Test;

class AlarmExtTest extends StationFixture
{
  private BCsvFileImport device;
  private BCsvNumericFilter big;

  /** A file import whose records with kwh above 1.5 pass a filter linked to the record source. */
  private void meters() throws Exception
  {
    // With the filter set to greater than 1.5, Alpha (exactly 1.5) is rejected, while Beta (2) and
    // Gamma (3.25) pass.
    write("m.csv", "Alpha,1.5\nBeta,2\nGamma,3.25\n");
    device = fileImport("Import", "m.csv");
    device.getColumns().add("name", new BCsvStringColumn());
    BCsvNumericColumn kwh = new BCsvNumericColumn();
    // Index 1 reads the second field; the name column keeps its default index.
    kwh.setIndex(1);
    device.getColumns().add("kwh", kwh);
    big = new BCsvNumericFilter();
    big.setColumn("kwh");
    big.setRule(BCsvNumericRule.greaterThan);
    big.setValue(1.5);
    device.getRecords().add("big", big);
    // This link feeds each new record from the source into the filter's recordIn. Without it the
    // filter receives nothing and no alarm is raised.
    big.linkTo(null, device.getRecords().getSource(), BCsvRecordSource.newRecord, BCsvFilter.recordIn);
  }

  /**
   * The extension is added as a child of the filter, so it sees the records the filter accepts.
   * The rule decides what happens when one of its alarms is already open.
   */
  private BCsvAlarmExt alarmExt(String name, BCsvAlarmRule rule)
  {
    BCsvAlarmExt ext = new BCsvAlarmExt();
    ext.setEnabled(true);
    ext.setDuplicateAlarms(rule);
    big.add(name, ext);
    return ext;
  }

  /** The alarms the station's alarm service keeps from the component. */
  private static List<BAlarmRecord> alarms(BComponent from)
  {
    List<BAlarmRecord> out = new ArrayList<>();
    for (BAlarmRecord r : ((BAlarmService)Sys.getService(BAlarmService.TYPE)).getAlarmDb().getRecords())
      if (r.getSource().equals(BOrdList.make(from.getSlotPathOrd()))) out.add(r);
    return out;
  }

  private static String data(BAlarmRecord r, String key) { return r.getAlarmFacet(key).toString(null); }

  @Test
  void acceptedRecordsRaiseAnAlarmThatIsUpdated() throws Exception
  {
    meters();
    // With the update rule, Gamma updates the alarm Beta opened instead of adding one, which
    // leaves a single record carrying Gamma's name.
    BCsvAlarmExt ext = alarmExt("alarm", BCsvAlarmRule.update);
    ext.setAlarmPriority(20);
    station.startStation();
    pollNow(device);
    List<BAlarmRecord> alarms = alarms(ext);
    assertEquals(1, alarms.size());
    BAlarmRecord r = alarms.get(0);
    assertEquals("Gamma", data(r, "name"));
    // The message text is the filter's slot name, "big".
    assertEquals("big", data(r, "msgText"));
    assertEquals(20, r.getPriority());
    // No alarm class was set, so the default class is used.
    assertEquals("defaultAlarmClass", r.getAlarmClass());
    assertEquals(BSourceState.alert, r.getSourceState());
  }

  @Test
  void duplicateAlarmRulesDisabledExtAndAck() throws Exception
  {
    meters();
    BCsvAlarmExt fresh = alarmExt("fresh", BCsvAlarmRule.newAlarm);
    BCsvAlarmExt ignore = alarmExt("ignore", BCsvAlarmRule.ignore);
    BCsvAlarmExt off = alarmExt("off", BCsvAlarmRule.update);
    off.setEnabled(false);
    station.startStation();
    pollNow(device);
    // The newAlarm rule keeps one record per accepted row, Beta then Gamma. The ignore rule keeps
    // only Beta because its alarm was still open when Gamma arrived. The disabled extension raises
    // nothing.
    assertEquals(List.of("Beta", "Gamma"), alarms(fresh).stream().map(r -> data(r, "name")).toList());
    assertEquals(List.of("Beta"), alarms(ignore).stream().map(r -> data(r, "name")).toList());
    assertEquals(List.of(), alarms(off));

    // After the acknowledgement the alarm is acked and back to normal, so ignore has no open alarm
    // and the next alarm() adds a second record.
    ignore.ackAlarm(alarms(ignore).get(0));
    BAlarmRecord acked = alarms(ignore).get(0);
    assertEquals(BAckState.acked, acked.getAckState());
    assertEquals(BSourceState.normal, acked.getSourceState());
    ignore.alarm();
    assertEquals(2, alarms(ignore).size());
  }

  @Test
  void triggeredAlertRoutesOncePerUniqueKey() throws Exception
  {
    BCsvTriggeredAlert alert = new BCsvTriggeredAlert();
    alert.setEnabled(true);
    // With useUniqueKey set, the columnName in the alarm data is the key. A second alarm() with
    // the same key adds nothing, while a new key adds a record.
    alert.setUseUniqueKey(true);
    alert.setAlarmData(BFacets.make("columnName", "kwh"));
    station.add("alert", alert);
    station.startStation();
    alert.alarm();
    alert.alarm();
    assertEquals(1, alarms(alert).size());
    // The alarm data carries the key under uniqueKey, here the columnName value "kwh".
    assertEquals("kwh", data(alarms(alert).get(0), "uniqueKey"));
    alert.setAlarmData(BFacets.make("columnName", "name"));
    alert.alarm();
    assertEquals(2, alarms(alert).size());

    alert.ackAlarm(alarms(alert).get(0));
    assertEquals(BAckState.acked, alarms(alert).get(0).getAckState());
    alert.setEnabled(false);
    // While disabled, alarm() adds no record, so the count stays at 2.
    alert.alarm();
    assertEquals(2, alarms(alert).size());
  }

  @Test
  void triggeredBooleanIsTrueForItsDuration() throws Exception
  {
    BCsvTriggeredBoolean b = new BCsvTriggeredBoolean();
    b.setDuration(BRelTime.make(200));
    station.add("pulse", b);
    station.startStation();
    b.activate();
    assertTrue(b.getOut().getValue());
    // During the window, expires lies at or after the current time.
    assertFalse(b.getExpires().isBefore(Clock.time()));
    waitFor(() -> !b.getOut().getValue());
    // When the window ends, out turns false and expires is cleared to null.
    assertTrue(b.getExpires().isNull());

    b.setDuration(BRelTime.makeMinutes(1));
    b.activate();
    // cancel ends the one-minute window at once rather than waiting for it to run out.
    b.cancel();
    assertFalse(b.getOut().getValue());

    // A ticket left from before a stop does not end the window of an activation after the start.
    b.setDuration(BRelTime.make(200));
    b.activate();
    // Removing and re-adding the component stops and starts it while the 200 ms ticket is still
    // pending.
    station.remove("pulse");
    station.add("pulse", b);
    b.setDuration(BRelTime.makeMinutes(1));
    b.activate();
    // 400 ms is twice the old window, so the old ticket would have fired by now; out must still be
    // true inside the new one-minute window.
    Thread.sleep(400);
    assertTrue(b.getOut().getValue());
  }

  @Test
  void triggeredBooleanStartedInsideItsWindowStillExpires() throws Exception
  {
    // As saved by a station that stopped while the window was running.
    BCsvTriggeredBoolean b = new BCsvTriggeredBoolean();
    // Expires is set 200 ms ahead and out is set to true before the station starts, so on start
    // the component must finish the window that remains.
    b.setExpires(Clock.time().add(BRelTime.make(200)));
    b.setOut(new javax.baja.status.BStatusBoolean(true));
    station.add("pulse", b);
    station.startStation();
    assertTrue(b.getOut().getValue());
    waitFor(() -> !b.getOut().getValue());
    assertTrue(b.getExpires().isNull());
  }
}
