/*
 * Tests the one-shot importer, which reads timestamp,value lines from a file into a numeric
 * history on the started station. The first run creates the history, and a second run on another
 * file appends to the same one. A line whose date does not parse makes run throw.
 */
package com.syravex.csv.util;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.StationFixture;

import java.util.List;

import javax.baja.history.BHistoryId;
import javax.baja.naming.BOrd;

import org.junit.jupiter.api.Test;

class ImportTest extends StationFixture
{
  @Test
  void runReadsTimestampValueLinesIntoANumericHistoryAndAgainOntoTheExistingOne() throws Exception
  {
    write("old.csv", "2024-01-01 10:00,1.5\n2024-01-01 11:00,2\n");
    BCsvImport importer = new BCsvImport();
    importer.setFile(BOrd.make("file:^old.csv"));
    importer.setId(BHistoryId.make("test", "meter"));
    // Every line's first field must match this pattern: "2024-01-01 10:00" does, "10:00 on Monday"
    // does not.
    importer.setDateFormat("yyyy-MM-dd HH:mm");
    station.add("import", importer);
    station.startStation();
    importer.run();
    assertEquals(List.of("10=1.5", "11=2.0"), history("test", "meter"));

    write("new.csv", "2024-01-01 12:00,3.25\n");
    importer.setFile(BOrd.make("file:^new.csv"));
    // Same history id, so the 12:00 row is appended after the two rows from the first run.
    importer.run();
    assertEquals(List.of("10=1.5", "11=2.0", "12=3.25"), history("test", "meter"));

    // A line whose date does not match the format fails the action for its caller.
    write("bad.csv", "2024-01-01 13:00,4\n10:00 on Monday,5\n");
    importer.setFile(BOrd.make("file:^bad.csv"));
    assertThrows(RuntimeException.class, importer::run);
  }
}
