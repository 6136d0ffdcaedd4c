package com.syravex.csv.export.bql;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.LoopbackFtp;
import com.syravex.csv.LoopbackPosts;
import com.syravex.csv.StationFixture;
import com.syravex.csv.util.BFtpProtocol;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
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
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BMonth;
import javax.baja.sys.Sys;
import javax.baja.user.BUserService;
import javax.baja.util.BFolder;
import javax.baja.util.BFormat;
import javax.baja.web.BWebService;

import org.junit.jupiter.api.Test;

class BqlExportTest extends StationFixture
{
  private static final String CSV =
    "name,out.value,stamp\nTemp,21.5,2024/01/02 03:04:05\nFlow,3.0,2024/01/02 03:04:05\n";

  /**
   * A bql export "Query" over the numeric points of the folder "Points": Temp (21.5) and Flow (3),
   * each with a time "stamp", beside the boolean point Fan.
   */
  private BCsvBqlExport export()
  {
    BFolder points = new BFolder();
    station.add("Points", points);
    BAbsTime stamp = BAbsTime.make(2024, BMonth.january, 2, 3, 4, 5);
    for (String name : new String[] { "Temp", "Flow" })
    {
      BNumericWritable p = new BNumericWritable();
      p.setFallback(new BStatusNumeric(name.equals("Temp") ? 21.5 : 3));
      p.add("stamp", stamp);
      points.add(name, p);
    }
    BBooleanWritable fan = new BBooleanWritable();
    fan.setFallback(new BStatusBoolean(true));
    points.add("Fan", fan);
    BCsvBqlExport export = new BCsvBqlExport();
    export.setQuery("station:|slot:/Points|bql:select name, out.value, stamp from baja:NumericWritable");
    network.add("Query", export);
    return export;
  }

  private String file() throws Exception
  {
    File f = home.resolve("query.csv").toFile();
    return f.exists() ? Files.readString(f.toPath()) : "";
  }

  @Test
  void fileExportOnTriggerOrActionWritesTheQueryWithOrWithoutHeaderInTheDataFacetsTimeFormat() throws Exception
  {
    BCsvBqlExport export = export();
    BCsvBqlExportFile ext = export.getFileExport();
    ext.setFile(BFormat.make("file:^query.csv"));
    ext.setEnabled(true);
    station.startStation();
    ext.getInterval().trigger();
    waitFor(() -> { try { return file().equals(CSV); } catch (Exception e) { return false; } });

    export.setHeaderRow(false);
    export.setDataFacets(BFacets.make(BFacets.TIME_FORMAT, "DD.MM.YYYY"));
    ext.export();
    waitFor(() -> { try { return file().startsWith("Temp"); } catch (Exception e) { return false; } });
    assertEquals("Temp,21.5,02.01.2024\nFlow,3.0,02.01.2024\n", file());
  }

  @Test
  void queryThatIsNoTableFailsThePing() throws Exception
  {
    BCsvBqlExport export = export();
    export.setQuery("station:|slot:/Points");
    export.getFileExport().setFile(BFormat.make("file:^query.csv"));
    station.startStation();
    export.getFileExport().export();
    waitFor(() -> export.getStatus().isDown());
    assertTrue(export.getHealth().getLastFailCause().contains("BITable"), export.getHealth().getLastFailCause());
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
    MimeMessage msg = new MimeMessage(Session.getInstance(new java.util.Properties()), new FileInputStream(mail));
    assertTrue(msg.getSubject().startsWith("Query "), msg.getSubject());
    MimeBodyPart part = (MimeBodyPart)((MimeMultipart)msg.getContent()).getBodyPart(1);
    assertTrue(part.getContentType().startsWith("text/csv"));
    assertEquals(CSV, new String(part.getInputStream().readAllBytes()));
  }

  @Test
  void ftpExportUploadsTheQueryOverImplicitFtps() throws Exception
  {
    Path remote = Files.createDirectories(home.resolve("remote"));
    try (LoopbackFtp server = new LoopbackFtp(remote, LoopbackFtp.keystore(home), true))
    {
      BCsvBqlExportFtp ftp = export().getFtpExport();
      ftp.setProtocol(BFtpProtocol.ftps_Implicit);
      ftp.setRemoteHost("127.0.0.1");
      ftp.setRemotePort(server.port());
      ftp.setUser("user");
      ftp.setPass(BPassword.make("secret"));
      ftp.setRemoteFile(BFormat.make("/up.csv"));
      station.startStation();
      ftp.export();
      waitFor(() -> remote.resolve("up.csv").toFile().length() == CSV.length());
      assertEquals(CSV, Files.readString(remote.resolve("up.csv")));
    }
  }

  @Test
  void urlExportPostsTheQuery() throws Exception
  {
    List<String> got = new CopyOnWriteArrayList<>();
    HttpServer server = LoopbackPosts.start(got);
    try
    {
      BCsvBqlExportUrl url = export().getUrlExport();
      url.setUrl(BFormat.make("http://127.0.0.1:" + server.getAddress().getPort() + "/upload"));
      station.startStation();
      url.export();
      waitFor(() -> got.size() == 1);
      assertEquals("POST /upload text/csv\n" + CSV, got.get(0));
    }
    finally { server.stop(0); }
  }

  @Test
  void servletServesTheQueryOnceGuestAccessIsConfigured() throws Exception
  {
    BCsvBqlExport export = export();
    station.startStation();
    int port = ((BWebService)Sys.getService(BWebService.TYPE)).getLocalPort();
    HttpClient http = HttpClient.newHttpClient();
    HttpRequest get = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/Query/")).build();
    assertEquals(403, http.send(get, HttpResponse.BodyHandlers.ofString()).statusCode());

    export.getServletExport().configureGuestAccess();
    waitFor(() -> BUserService.getService().getGuest().getPermissions().getPermissions(7).getMask() == 7);
    HttpResponse<String> res = http.send(get, HttpResponse.BodyHandlers.ofString());
    assertEquals(200, res.statusCode());
    assertEquals(CSV, res.body());
  }
}
