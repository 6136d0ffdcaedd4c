/*
 * Runs the column discovery job on a file import and reads its results. There is one result for
 * each field position, holding that field's text from the first three rows. The job ends in the
 * failed state when the file is missing and the import is set to fail on that.
 */
package com.syravex.csv.column;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.BCsvFileImport;
import com.syravex.csv.StationFixture;

import javax.baja.job.BJobState;

import org.junit.jupiter.api.Test;

class DiscoveryTest extends StationFixture
{
  @Test
  void discoveryJobSamplesOneResultPerField() throws Exception
  {
    // After one skipped line, three rows remain; the widest has three fields, so there are three
    // results.
    write("d.csv", "skip me\nid,temp\n1,20.5,extra\n2,21\n");
    BCsvFileImport device = fileImport("Import", "d.csv");
    device.setSkipFirstNRows(1);
    station.startStation();

    // submitDiscoveryJob gives an ord to the job, and get() resolves it to the job itself.
    BCsvColumnDiscoveryJob job = (BCsvColumnDiscoveryJob)device.getColumns().submitDiscoveryJob().get();
    assertTrue(job.join(10000));
    assertEquals(BJobState.success, job.getJobState());
    BCsvColumnDiscoveryResult[] results =
      (BCsvColumnDiscoveryResult[])job.getResults().getChildren(BCsvColumnDiscoveryResult.class);
    assertEquals(3, results.length);
    // Result 1 holds the second field of each row: temp, 20.5 and 21.
    assertEquals("temp", results[1].getFirstRow());
    assertEquals("20.5", results[1].getSecondRow());
    assertEquals("21", results[1].getThirdRow());
    assertEquals(2, results[2].getColumnIndex());
    // A row without the third field gives an empty string in that position.
    assertEquals("", results[2].getThirdRow());
  }

  @Test
  void discoveryOfAMissingFileFails() throws Exception
  {
    BCsvFileImport device = fileImport("Import", "none.csv");
    // With failIfNotFound set, the missing file fails the job instead of letting it succeed.
    device.setFailIfNotFound(true);
    station.startStation();
    BCsvColumnDiscoveryJob job = (BCsvColumnDiscoveryJob)device.getColumns().submitDiscoveryJob().get();
    assertTrue(job.join(10000));
    assertEquals(BJobState.failed, job.getJobState());
  }
}
