/*
 * Base class for the station tests. Before each test it points the station home at a JUnit
 * temporary folder and builds a station named test with one CSV network in the slot CsvNetwork;
 * after each test it stops that station. Subclasses add devices to network and call
 * station.startStation themselves. The helpers write input files into the home folder, wait on a
 * condition, run one poll to its end, and turn what a history or a records source produced into
 * strings that can be compared.
 */
package com.syravex.csv;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.HistoryCursor;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BStation;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A station in a temporary home with a CSV network, stopped after each test. */
public abstract class StationFixture
{
  /**
   * JUnit injects a new folder for each test; the file:^ ords in the tests resolve to files
   * written here.
   */
  @TempDir protected Path home;
  protected BStation station;
  protected BCsvNetwork network;

  @BeforeEach
  void makeStation()
  {
    // Set before the station is built, so every station made in a test uses this test's folder.
    Sys.setStationHome(home.toFile());
    station = new BStation("test");
    network = new BCsvNetwork();
    station.add("CsvNetwork", network);
  }

  @AfterEach
  void stopStation() { station.stopStation(); }

  protected File write(String name, String text) throws Exception
  {
    File f = home.resolve(name).toFile();
    Files.writeString(f.toPath(), text);
    return f;
  }

  /** A file import on a file under the station home, added to the network. */
  protected BCsvFileImport fileImport(String name, String file)
  {
    BCsvFileImport device = new BCsvFileImport();
    device.setFile(javax.baja.util.BFormat.make("file:^" + file));
    network.add(name, device);
    return device;
  }

  protected static void waitFor(BooleanSupplier condition) throws InterruptedException
  {
    // A ten-second deadline; the condition is checked every 10 ms, and on timeout an
    // AssertionError fails the test.
    long until = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > until) throw new AssertionError("timed out");
      Thread.sleep(10);
    }
  }

  /** Polls and waits for the poll to end. */
  protected static void pollNow(BAbstractImportDevice device) throws InterruptedException
  {
    // Clearing pollEnded first means a value left by an earlier poll cannot end the wait early.
    device.setPollEnded(javax.baja.sys.BAbsTime.NULL);
    device.poll();
    waitFor(() -> !device.getPollEnded().isNull());
  }

  /** Each record of the history /device/name as "hour=value", in time order; null when there is none. */
  protected static List<String> history(String device, String name)
  {
    BIHistory h = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase()
      .getHistory(BHistoryId.make(device, name));
    // Returns null, not an empty list, when no history exists under that id.
    if (h == null) return null;
    List<String> out = new ArrayList<>();
    // Null bounds query the whole history; the rows come back in time order.
    for (HistoryCursor c = h.timeQuery(null, null).cursor(); c.next(); )
      out.add(c.get().getTimestamp().getHour() + "=" + c.get().get("value").toString(null));
    return out;
  }

  /** Each record the source publishes, as "name=value" text of its column values. */
  protected static List<String> published(BComponent source)
  {
    // Copy-on-write, because events are added from worker threads while the test reads the list.
    List<String> out = new java.util.concurrent.CopyOnWriteArrayList<>();
    new Subscriber()
    {
      public void event(BComponentEvent e)
      {
        // Only fired topics that carry a component count; other events, such as property changes,
        // are ignored.
        if (e.getId() != BComponentEvent.TOPIC_FIRED || !(e.getValue() instanceof BComponent)) return;
        BComponent record = (BComponent)e.getValue();
        StringBuilder b = new StringBuilder();
        // The record's dynamic properties, in slot order, give the text, for example name=A
        // kwh=1.5.
        for (Property p : record.getDynamicPropertiesArray())
          b.append(b.length() > 0 ? " " : "").append(p.getName()).append('=').append(record.get(p).toString(null));
        out.add(b.toString());
      }
    }.subscribe(source);
    return out;
  }
}
