/*
 * Tests the time conversion blocks and the earliest/latest and shortest/longest blocks. The first
 * test checks each block's output once the station starts. The second shows that updates before
 * start and input changes after start recompute the outputs, and that addInput appends a new In
 * slot. The last checks that an unset input time gives a null output.
 */
package com.syravex.csv.time;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.StationFixture;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.BRelTime;

import org.junit.jupiter.api.Test;

class TimeBlocksTest extends StationFixture
{
  /**
   * 14:30 on 5 March 2024, the main input.
   */
  private static final BAbsTime T = BAbsTime.make(2024, BMonth.march, 5, 14, 30);
  /**
   * 08:00 on 1 January 2024, earlier than T, for the earliest/latest comparisons.
   */
  private static final BAbsTime EARLY = BAbsTime.make(2024, BMonth.january, 1, 8, 0);

  @Test
  void eachBlockComputesItsOutputsWhenStarted() throws Exception
  {
    BStartOfDay start = new BStartOfDay();
    BEndOfDay end = new BEndOfDay();
    BTimeToNumeric toNumeric = new BTimeToNumeric();
    BNumericToTime toTime = new BNumericToTime();
    BDurationToNumeric durationToNumeric = new BDurationToNumeric();
    BNumericToDuration toDuration = new BNumericToDuration();
    BEarliestLatest times = new BEarliestLatest();
    BShortestLongest durations = new BShortestLongest();
    start.setIn(T);
    end.setIn(T);
    toNumeric.setIn(T);
    // T's milliseconds as a number, so converting back must give T exactly.
    toTime.setIn(new BStatusNumeric(T.getMillis()));
    durationToNumeric.setIn(BRelTime.makeMinutes(2));
    // 90000 ms, which is 1 min 30 s.
    toDuration.setIn(new BStatusNumeric(90000));
    times.setIn(T);
    times.setIn1(EARLY);
    durations.setIn(BRelTime.makeMinutes(2));
    durations.setIn1(BRelTime.makeSeconds(5));
    station.add("start", start);
    station.add("end", end);
    station.add("toNumeric", toNumeric);
    station.add("toTime", toTime);
    station.add("durationToNumeric", durationToNumeric);
    station.add("toDuration", toDuration);
    station.add("times", times);
    station.add("durations", durations);
    // No block is updated explicitly; starting the station computes every output checked below.
    station.startStation();

    assertEquals(BAbsTime.make(2024, BMonth.march, 5), start.getOut());
    // The end of day is the day's last millisecond, 23:59:59.999.
    assertEquals(BAbsTime.make(2024, BMonth.march, 5, 23, 59, 59, 999), end.getOut());
    assertEquals((double)T.getMillis(), toNumeric.getOut().getValue());
    assertEquals(T, toTime.getOut());
    assertEquals(120000.0, durationToNumeric.getOut().getValue());
    assertEquals(BRelTime.make(90000), toDuration.getOut());
    assertEquals(EARLY, times.getEarliest());
    assertEquals(T, times.getLatest());
    assertEquals(BRelTime.makeSeconds(5), durations.getShortest());
    assertEquals(BRelTime.makeMinutes(2), durations.getLongest());
  }

  @Test
  void changedInputsUpdateAndAddInputNumbersTheNewInput() throws Exception
  {
    BStartOfDay start = new BStartOfDay();
    BEarliestLatest times = new BEarliestLatest();
    BShortestLongest durations = new BShortestLongest();
    station.add("start", start);
    station.add("times", times);
    station.add("durations", durations);
    start.setIn(T);
    // Before the station starts, update() computes the output directly.
    start.update();
    assertEquals(BAbsTime.make(2024, BMonth.march, 5), start.getOut());

    station.startStation();
    // Once running, setting the input recomputes the output at once.
    start.setIn(EARLY);
    assertEquals(BAbsTime.make(2024, BMonth.january, 1), start.getOut());
    times.addInput();
    // addInput appends the next numbered slot, In2, after In and In1.
    times.set("In2", EARLY);
    assertEquals(EARLY, times.getEarliest());
    // The unset In and In1 do not take part, so EARLY is both earliest and latest.
    assertEquals(EARLY, times.getLatest());
    durations.addInput();
    durations.set("In2", BRelTime.makeHours(1));
    // For durations, the unset inputs keep BRelTime.DEFAULT and do count, so it is the shortest
    // and one hour the longest.
    assertEquals(BRelTime.DEFAULT, durations.getShortest());
    assertEquals(BRelTime.makeHours(1), durations.getLongest());

    BNumericToTime toTime = new BNumericToTime();
    station.add("toTime", toTime);
    // Added to a running station with no input, the numeric-to-time block gives a null time.
    assertTrue(toTime.getOut().isNull());
    toTime.setIn(new BStatusNumeric(EARLY.getMillis()));
    assertEquals(EARLY, toTime.getOut());
  }

  @Test
  void nullInputTimeGivesNullOutput() throws Exception
  {
    BStartOfDay start = new BStartOfDay();
    BEndOfDay end = new BEndOfDay();
    station.add("start", start);
    station.add("end", end);
    station.startStation();
    // Both day blocks map their null default input to a null output.
    assertTrue(start.getOut().isNull());
    assertTrue(end.getOut().isNull());
  }
}
