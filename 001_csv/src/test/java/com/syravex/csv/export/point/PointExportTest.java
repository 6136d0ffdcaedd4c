/*
 * Tests the CSV point export end to end. The export writes rows of point values to a file,
 * resolves file names, follows station points through proxies and discovers points. It also cleans
 * up old files and sends files by email, HTTP POST, FTPS and a servlet, and it reports send and
 * write failures on its status and health. Each test builds the same export with export() and
 * starts the station. It then triggers an action and polls with waitFor, because writes and sends
 * finish asynchronously.
 */
package com.syravex.csv.export.point;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.StationFixture;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipInputStream;

import jakarta.mail.Session;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.email.BEmailAddressList;
import javax.baja.email.BEmailService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFormat;
import javax.baja.web.BWebService;

import org.junit.jupiter.api.Test;

class PointExportTest extends StationFixture
{
  /**
   * Set by export(), so a test can change the station point's fallback or compare its ord with
   * what the proxy links to.
   */
  private BNumericWritable source;

  /**
   * A point export "Export" writing "a.csv", with the proxy point "Temp" that follows the station
   * point "Source" (21.5) and the plain point "Fan" (true).
   */
  private BCsvPointExport export()
  {
    source = new BNumericWritable();
    source.setFallback(new BStatusNumeric(21.5));
    station.add("Source", source);
    BCsvPointExport export = new BCsvPointExport();
    export.setFileName(BFormat.make("a.csv"));
    network.add("Export", export);
    BNumericWritable temp = new BNumericWritable();
    BCsvProxyExt ext = new BCsvProxyExt();
    // The proxy is given the station point's handle ord as its source; once started, the export
    // moves it to the link source and clears the source, as the proxy test asserts.
    ext.setSource(source.getHandleOrd());
    temp.setProxyExt(ext);
    export.getPoints().add("Temp", temp);
    BBooleanWritable fan = new BBooleanWritable();
    fan.setFallback(new BStatusBoolean(true));
    export.getPoints().add("Fan", fan);
    return export;
  }

  /**
   * The export's files live under home/Export, named after the component, matching the ^Export/
   * prefix that resolveFile produces.
   */
  private File file(String name) { return home.resolve("Export").resolve(name).toFile(); }

  private List<String> rows(String name) throws Exception
  {
    // An empty list while the file does not exist yet lets waitFor predicates poll before the
    // first write without throwing.
    return file(name).exists() ? Files.readAllLines(file(name).toPath()) : List.of();
  }

  private void writeRows(BCsvPointExport export, int count) throws Exception
  {
    // write() returns before the row is on disk, so this waits for the file to reach the expected
    // line count; the first write gives 2 lines, a header plus one row.
    export.write();
    // A read error, such as on a file still being created, counts as not there yet rather than
    // failing the test.
    waitFor(() -> { try { return rows("a.csv").size() == count; } catch (Exception e) { return false; } });
  }

  @Test
  void writeAppendsARowOfThePointValuesWithThoseInPointFolders() throws Exception
  {
    BCsvPointExport export = export();
    BCsvPointFolder folder = new BCsvPointFolder(), inner = new BCsvPointFolder();
    export.getPoints().add("Plant", folder);
    folder.add("Boilers", inner);
    inner.add("Flow", new BNumericWritable());
    folder.add("Pump", new BBooleanWritable());
    station.startStation();
    // Header plus one row after the first write, then a second data row; rows.get(2) is the second
    // data row.
    writeRows(export, 2);
    writeRows(export, 3);
    List<String> rows = rows("a.csv");
    // Points in folders come after the top-level ones in the order they were added, so Flow under
    // Plant/Boilers precedes Pump.
    assertEquals("Timestamp,Temp,Fan,Flow,Pump", rows.get(0));
    // The timestamp is yyyy/MM/dd HH:mm:ss; the unset Flow and Pump points write their defaults
    // 0.0 and false.
    assertTrue(rows.get(2).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d,21\\.5,true,0\\.0,false"), rows.get(2));
  }

  @Test
  void resolveFileFormatsTheDirectoryAndFileNameAndKeepsThePrevious() throws Exception
  {
    BCsvPointExport export = export();
    // %name% becomes the component name "Export" and %time()% becomes today's date as yyyy-MM-dd,
    // giving Export-<day>.csv.
    export.setFileName(BFormat.make("%name%-%time()%.csv"));
    station.startStation();
    export.resolveFile();
    String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    assertEquals("^Export/Export-" + day + ".csv", export.getCurrentFile());
    export.setFileName(BFormat.make("b.csv"));
    // Resolving again moves the old current file into previousFile before setting the new one.
    export.resolveFile();
    assertEquals("^Export/b.csv", export.getCurrentFile());
    assertEquals("^Export/Export-" + day + ".csv", export.getPreviousFile());
  }

  @Test
  void proxyExtOnAWritablePointFollowsItsSourceAndWritesOnChange() throws Exception
  {
    BCsvPointExport export = export();
    export.setWriteCov(true);
    // Change-of-value writes may come at most every 20 ms.
    export.setMinCovInterval(BRelTime.make(20));
    station.startStation();
    BNumericWritable temp = (BNumericWritable)export.getPoints().get("Temp");
    BCsvProxyExt ext = (BCsvProxyExt)temp.getProxyExt();
    assertEquals(source.getHandleOrd(), ext.getLinkSource());
    // The handle ord given before start now sits in the link source and the source slot is null.
    assertTrue(ext.getSource().isNull());

    // Changing the station point flows through the link to the proxy Temp, and the change-of-value
    // write adds a row ending in Temp 30.0 and Fan true.
    source.setFallback(new BStatusNumeric(30));
    waitFor(() -> { try { return rows("a.csv").stream().anyMatch(r -> r.endsWith(",30.0,true")); } catch (Exception e) { return false; } });
    assertEquals("30.0", temp.getOutStatusValue().getValueValue().toString(null));
  }

  @Test
  void pointDiscoveryJobFindsTheStationsPoints() throws Exception
  {
    BCsvPointExport export = export();
    station.startStation();
    // submitDiscoveryJob gives an ord, and get() resolves it to the job; join waits up to 10 s.
    BCsvPointDiscoveryJob job = (BCsvPointDiscoveryJob)export.getPoints().submitDiscoveryJob().get();
    assertTrue(job.join(10000));
    assertEquals(BJobState.success, job.getJobState());
    BCsvPointDiscoveryResult root = (BCsvPointDiscoveryResult)job.getResults().get("test");
    BCsvPointDiscoveryResult point = null;
    // If no kid is named Source, point stays null and the next line fails with a
    // NullPointerException.
    for (BCsvPointDiscoveryResult kid : root.getKids(job)) if (kid.getName().equals("Source")) point = kid;
    assertTrue(point.getIsPoint());
    assertEquals("21.5", point.getValue().toString(null));
    assertEquals("NumericWritable", point.getDescription());
    assertSame(source, point.getOrd().get());
  }

  @Test
  void cleanupKeepsTheNewestMaxFiles() throws Exception
  {
    BCsvPointExport export = export();
    // With maxFiles 2, only the two files with the newest modification times should survive.
    export.getCleanup().setMaxFiles(2);
    // file("x") is used only to reach the export directory; no x file is created.
    file("x").getParentFile().mkdirs();
    for (int i = 1; i <= 4; i++)
    {
      Files.writeString(file(i + ".csv").toPath(), "x");
      // Modification times of 1000 s, 2000 s, 3000 s and 4000 s after the epoch make 3.csv and
      // 4.csv the newest.
      file(i + ".csv").setLastModified(1000000L * i);
    }
    station.startStation();
    export.getCleanup().clean();
    // Only the four seeded files are in the directory, because nothing was written to a.csv before
    // cleaning.
    waitFor(() -> file("x").getParentFile().list().length == 2);
    assertTrue(file("3.csv").exists() && file("4.csv").exists());
  }

  @Test
  void newCurrentFileSendsThePreviousFileByEmail() throws Exception
  {
    BCsvPointExport export = export();
    BCsvFileExportEmail email = export.getEmailExport();
    email.setRecipients(BEmailAddressList.make("ops@example.com"));
    station.startStation();
    // a.csv gets its header and one row before the rename.
    writeRows(export, 2);
    email.setSendPreviousFileCov(true);
    export.setFileName(BFormat.make("b.csv"));
    // After the rename this write moves to b.csv, so a.csv becomes the previous file, which is
    // what the email sends.
    export.write();

    // The first message the email service puts in its outbox.
    File mail = new File(BEmailService.getOutbox(), "mail1.eml");
    waitFor(mail::exists);
    MimeMessage msg = new MimeMessage(Session.getInstance(new java.util.Properties()), new FileInputStream(mail));
    assertEquals("ops@example.com", msg.getAllRecipients()[0].toString());
    // The second body part carries the CSV attachment.
    MimeBodyPart part = (MimeBodyPart)((MimeMultipart)msg.getContent()).getBodyPart(1);
    assertTrue(part.getContentType().startsWith("text/csv"));
    assertEquals(Files.readString(file("a.csv").toPath()), new String(part.getInputStream().readAllBytes()));
  }

  @Test
  void urlSendPostsTheCurrentFile() throws Exception
  {
    List<String> got = new CopyOnWriteArrayList<>();
    // The loopback server records each request as "METHOD path content-type", a newline, then the
    // body.
    HttpServer server = com.syravex.csv.LoopbackPosts.start(got);
    try
    {
      BCsvPointExport export = export();
      BCsvFileExportUrl url = export.getUrlExport();
      // %parent.displayName% formats to the export's display name, Export, as the expected path
      // shows.
      url.setUrl(BFormat.make("http://127.0.0.1:" + server.getAddress().getPort() + "/upload/%parent.displayName%"));
      url.setFile(BCsvFileRule.currentFile);
      station.startStation();
      writeRows(export, 2);
      url.send();
      waitFor(() -> got.size() == 1);
      assertEquals("POST /upload/Export text/csv\n" + Files.readString(file("a.csv").toPath()), got.get(0));
    }
    finally { server.stop(0); }
  }

  @Test
  void ftpSendUploadsTheCurrentFileOverImplicitFtps() throws Exception
  {
    java.nio.file.Path remote = Files.createDirectories(home.resolve("remote"));
    try (com.syravex.csv.LoopbackFtp server =
           new com.syravex.csv.LoopbackFtp(remote, com.syravex.csv.LoopbackFtp.keystore(home), true))
    {
      BCsvPointExport export = export();
      BCsvFileExportFtp ftp = export.getFtpExport();
      ftp.setProtocol(com.syravex.csv.util.BFtpProtocol.ftps_Implicit);
      ftp.setRemoteHost("127.0.0.1");
      ftp.setRemotePort(server.port());
      ftp.setUser("user");
      ftp.setPass(javax.baja.security.BPassword.make("secret"));
      ftp.setRemoteFile(BFormat.make("/up.csv"));
      ftp.setFile(BCsvFileRule.currentFile);
      station.startStation();
      writeRows(export, 2);
      ftp.send();
      // Waits for the whole file, since the remote length grows while the upload runs.
      waitFor(() -> remote.resolve("up.csv").toFile().length() == file("a.csv").length());
      assertEquals(Files.readString(file("a.csv").toPath()), Files.readString(remote.resolve("up.csv")));

      // the server accepts the upload, then cannot open the file: the send fails, the files stay
      Files.createSymbolicLink(remote.resolve("bad.csv"), home.resolve("no/such/folder/bad.csv"));
      // Cleaning after export with maxFiles 0 would remove every file after a success, so a.csv
      // still existing shows that the failed send skipped cleanup.
      ftp.setRemoteFile(BFormat.make("/bad.csv"));
      ftp.setCleanAfterExport(true);
      export.getCleanup().setMaxFiles(0);
      ftp.send();
      waitFor(() -> export.getStatus().isDown());
      // The cause starts with the FTP reply code 551 returned for the failed store.
      assertTrue(export.getHealth().getLastFailCause().startsWith("551"), export.getHealth().getLastFailCause());
      assertTrue(file("a.csv").exists());
    }
  }

  @Test
  void refusedUrlSendKeepsTheFilesAndFailsThePing() throws Exception
  {
    // This server answers every request with 500.
    HttpServer server = com.syravex.csv.LoopbackPosts.failing();
    BCsvPointExport export = export();
    BCsvFileExportUrl url = export.getUrlExport();
    url.setFile(BCsvFileRule.currentFile);
    url.setCleanAfterExport(true);
    // Same cleanup setup as the FTP case: if the send were taken as a success, a.csv would be
    // deleted.
    export.getCleanup().setMaxFiles(0);
    try
    {
      url.setUrl(BFormat.make("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
      station.startStation();
      writeRows(export, 2);
      url.send();
      waitFor(() -> export.getStatus().isDown());
      assertEquals("response code 500: Internal Server Error", export.getHealth().getLastFailCause());
      assertTrue(file("a.csv").exists());
    }
    finally { server.stop(0); }

    int closed;
    // Binding port 0 and closing the socket at once yields a local port that is most likely
    // unused, so the next POST gets connection refused.
    try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
    url.setUrl(BFormat.make("http://127.0.0.1:" + closed + "/"));
    url.send();
    // The status may already be down from the 500 failure, so this waits on the new cause text
    // instead.
    waitFor(() -> export.getHealth().getLastFailCause().contains("refused"));
    assertTrue(export.getHealth().getLastFailCause().contains("refused"), export.getHealth().getLastFailCause());
    assertTrue(file("a.csv").exists());
  }

  @Test
  void servletServesTheCurrentFileAndTheZipOnceGuestAccessIsConfigured() throws Exception
  {
    BCsvPointExport export = export();
    station.startStation();
    writeRows(export, 2);
    int port = ((BWebService)Sys.getService(BWebService.TYPE)).getLocalPort();
    HttpClient http = HttpClient.newHttpClient();
    HttpRequest current = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/Export/current")).build();
    // Before guest access is configured, the servlet refuses the anonymous request with 403.
    assertEquals(403, http.send(current, HttpResponse.BodyHandlers.ofString()).statusCode());

    BCsvFileExportServlet servlet = export.getServletExport();
    BUser guest = BUserService.getService().getGuest();
    BPermissions read = BPermissions.make(BPermissions.OPERATOR_READ);
    // Operator read at positions 0 and 9 only; the later assertion shows configuring access adds
    // it at 7 and keeps the other two.
    BPermissionsMap before = BPermissionsMap.make(new BPermissions[] { read, null, null, null, null, null, null, null, null, read });
    guest.setPermissions(before);
    servlet.configureGuestAccess();
    // configureGuestAccess applies the change asynchronously, so this waits until the map differs
    // from the one set here.
    waitFor(() -> !guest.getPermissions().equals(before));
    BPermissionsMap perms = guest.getPermissions();
    assertEquals(List.of(read, read, read), List.of(perms.getPermissions(0), perms.getPermissions(7), perms.getPermissions(9)));
    HttpResponse<String> res = http.send(current, HttpResponse.BodyHandlers.ofString());
    assertEquals(200, res.statusCode());
    assertEquals(Files.readString(file("a.csv").toPath()), res.body());
    HttpRequest missing = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/Export/nosuch.csv")).build();
    // A file name that is not in the export directory gives 404.
    assertEquals(404, http.send(missing, HttpResponse.BodyHandlers.ofString()).statusCode());

    HttpRequest zip = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/Export/directory.zip")).build();
    byte[] body = http.send(zip, HttpResponse.BodyHandlers.ofByteArray()).body();
    try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(body)))
    {
      // Only a.csv has been written, so the zip of the export directory holds it as its first
      // entry.
      assertEquals("a.csv", in.getNextEntry().getName());
      assertEquals(Files.readString(file("a.csv").toPath()), new String(in.readAllBytes()));
    }
  }

  @Test
  void unwritableFileFailsThePingAndAnUnreadableOneFaultsTheSend() throws Exception
  {
    BCsvPointExport export = export();
    // A plain file named Export takes the place of the export directory, so creating a.csv fails
    // and the status goes down.
    write("Export", "a file where the folder should be");
    station.startStation();
    export.write();
    waitFor(() -> export.getStatus().isDown());

    new File(home.toFile(), "Export").delete();
    // Replacing it with a directory named a.csv lets resolveFile succeed, but reading that path
    // for the email fails; the send sets a fault carrying the read error's "Is a directory"
    // message.
    file("a.csv").mkdirs();
    export.resolveFile();
    export.getEmailExport().setFile(BCsvFileRule.currentFile);
    export.getEmailExport().send();
    waitFor(() -> export.getStatus().isFault());
    assertTrue(export.getFaultCause().contains("Is a directory"), export.getFaultCause());
  }
}
