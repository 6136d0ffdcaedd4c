/*
 * Tests the history export. Each test creates histories in the station's history database and
 * selects them through descriptors on a BCsvHistoryExport. It then exports them for a named or
 * encoded time range through the file, FTP, URL, e-mail or servlet extension. The shared export
 * field is set by start, which also starts the station, so start or startWithA must run before
 * history, descriptor or any export helper. exportNow sets the range, fires the action and waits
 * for a new health time; failCause and toFile build on it. Beyond delivery, the tests cover
 * merging by timestamp, zipping when merge is off, a legacy flag, discovery with file-name
 * clashes, and the inclusive bounds of every range type.
 */
package com.syravex.csv.export.history;

import static java.time.temporal.ChronoUnit.DAYS;
import static java.time.temporal.ChronoUnit.HOURS;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import com.syravex.csv.BCsvFileImport;
import com.syravex.csv.LoopbackFtp;
import com.syravex.csv.LoopbackPosts;
import com.syravex.csv.StationFixture;
import com.syravex.csv.column.BCsvNumericColumn;
import com.syravex.csv.column.BCsvTimestampColumn;
import com.syravex.csv.util.BCsvHistoryExt;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jakarta.mail.Session;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import javax.baja.email.BEmailAddressList;
import javax.baja.email.BEmailService;
import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BMonth;
import javax.baja.sys.Sys;
import javax.baja.user.BUserService;
import javax.baja.util.BFormat;
import javax.baja.web.BWebService;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.Test;

/** The history export: descriptors and discovery, single, merged and zipped CSV, to file, FTP, URL, e-mail and servlet. */
class HistoryExportTest extends StationFixture
{
  /** The export of the history /test/a of startWithA, for the time range "all". */
  private static final String A = "timestamp,a\n2024/01/01 10:00:00,1.0\n";

  /**
   * Set by start, and read by every helper below.
   */
  private BCsvHistoryExport export;

  private void start()
  {
    export = new BCsvHistoryExport();
    network.add("Export", export);
    // The export is added before the station starts, so it starts together with the station.
    station.startStation();
  }

  /** Starts the station with an export of the history /test/a, one record. */
  private void startWithA()
  {
    start();
    // One value gives /test/a a single record at 10:00, which is the data row of A.
    history("a", 1);
    descriptor("a", BHistoryId.make("test", "a"));
  }

  /**
   * This helper reaches the database through the running station's history service.
   */
  private static BHistoryDatabase db() { return ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase(); }

  /** A numeric history /test/name with a record of each value, one a minute from 2024-01-01 10:00. */
  private BIHistory history(String name, double... values)
  {
    BIHistory h = db().createHistory(
      new BHistoryConfig(BHistoryId.make("test", name), BNumericTrendRecord.TYPE.getTypeSpec(), BCapacity.UNLIMITED));
    for (int i = 0; i < values.length; i++)
      append(h, BAbsTime.make(2024, BMonth.january, 1, 10, i), values[i]);
    return h;
  }

  private static void append(BIHistory h, BAbsTime t, double value)
  {
    BNumericTrendRecord r = new BNumericTrendRecord();
    r.setTimestamp(t);
    r.setValue(value);
    h.append(r);
  }

  private BCsvHistoryDescriptor descriptor(String name, BHistoryId id)
  {
    BCsvHistoryDescriptor d = new BCsvHistoryDescriptor();
    d.setHistory(id);
    // The slot name becomes the column name in merged output and the base of the entry name when
    // unmerged, as a.csv and b.csv show.
    export.getHistories().add(name, d);
    return d;
  }

  /** Invokes the export action and waits until the export device pings ok or fails. */
  private void exportNow(BCsvHistoryExportDeviceExt ext, String range) throws Exception
  {
    ext.setTimeRange(range);
    // Both times are read before the action; a changed reference afterwards shows this export's
    // ping has finished, either way.
    BAbsTime ok = export.getHealth().getLastOkTime(), fail = export.getHealth().getLastFailTime();
    ext.export();
    waitFor(() -> export.getHealth().getLastOkTime() != ok || export.getHealth().getLastFailTime() != fail);
  }

  /** Exports "all" and returns the cause of the failed ping, or null when the export pinged ok. */
  private String failCause(BCsvHistoryExportDeviceExt ext) throws Exception
  {
    BAbsTime fail = export.getHealth().getLastFailTime();
    exportNow(ext, "all");
    // An unchanged fail time means the ping succeeded.
    return export.getHealth().getLastFailTime() == fail ? null : export.getHealth().getLastFailCause();
  }

  private String toFile(String range) throws Exception
  {
    // %parent.name% resolves to the export's name, so every call writes home/out/Export.csv and
    // replaces the previous content.
    export.getFileExport().setFile(BFormat.make("file:^out/%parent.name%.csv"));
    exportNow(export.getFileExport(), range);
    return Files.readString(home.resolve("out/Export.csv"));
  }

  @Test
  void oneHistoryOfAHistoryExtToAFile() throws Exception
  {
    // The file has no header: column 0 holds the stamp and column 1 the reading.
    write("m.csv", "2024/01/01 10:00:00,20\n2024/01/01 11:00:00,20.5\n");
    BCsvFileImport device = fileImport("Import", "m.csv");
    device.getColumns().add("timestamp", new BCsvTimestampColumn());
    BCsvNumericColumn kwh = new BCsvNumericColumn();
    kwh.setIndex(1);
    device.getColumns().add("kwh", kwh);
    BCsvHistoryExt ext = new BCsvHistoryExt();
    ext.setEnabled(true);
    ext.setValueColumn("kwh");
    // The history ext sits on the import's record source and takes its values from the kwh column.
    device.getRecords().getSource().add(null, ext);
    start();
    // Polling the import appends both rows to the ext's history, which the descriptor then
    // exports.
    pollNow(device);
    descriptor("kwh", ext.getHistory());
    // These values print with two decimals, 20.00 and 20.50, unlike the one decimal of the
    // histories made by history().
    assertEquals("timestamp,kwh\n2024/01/01 10:00:00,20.00\n2024/01/01 11:00:00,20.50\n", toFile("all"));
    assertFalse(export.getStatus().isDown());
  }

  @Test
  void severalHistoriesMergeByTimestampWithStatusWhereShown() throws Exception
  {
    start();
    history("a", 1, 2, 3);
    BIHistory b = history("b");
    // b's only record is at 10:01:40, between a's minute marks.
    append(b, BAbsTime.make(2024, BMonth.january, 1, 10, 1, 40), 20);
    descriptor("a", BHistoryId.make("test", "a"));
    descriptor("b", b.getId()).setShowStatus(true);
    // With a 60000 ms resolution, rows fall on whole minutes. b's 10:01:40 value lands in the
    // 10:01 row and carries into 10:02, while the 10:00 row has no b value yet.
    export.setMergeResolution(60000);
    // The merged header starts with Timestamp in capitals, and the column shown with status is
    // quoted along with its cells.
    assertEquals("Timestamp,a,\"b\"\n2024/01/01 10:00:00,1.0,\n2024/01/01 10:01:00,2.0,\"20.0 {ok}\"\n"
      + "2024/01/01 10:02:00,3.0,\"20.0 {ok}\"\n", toFile("all"));
  }

  @Test
  void aLegacyOmitStatusFlagShowsTheStatusWhenItIsFalse()
  {
    start();
    for (boolean omit : new boolean[] { true, false })
    {
      BCsvHistoryDescriptor d = new BCsvHistoryDescriptor();
      // The legacy boolean is added as a plain dynamic slot. Adding the descriptor turns it into
      // showStatus with the opposite value and removes the slot.
      d.add("omitStatusFlags", BBoolean.make(omit));
      export.getHistories().add("legacy" + omit, d);
      assertEquals(!omit, d.getShowStatus(), "omitStatusFlags " + omit);
      assertNull(d.get("omitStatusFlags"));
    }
  }

  @Test
  void severalHistoriesZippedOverFtp() throws Exception
  {
    Path remote = Files.createDirectories(home.resolve("remote"));
    FtpServerFactory server = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress("127.0.0.1");
    // Port 0 lets the system pick a free port, which is read back from the listener when the
    // export is configured.
    listener.setPort(0);
    server.addListener("default", listener.createListener());
    BaseUser user = new BaseUser();
    user.setName("user");
    user.setPassword("secret");
    user.setHomeDirectory(remote.toString());
    // Write permission lets the export store its upload in the user's home, the remote folder.
    user.setAuthorities(List.of(new WritePermission()));
    server.setUserManager(new PropertiesUserManagerFactory().createUserManager());
    server.getUserManager().save(user);
    FtpServer ftp = server.createServer();
    ftp.start();
    try
    {
      start();
      history("a", 1);
      history("b", 2);
      descriptor("a", BHistoryId.make("test", "a"));
      descriptor("b", BHistoryId.make("test", "b"));
      // With merge off, each history becomes its own CSV, and all of them are zipped into the
      // single upload.
      export.setMerge(false);
      BCsvHistoryExportFtp out = export.getFtpExport();
      out.setRemoteHost("127.0.0.1");
      out.setRemotePort(((org.apache.ftpserver.impl.DefaultFtpServer)ftp).getListener("default").getPort());
      out.setUser("user");
      out.setPass(BPassword.make("secret"));
      // %time()% makes the name differ per run, so the test reads the resolved name back and
      // strips its leading slash to find the file under remote.
      out.setRemoteFile(BFormat.make("/h-%time()%.zip"));
      exportNow(out, "all");
      assertFalse(export.getStatus().isDown(), export.getHealth().getLastFailCause());
      Map<String, String> entries = new LinkedHashMap<>();
      try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(remote.resolve(out.getResolvedFile().substring(1)))))
      {
        // Entries are collected by name with their whole content, so one map comparison checks
        // both files.
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) entries.put(e.getName(), new String(zip.readAllBytes()));
      }
      assertEquals(Map.of("a.csv", "timestamp,a\n2024/01/01 10:00:00,1.0\n", "b.csv", "timestamp,b\n2024/01/01 10:00:00,2.0\n"), entries);
    }
    finally { ftp.stop(); }
  }

  @Test
  void urlExportPostsTheCsvWithBasicAuth() throws Exception
  {
    List<String> got = new ArrayList<>();
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/", ex -> {
      // Method, URI, Content-Type, Authorization and body are joined into one string so a single
      // assert checks the whole request.
      got.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Content-Type")
        + " " + ex.getRequestHeaders().getFirst("Authorization") + "\n" + new String(ex.getRequestBody().readAllBytes()));
      // A length of -1 sends a response with no body.
      ex.sendResponseHeaders(200, -1);
      ex.close();
    });
    http.start();
    try
    {
      startWithA();
      BCsvHistoryExportUrl out = export.getUrlExport();
      // %parent.name% in the URL resolves to Export, as the recorded path /up/Export shows.
      out.setUrl(BFormat.make("http://127.0.0.1:" + http.getAddress().getPort() + "/up/%parent.name%"));
      out.setHttpUser("u");
      out.setHttpPass(BPassword.make("p"));
      exportNow(out, "all");
      assertEquals(List.of("POST /up/Export text/csv Basic dTpw\n" + A), got);
      assertFalse(export.getStatus().isDown());
    }
    finally { http.stop(0); }
  }

  @Test
  void uploadThatTheServerRejectsAndAFailedEmailExportFailThePing() throws Exception
  {
    HttpServer http = LoopbackPosts.failing();
    try (LoopbackFtp server = LoopbackFtp.rejecting(home.resolve("remote"), "up.csv"))
    {
      startWithA();
      BCsvHistoryExportUrl url = export.getUrlExport();
      url.setUrl(BFormat.make("http://127.0.0.1:" + http.getAddress().getPort() + "/up"));
      String cause = failCause(url);
      // The failing server's 500 appears in the URL export's fail cause.
      assertTrue(cause != null && cause.contains("500"), cause);

      BCsvHistoryExportFtp ftp = export.getFtpExport();
      ftp.setRemoteHost("127.0.0.1");
      ftp.setRemotePort(server.port());
      ftp.setUser("user");
      ftp.setPass(BPassword.make("secret"));
      ftp.setRemoteFile(BFormat.make("/up.csv"));
      // The rejecting FTP server fails this ping too; only a cause being present is checked.
      assertNotNull(failCause(ftp));

      // The export of a missing history fails the e-mail export, and nothing is sent.
      db().deleteHistory(BHistoryId.make("test", "a"), null);
      export.getEmailExport().setRecipients(BEmailAddressList.make("ops@example.com"));
      cause = failCause(export.getEmailExport());
      assertTrue(cause != null && cause.contains("history:test/a"), cause);
      // mail1.eml would be the first message in the outbox, so its absence shows the failed export
      // sent nothing.
      assertFalse(new File(BEmailService.getOutbox(), "mail1.eml").exists());
    }
    finally { http.stop(0); }
  }

  @Test
  void emailExportAttachesTheCsv() throws Exception
  {
    startWithA();
    BCsvHistoryExportEmail email = export.getEmailExport();
    email.setRecipients(BEmailAddressList.make("ops@example.com"));
    // exportNow returns once the ping completes, so the mail file already exists and no waitFor is
    // needed.
    exportNow(email, "all");
    File mail = new File(BEmailService.getOutbox(), "mail1.eml");
    MimeMessage msg = new MimeMessage(Session.getInstance(new Properties()), new FileInputStream(mail));
    assertTrue(msg.getSubject().startsWith("Export "), msg.getSubject());
    // The second body part carries the CSV attachment.
    MimeBodyPart part = (MimeBodyPart)((MimeMultipart)msg.getContent()).getBodyPart(1);
    assertTrue(part.getContentType().startsWith("text/csv"), part.getContentType());
    assertEquals(A, new String(part.getInputStream().readAllBytes()));
  }

  @Test
  void servletServesTheCsvOnceGuestAccessIsConfigured() throws Exception
  {
    startWithA();
    BCsvHistoryExportServlet servlet = export.getServletExport();
    // The servlet keeps its own time range; all includes A's single record.
    servlet.setTimeRange("all");
    int port = ((BWebService)Sys.getService(BWebService.TYPE)).getLocalPort();
    HttpClient http = HttpClient.newHttpClient();
    HttpRequest get = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/Export/")).build();
    // An anonymous GET is refused with 403 until guest access is configured.
    assertEquals(403, http.send(get, HttpResponse.BodyHandlers.ofString()).statusCode());

    servlet.configureGuestAccess();
    waitFor(() -> BUserService.getService().getGuest().getPermissions().getPermissions(7).has(1));
    // Guest access sets bit 1 in category 7 but not bit 2.
    assertFalse(BUserService.getService().getGuest().getPermissions().getPermissions(7).has(2));
    HttpResponse<String> res = http.send(get, HttpResponse.BodyHandlers.ofString());
    assertEquals(200, res.statusCode());
    assertTrue(res.headers().firstValue("Content-Type").orElse("").startsWith("text/csv"));
    assertEquals(A, res.body());
  }

  @Test
  void discoveredHistoriesBecomeDescriptorsAndAFileNameClashFaults() throws Exception
  {
    start();
    history("a", 1);
    history("b", 2);
    // The future's result is the discovery job itself, which is then joined for up to 5000 ms.
    BCsvHistoryDiscoveryJob job = (BCsvHistoryDiscoveryJob)export.getHistories().submitDiscoveryJob().get();
    assertTrue(job.join(5000));
    // Results are keyed by history device name, and the device's kids are its histories.
    BCsvHistoryDiscoveryResult device = (BCsvHistoryDiscoveryResult)job.getResults().get("test");
    BCsvHistoryDiscoveryResult[] kids = device.getKids(job);
    assertEquals(2, kids.length);
    // The record count comes back as a string, and b holds one record.
    assertEquals("1", kids[1].getRecordCount());
    // Discovered slot names join device and history names, test_a and test_b, and these become the
    // merged column headers.
    for (BCsvHistoryDiscoveryResult r : kids) descriptor(r.getName(), r.getHistoryId());
    // Both records are stamped 10:00, so merging gives one row.
    assertEquals("Timestamp,test_a,test_b\n2024/01/01 10:00:00,1.0,2.0\n", toFile("all"));

    BCsvHistoryDescriptor clash = new BCsvHistoryDescriptor();
    // Identifier text test_a maps to the file name test_a.csv, which the discovered descriptor
    // already holds, so this descriptor faults with a cause that names the holder's slot path.
    clash.setIdentifierText("test_a");
    export.getHistories().add("clash", clash);
    assertTrue(clash.getStatus().isFault());
    assertEquals("Filename test_a.csv registered by /CsvNetwork/Export/histories/test_a", clash.getFaultCause());
  }

  @Test
  void eachTimeRangeTypeSelectsFromItsStartToItsEndInclusive() throws Exception
  {
    start();
    BIHistory h = history("a");
    descriptor("a", h.getId());
    // Calendar numbers days 1 = Sunday to 7 = Saturday and java.time numbers them 1 = Monday to 7
    // = Sunday, so 1 maps to 7 and any other value to itself minus 1. For example, a first day of
    // 2 (Monday) becomes DayOfWeek.of(1).
    int first = Calendar.getInstance().getFirstDayOfWeek();
    ZonedDateTime now = ZonedDateTime.now(), h0 = now.truncatedTo(HOURS), d0 = now.truncatedTo(DAYS),
      w0 = d0.with(TemporalAdjusters.previousOrSame(DayOfWeek.of(first == 1 ? 7 : first - 1))),
      m0 = d0.withDayOfMonth(1), y0 = d0.withDayOfYear(1);
    // Each range key maps to its expected start and end in local time.
    Map<String, ZonedDateTime[]> ranges = new LinkedHashMap<>();
    ranges.put("today", new ZonedDateTime[] { d0, d0.plusDays(1) });
    ranges.put("yesterday", new ZonedDateTime[] { d0.minusDays(1), d0 });
    ranges.put("thisWeek", new ZonedDateTime[] { w0, w0.plusWeeks(1) });
    ranges.put("lastWeek", new ZonedDateTime[] { w0.minusWeeks(1), w0 });
    ranges.put("thisMonth", new ZonedDateTime[] { m0, m0.plusMonths(1) });
    ranges.put("lastMonth", new ZonedDateTime[] { m0.minusMonths(1), m0 });
    ranges.put("thisYear", new ZonedDateTime[] { y0, y0.plusYears(1) });
    ranges.put("lastYear", new ZonedDateTime[] { y0.minusYears(1), y0 });
    // current2hours runs from one hour before the current hour's start to the end of the current
    // hour.
    ranges.put("current2hours", new ZonedDateTime[] { h0.minusHours(1), h0.plusHours(1) });
    ranges.put("previous3days", new ZonedDateTime[] { d0.minusDays(3), d0 });
    // A range can also be written as start and end encoded BAbsTime strings joined by a semicolon.
    ranges.put(abs(y0).encodeToString() + ";" + abs(m0).encodeToString(), new ZonedDateTime[] { y0, m0 });
    // all ignores bounds; this pair only supplies instants for the four records.
    ranges.put("all", new ZonedDateTime[] { y0, m0 });
    DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    for (Map.Entry<String, ZonedDateTime[]> e : ranges.entrySet())
    {
      // The history is emptied for each range so records from the previous range do not leak in.
      db().clearAllRecords(h.getId(), null);
      ZonedDateTime start = e.getValue()[0], end = e.getValue()[1];
      // One second outside each bound and exactly on each bound: only the two bound instants are
      // expected, which shows both ends are inclusive. For all, every instant is expected.
      List<ZonedDateTime> times = List.of(start.minusSeconds(1), start, end, end.plusSeconds(1));
      StringBuilder expected = new StringBuilder("timestamp,a\n");
      for (ZonedDateTime t : times)
      {
        append(h, abs(t), 1);
        // The == test works by reference, and times holds start and end themselves, so it matches
        // exactly those two entries.
        if (e.getKey().equals("all") || t == start || t == end) expected.append(f.format(t)).append(",1.0\n");
      }
      assertEquals(expected.toString(), toFile(e.getKey()), e.getKey());
    }
  }

  private static BAbsTime abs(ZonedDateTime t) { return BAbsTime.make(t.toInstant().toEpochMilli()); }

  @Test
  void anEmptyRangeWritesTheHeaderAndAMissingHistoryFailsThePing() throws Exception
  {
    start();
    BIHistory h = history("a", 1);
    descriptor("a", h.getId());
    // The single record lies outside yesterday, so only the header is written and the ping still
    // succeeds.
    assertEquals("timestamp,a\n", toFile("yesterday"));
    assertFalse(export.getStatus().isDown());
    db().deleteHistory(h.getId(), null);
    // The export of the deleted history fails. The file read back is the one left from the
    // yesterday export and is not checked.
    toFile("all");
    assertTrue(export.getStatus().isDown());
    assertTrue(export.getHealth().getLastFailCause().contains("history:test/a"), export.getHealth().getLastFailCause());
  }
}
