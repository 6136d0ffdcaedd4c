/*
 * Checks the CSV network as a station service. It registers itself as the service, a second
 * network is refused with a fault, async actions run on its worker threads, and a disabled device
 * does not poll. startedImport gives a started station with one single-column file import.
 */
package com.syravex.csv;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.baja.sys.Sys;

import org.junit.jupiter.api.Test;

class NetworkTest extends StationFixture
{
  private BCsvFileImport startedImport() throws Exception
  {
    write("a.csv", "1\n");
    BCsvFileImport device = fileImport("Import", "a.csv");
    device.getColumns().add("n", new com.syravex.csv.column.BCsvStringColumn());
    station.startStation();
    return device;
  }

  @Test
  void networkIsTheCsvServiceAndRunsAsyncActionsOnItsPool() throws Exception
  {
    BCsvFileImport device = startedImport();
    assertSame(network, Sys.getService(BCsvNetwork.TYPE));

    // A one-element array lets the anonymous subscriber store the name of the thread that
    // delivered the last event.
    String[] thread = new String[1];
    new javax.baja.sys.Subscriber()
    {
      public void event(javax.baja.sys.BComponentEvent e) { thread[0] = Thread.currentThread().getName(); }
    }.subscribe(device.getRecords().getSource());
    pollNow(device);
    // Record events arrive on a thread whose name starts with Csv Worker, not on the test thread.
    assertTrue(thread[0].startsWith("Csv Worker"), thread[0]);
  }

  @Test
  void secondNetworkIsRefused() throws Exception
  {
    BCsvNetwork second = new BCsvNetwork();
    station.add("Second", second);
    // The first network takes the service role; the second one is faulted while the station
    // starts.
    station.startStation();
    assertSame(network, Sys.getService(BCsvNetwork.TYPE));
    assertTrue(second.getStatus().isFault());
    assertEquals("Duplicate CsvNetwork", second.getFaultCause());
  }

  @Test
  void disabledNetworkAndDeviceDoNotPoll() throws Exception
  {
    BCsvFileImport device = startedImport();
    network.disable();
    assertFalse(network.getEnabled());
    network.enable();
    assertTrue(network.getEnabled());

    List<String> rows = published(device.getRecords().getSource());
    // Only the device is disabled; the network was turned off and on again above, so it is
    // enabled.
    device.disable();
    device.doPoll();
    // A disabled device's doPoll ends without setting pollEnded and publishes no rows.
    assertTrue(device.getPollEnded().isNull());
    assertTrue(rows.isEmpty());
  }
}
