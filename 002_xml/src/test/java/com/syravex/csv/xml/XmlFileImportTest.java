/*
 * Tests the XML import devices, which run an XSL stylesheet over an XML document and feed the text
 * it produces to the CSV columns as rows. Before each test a fresh station is built in a temporary
 * home, with a file import on m.xml and name and kwh columns. A subscriber on the record source
 * then appends name=kwh to rows for every fired record. poll clears pollEnded, requests a poll and
 * waits for pollEnded to be set again. The URL and FTP tests serve the same m.xml from local
 * servers on a free port.
 */
package com.syravex.csv.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import com.syravex.csv.BAbstractImportDevice;
import com.syravex.csv.BCsvNetwork;
import com.syravex.csv.column.BCsvNumericColumn;
import com.syravex.csv.column.BCsvStringColumn;
import com.syravex.csv.xml.ui.BXslTestView;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.file.BIDataFile;
import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BStation;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.util.BFormat;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlFileImportTest
{
  /**
   * One text line per meter element, name and kwh separated by a comma; for m.xml this gives
   * "A,1.5\nB,2\n".
   */
  static final String XSL =
    "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
    + "<xsl:output method='text'/>"
    + "<xsl:template match='/'><xsl:for-each select='//meter'>"
    + "<xsl:value-of select='@name'/>,<xsl:value-of select='@kwh'/><xsl:text>&#10;</xsl:text>"
    + "</xsl:for-each></xsl:template></xsl:stylesheet>";

  @TempDir Path home;
  BStation station;
  BXmlFileImport device;
  /**
   * A copy-on-write list, since the subscriber may append from a thread other than the one the
   * assertions read on.
   */
  List<String> rows = new CopyOnWriteArrayList<>();

  @BeforeEach
  void start() throws Exception
  {
    // The station home is set first so that "file:^m.xml" resolves into the temporary directory.
    Sys.setStationHome(home.toFile());
    Files.writeString(home.resolve("m.xml"), "<meters><meter name='A' kwh='1.5'/><meter name='B' kwh='2'/></meters>");
    station = new BStation();
    BCsvNetwork network = new BCsvNetwork();
    station.add("CsvNetwork", network);
    device = new BXmlFileImport();
    device.setFile(BFormat.make("file:^m.xml"));
    device.setXsl(XSL);
    device.getColumns().add("name", new BCsvStringColumn());
    BCsvNumericColumn kwh = new BCsvNumericColumn();
    kwh.setIndex(1);
    device.getColumns().add("kwh", kwh);
    network.add("Xml", device);
    station.startStation();
    new Subscriber()
    {
      public void event(BComponentEvent e)
      {
        // Only TOPIC_FIRED events are counted, so each record adds exactly one entry and property
        // changes add none.
        if (e.getId() == BComponentEvent.TOPIC_FIRED)
          rows.add(device.getRecords().getSource().get("name") + "=" + device.getRecords().getSource().get("kwh"));
      }
    }.subscribe(device.getRecords().getSource());
  }

  @AfterEach
  void stop() { station.stopStation(); }

  private void poll() throws Exception { poll(device); }

  private static void poll(BAbstractImportDevice device) throws Exception
  {
    // Clearing pollEnded first means the wait below sees only the end of this poll, not an earlier
    // one.
    device.setPollEnded(BAbsTime.NULL);
    device.poll();
    long until = System.currentTimeMillis() + 10000;
    while (device.getPollEnded().isNull() && System.currentTimeMillis() < until) Thread.sleep(10);
  }

  @Test
  void xslTurnsTheXmlIntoRowsThatArePolledIntoRecords() throws Exception
  {
    poll();
    assertEquals(List.of("A=1.5", "B=2.0"), rows);
    // The numeric column turns "2" into 2.0, while test() returns the raw transformed text.
    assertEquals("A,1.5\nB,2\n", device.test().getString());
  }

  @Test
  void aMissingFileIsNoDataWhenNotFailingIfNotFound() throws Exception
  {
    device.setFile(BFormat.make("file:^nosuch.xml"));
    // The stylesheet now writes a header line even with nothing to read, yet the missing file must
    // produce no record and leave the status ok.
    device.setXsl(XSL.replace("<xsl:template match='/'>", "<xsl:template match='/'>meter,kwh&#10;"));
    poll();
    assertTrue(rows.isEmpty());
    assertTrue(device.getStatus().isOk());
  }

  @Test
  void theComponentIsTheXslDataFileAndAChangedXslIsRecompiled() throws Exception
  {
    // The device is itself a BIDataFile, and its content is the XSL text.
    BIDataFile file = device;
    assertEquals(XSL, new String(file.read()));
    try (OutputStream out = file.getOutputStream())
    {
      out.write(XSL.replace("@kwh", "0").getBytes());
    }
    // After the write the device reports a modified time, and test() already uses the new
    // stylesheet, which prints 0 for every kwh.
    assertFalse(device.getLastModified().isNull());
    assertEquals("A,0\nB,0\n", device.test().getString());
  }

  @Test
  void editorPxIsTheModuleResourceNamingTheXslTestView() throws Exception
  {
    BIDataFile px = (BIDataFile)device.getEditor().getPxFile().get();
    String text = new String(px.read());
    assertTrue(text.contains("property=\"xsl\""));
    assertTrue(text.contains("csi3xml:XslTestView"));
    // The editor px binds the xsl property to the test view, and the same view is the device
    // type's first agent.
    assertEquals("csi3xml:XslTestView", AgentList.forType(BXmlFileImport.TYPE).get(0));
  }

  @Test
  void theXslTestViewShowsTheTransformedTextOrTheFailure() throws Exception
  {
    BXslTestView view = (BXslTestView)Sys.getType(AgentList.forType(BXmlFileImport.TYPE).get(0)).getInstance();
    BTextEditorPane text = (BTextEditorPane)view.getContent().get("center");
    view.test();
    // With no device loaded, test() writes the failure into the center text pane instead of
    // throwing.
    assertTrue(text.getText().contains("NullPointerException"), "nothing loaded yet");
    view.loadValue(device);
    view.test();
    assertEquals("A,1.5\nB,2\n", text.getText());
  }

  @Test
  void urlImportTransformsTheFetchedXml() throws Exception
  {
    // Port 0 lets the system pick a free port; the handler answers /m.xml with status 200, the
    // body length, and m.xml's bytes.
    HttpServer server =
      HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/m.xml", ex -> {
      byte[] body = Files.readAllBytes(home.resolve("m.xml"));
      ex.sendResponseHeaders(200, body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    try
    {
      BXmlUrlImport url = new BXmlUrlImport();
      url.setUrl(BFormat.make("http://127.0.0.1:" + server.getAddress().getPort() + "/m.xml"));
      url.setXsl(XSL);
      station.get("CsvNetwork").asComponent().add("Url", url);
      assertEquals("A,1.5\nB,2\n", url.test().getString());
    }
    finally { server.stop(0); }
  }

  @Test
  void ftpImportTransformsTheDownloadedXml() throws Exception
  {
    FtpServerFactory factory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress("127.0.0.1");
    listener.setPort(0);
    factory.addListener("default", listener.createListener());
    BaseUser user = new BaseUser();
    user.setName("user");
    user.setPassword("secret");
    // The FTP user's home is the temporary directory, so the remote path /m.xml names the same
    // file.
    user.setHomeDirectory(home.toString());
    factory.getUserManager().save(user);
    DefaultFtpServer server = (DefaultFtpServer)factory.createServer();
    server.start();
    try
    {
      BXmlFtpImport ftp = new BXmlFtpImport();
      ftp.setRemoteHost("127.0.0.1");
      ftp.setRemotePort(server.getListener("default").getPort());
      ftp.setUser("user");
      ftp.setPass(BPassword.make("secret"));
      ftp.setRemoteFile(BFormat.make("/m.xml"));
      ftp.setXsl(XSL);
      ftp.getColumns().add("name", new BCsvStringColumn());
      station.get("CsvNetwork").asComponent().add("Ftp", ftp);
      // Collects SEVERE records from the root logger during test() and the polls; the list must
      // stay empty.
      List<LogRecord> errors = new CopyOnWriteArrayList<>();
      Handler handler = new Handler()
      {
        public void publish(LogRecord r) { if (r.getLevel() == Level.SEVERE) errors.add(r); }
        public void flush() {}
        public void close() {}
      };
      Logger.getLogger("").addHandler(handler);
      try
      {
        assertEquals("A,1.5\nB,2\n", ftp.test().getString());
        // Three polls in a row must each download and finish; the last record seen is B.
        for (int i = 0; i < 3; i++) poll(ftp);
        assertEquals("B", ftp.getRecords().getSource().get("name").toString());
      }
      finally { Logger.getLogger("").removeHandler(handler); }
      FtpStatistics stats = server.getServerContext().getFtpStatistics();
      // Waits up to five seconds for the server to count no open connection, then requires zero,
      // so no poll may leave its connection open.
      long until = System.currentTimeMillis() + 5000;
      while (stats.getCurrentConnectionNumber() > 0 && System.currentTimeMillis() < until) Thread.sleep(10);
      assertEquals(0, stats.getCurrentConnectionNumber());
      assertEquals(List.of(), errors);
    }
    finally { server.stop(); }
  }

  @Test
  void aStylesheetThatDoesNotParseFailsThePoll() throws Exception
  {
    device.setXsl("<xsl:stylesheet");
    // An unparseable stylesheet makes test() throw, and the poll publishes no record and leaves
    // the device down.
    assertThrows(Exception.class, () -> device.test());
    poll();
    assertTrue(rows.isEmpty());
    assertTrue(device.getStatus().isDown());
  }
}
