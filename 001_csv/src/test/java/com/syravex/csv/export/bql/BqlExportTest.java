/*
 * Tests the bql export end to end. Each test builds a station folder with two numeric points and
 * one boolean point, then points a BCsvBqlExport at a bql query over the numeric ones and starts
 * the station. It then checks what each device extension delivers: a file, an e-mail attachment,
 * an implicit-FTPS upload, an HTTP POST and a servlet response. Exports run asynchronously, so the
 * tests poll with waitFor until the output appears or the export's health records a new ok or fail
 * time. Failure tests read the cause from that health rather than catching exceptions.
 */
package com.syravex.csv.export.bql;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.LoopbackFtp;
import com.syravex.csv.LoopbackPosts;
import com.syravex.csv.StationFixture;
import com.syravex.csv.util.BFtpProtocol;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.Authenticator;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jakarta.mail.Session;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.email.BEmailAddressList;
import javax.baja.email.BEmailService;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BMonth;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFolder;
import javax.baja.util.BFormat;
import javax.baja.web.BWebService;

import org.junit.jupiter.api.Test;

class BqlExportTest extends StationFixture
{
  /**
   * Expected output of the query: a header from the select columns, then one row per
   * NumericWritable in folder order. Fan is boolean, so it gets no row, and Flow's fallback 3
   * prints as 3.0.
   */
  private static final String CSV =
    "name,out.value,stamp\nTemp,21.5,2024/01/02 03:04:05\nFlow,3.0,2024/01/02 03:04:05\n";

  /**
   * A bql export "Query" over the numeric points of the folder "Points": Temp (21.5) and Flow (3),
   * each with a time "stamp", beside the boolean point Fan.
   */
  private BCsvBqlExport export()
  {
    // The folder sits directly under the station so the query's slot path /Points finds it.
    BFolder points = new BFolder();
    station.add("Points", points);
    BAbsTime stamp = BAbsTime.make(2024, BMonth.january, 2, 3, 4, 5);
    // Both points get the same stamp instance, so both rows carry the same third cell.
    for (String name : new String[] { "Temp", "Flow" })
    {
      BNumericWritable p = new BNumericWritable();
      p.setFallback(new BStatusNumeric(name.equals("Temp") ? 21.5 : 3));
      // The stamp is a dynamic slot, and the query's third column reads it by this name.
      p.add("stamp", stamp);
      points.add(name, p);
    }
    BBooleanWritable fan = new BBooleanWritable();
    fan.setFallback(new BStatusBoolean(true));
    points.add("Fan", fan);
    BCsvBqlExport export = new BCsvBqlExport();
    export.setQuery("station:|slot:/Points|bql:select name, out.value, stamp from baja:NumericWritable");
    // The slot name Query shows up later as the start of the e-mail subject and in the servlet
    // path /Query/.
    network.add("Query", export);
    return export;
  }

  private String file() throws Exception
  {
    File f = home.resolve("query.csv").toFile();
    // An absent file reads as empty, so waitFor conditions can compare strings before the first
    // export lands.
    return f.exists() ? Files.readString(f.toPath()) : "";
  }

  /** Invokes the export action and returns the cause of the failed ping, or null when it pinged ok. */
  private static String failCause(BCsvBqlExportDeviceExt ext) throws Exception
  {
    BCsvBqlExport export = ext.getBqlExport();
    // Both times are captured before the action, so a changed reference afterwards marks the end
    // of this export's ping.
    BAbsTime ok = export.getHealth().getLastOkTime(), fail = export.getHealth().getLastFailTime();
    ext.export();
    waitFor(() -> export.getHealth().getLastOkTime() != ok || export.getHealth().getLastFailTime() != fail);
    // An unchanged fail time means the ok time moved, so the ping succeeded and null comes back.
    return export.getHealth().getLastFailTime() == fail ? null : export.getHealth().getLastFailCause();
  }

  @Test
  void fileExportOnTriggerOrActionWritesTheQueryWithOrWithoutHeaderInTheDataFacetsTimeFormat() throws Exception
  {
    BCsvBqlExport export = export();
    BCsvBqlExportFile ext = export.getFileExport();
    ext.setFile(BFormat.make("file:^query.csv"));
    ext.setEnabled(true);
    station.startStation();
    // Firing the interval covers the trigger path; the ext.export() call further down covers the
    // action path.
    ext.getInterval().trigger();
    // A read can fail while the file is being written, so an exception just counts as not ready
    // yet.
    waitFor(() -> { try { return file().equals(CSV); } catch (Exception e) { return false; } });

    // A point without a stamp leaves its cell empty.
    BNumericWritable bare = new BNumericWritable();
    bare.setFallback(new BStatusNumeric(1));
    ((BFolder)station.get("Points")).add("Bare", bare);
    export.setHeaderRow(false);
    // The time format in the data facets replaces the default one, so the stamp prints as day,
    // month and year with no time of day.
    export.setDataFacets(BFacets.make(BFacets.TIME_FORMAT, "DD.MM.YYYY"));
    ext.export();
    // With the header row off, the rewritten file starts with the first data row, which is how
    // this waits for the second export.
    waitFor(() -> { try { return file().startsWith("Temp"); } catch (Exception e) { return false; } });
    assertEquals("Temp,21.5,02.01.2024\nFlow,3.0,02.01.2024\nBare,1.0,\n", file());
  }

  @Test
  void queryThatIsNoTableFailsThePing() throws Exception
  {
    BCsvBqlExport export = export();
    // This ord resolves to the folder itself rather than to a table, so the export fails and its
    // cause names BITable.
    export.setQuery("station:|slot:/Points");
    export.getFileExport().setFile(BFormat.make("file:^query.csv"));
    station.startStation();
    export.getFileExport().export();
    waitFor(() -> export.getStatus().isDown());
    assertTrue(export.getHealth().getLastFailCause().contains("BITable"), export.getHealth().getLastFailCause());

    // The e-mail export fails the same way and sends nothing.
    export.getEmailExport().setRecipients(BEmailAddressList.make("ops@example.com"));
    // The e-mail extension shares the export's broken query, so its ping fails with the same kind
    // of cause.
    String cause = failCause(export.getEmailExport());
    assertTrue(cause != null && cause.contains("BITable"), cause);
    // mail1.eml would be the first message in the outbox, so its absence shows nothing was queued.
    assertFalse(new File(BEmailService.getOutbox(), "mail1.eml").exists());
  }

  @Test
  void emailExportAttachesTheQuery() throws Exception
  {
    BCsvBqlExport export = export();
    BCsvBqlExportEmail email = export.getEmailExport();
    email.setRecipients(BEmailAddressList.make("ops@example.com"));
    station.startStation();
    email.export();
    File mail = new File(BEmailService.getOutbox(), "mail1.eml");
    waitFor(mail::exists);
    // The outbox file is parsed back as a MIME message with an empty-property session.
    MimeMessage msg = new MimeMessage(Session.getInstance(new java.util.Properties()), new FileInputStream(mail));
    assertTrue(msg.getSubject().startsWith("Query "), msg.getSubject());
    // Body part 1, the second part, carries the CSV attachment.
    MimeBodyPart part = (MimeBodyPart)((MimeMultipart)msg.getContent()).getBodyPart(1);
    assertTrue(part.getContentType().startsWith("text/csv"));
    assertEquals(CSV, new String(part.getInputStream().readAllBytes()));
  }

  /** The export's FTP export, to /up.csv on the loopback server as user/secret. */
  private static BCsvBqlExportFtp ftpExport(BCsvBqlExport export, LoopbackFtp server)
  {
    // The export's own FTP child is configured in place and returned, so callers act on that same
    // child.
    BCsvBqlExportFtp ftp = export.getFtpExport();
    ftp.setRemoteHost("127.0.0.1");
    ftp.setRemotePort(server.port());
    ftp.setUser("user");
    ftp.setPass(BPassword.make("secret"));
    ftp.setRemoteFile(BFormat.make("/up.csv"));
    return ftp;
  }

  @Test
  void ftpExportUploadsTheQueryOverImplicitFtps() throws Exception
  {
    Path remote = Files.createDirectories(home.resolve("remote"));
    try (LoopbackFtp server = new LoopbackFtp(remote, LoopbackFtp.keystore(home), true))
    {
      BCsvBqlExportFtp ftp = ftpExport(export(), server);
      ftp.setProtocol(BFtpProtocol.ftps_Implicit);
      station.startStation();
      ftp.export();
      // Waiting on the full length keeps the test from reading a partly uploaded file.
      waitFor(() -> remote.resolve("up.csv").toFile().length() == CSV.length());
      assertEquals(CSV, Files.readString(remote.resolve("up.csv")));
    }
  }

  @Test
  void urlExportPostsTheQuery() throws Exception
  {
    // The server thread adds while the test thread polls, hence a concurrent list.
    List<String> got = new CopyOnWriteArrayList<>();
    HttpServer server = LoopbackPosts.start(got);
    try
    {
      BCsvBqlExportUrl url = export().getUrlExport();
      url.setUrl(BFormat.make("http://127.0.0.1:" + server.getAddress().getPort() + "/upload"));
      // A proxy user, whose credentials go to the proxy only; 127.0.0.1 is not reached through the proxy.
      url.setHttpProxyHost("proxy.invalid");
      url.setHttpProxyUser("pu");
      url.setHttpProxyPass(BPassword.make("pp"));
      station.startStation();
      url.export();
      waitFor(() -> got.size() == 1);
      assertEquals("POST /upload text/csv\n" + CSV, got.get(0));
      // The export installs a default Authenticator that answers server requests with null and
      // proxy requests with the proxy user; the two asserts query each side.
      assertNull(Authenticator.requestPasswordAuthentication("127.0.0.1", null, 80, "http", "", "basic", null,
        Authenticator.RequestorType.SERVER));
      assertEquals("pu", Authenticator.requestPasswordAuthentication("proxy.invalid", null, 80, "http", "", "basic", null,
        Authenticator.RequestorType.PROXY).getUserName());
    }
    finally
    {
      server.stop(0);
      // Clears the process-wide authenticator and proxy properties so later tests in the same JVM
      // start clean.
      Authenticator.setDefault(null);
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
    }
  }

  @Test
  void uploadThatTheServerRejectsFailsThePing() throws Exception
  {
    HttpServer http = LoopbackPosts.failing();
    try (LoopbackFtp server = LoopbackFtp.rejecting(home.resolve("remote"), "up.csv"))
    {
      BCsvBqlExport export = export();
      BCsvBqlExportUrl url = export.getUrlExport();
      url.setUrl(BFormat.make("http://127.0.0.1:" + http.getAddress().getPort() + "/upload"));
      station.startStation();
      String cause = failCause(url);
      // The failing server's status code shows up in the fail cause.
      assertTrue(cause != null && cause.contains("500"), cause);
      cause = failCause(ftpExport(export, server));
      // The FTP cause begins with the reply code of the rejecting server.
      assertTrue(cause != null && cause.startsWith("551"), cause);
    }
    finally { http.stop(0); }
  }

  @Test
  void servletServesTheQueryOnceGuestAccessIsConfigured() throws Exception
  {
    BCsvBqlExport export = export();
    station.startStation();
    int port = ((BWebService)Sys.getService(BWebService.TYPE)).getLocalPort();
    HttpClient http = HttpClient.newHttpClient();
    HttpRequest get = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/Query/")).build();
    // Before guest access is configured, an anonymous GET is refused with 403.
    assertEquals(403, http.send(get, HttpResponse.BodyHandlers.ofString()).statusCode());

    // The guest holds permissions in category 0 and in a category above the guest category 7.
    BUser guest = BUserService.getService().getGuest();
    // Ten entries cover categories 0 to 9; only 0 and 9 are set, so category 7 starts empty and 9
    // checks that higher categories survive.
    BPermissions[] held = new BPermissions[10];
    held[0] = BPermissions.make(4);
    held[9] = BPermissions.make(BPermissions.OPERATOR_READ);
    guest.setPermissions(BPermissionsMap.make(held));
    export.getServletExport().configureGuestAccess();
    // Configuring guest access sets bit 1 but not bit 2 in category 7, and the next asserts show
    // that categories 0 and 9 keep their masks 4 and 1.
    waitFor(() -> guest.getPermissions().getPermissions(7).has(1));
    assertFalse(guest.getPermissions().getPermissions(7).has(2));
    assertEquals(4, guest.getPermissions().getPermissions(0).getMask());
    assertEquals(1, guest.getPermissions().getPermissions(9).getMask());
    HttpResponse<String> res = http.send(get, HttpResponse.BodyHandlers.ofString());
    assertEquals(200, res.statusCode());
    // The servlet body equals the file export's output, header included.
    assertEquals(CSV, res.body());
  }
}
