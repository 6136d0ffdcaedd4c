package com.syravex.csv;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import com.syravex.csv.column.BCsvNumericColumn;
import com.syravex.csv.column.BCsvStringColumn;

import java.net.InetSocketAddress;
import java.util.List;

import javax.baja.security.BPassword;
import javax.baja.util.BFormat;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** URL and fixed-length imports, the URL ones against a loopback HTTP server. */
class UrlImportTest extends StationFixture
{
  private HttpServer http;

  @BeforeEach
  void serve() throws Exception
  {
    // Port 0 picks a free port, which url() reads back from the bound address.
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // /Import.csv needs Basic Auth u:p and is Latin-1; /fixed.txt is fixed-width; the rest is 404.
    http.createContext("/", ex -> {
      String path = ex.getRequestURI().getPath();
      String auth = ex.getRequestHeaders().getFirst("Authorization");
      byte[] body = path.equals("/fixed.txt") ? "A    1.5  \nBB   2\n".getBytes()
        : path.equals("/Import.csv") && "Basic dTpw".equals(auth) ? "name,kwh\ncaf\u00e9,1.5\n".getBytes("ISO-8859-1")
        : null;
      // A length of -1 sends a 404 with no body.
      ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
      if (body != null) ex.getResponseBody().write(body);
      ex.close();
    });
    http.start();
  }

  @AfterEach
  void stopServer() { http.stop(0); }

  private <T extends BAbstractImportDevice> T add(T device)
  {
    device.getColumns().add("name", new BCsvStringColumn());
    BCsvNumericColumn kwh = new BCsvNumericColumn();
    kwh.setIndex(1);
    device.getColumns().add("kwh", kwh);
    network.add("Import", device);
    return device;
  }

  private BFormat url(String path)
  {
    return BFormat.make("http://127.0.0.1:" + http.getAddress().getPort() + path);
  }

  @Test
  void urlImportFetchesTheResolvedUrlWithBasicAuth() throws Exception
  {
    BCsvUrlImport device = add(new BCsvUrlImport());
    // %name% resolves to Import, the slot name that add() used.
    device.setUrl(url("/%name%.csv"));
    device.setHttpUser("u");
    device.setHttpPass(BPassword.make("p"));
    device.setEncoding("ISO-8859-1");
    // Skips the header line, which leaves one row.
    device.setSkipFirstNRows(1);
    station.startStation();
    List<String> rows = published(device.getRecords().getSource());
    pollNow(device);
    // café comes through only because the body is decoded as ISO-8859-1.
    assertEquals(List.of("name=caf\u00e9 kwh=1.5"), rows);
    assertEquals(url("/Import.csv").getFormat(), device.getResolvedUrl());
    assertFalse(device.getStatus().isDown());
  }

  @Test
  void changedUrlResolvesAndA404EndsInPingFail() throws Exception
  {
    BCsvUrlImport device = add(new BCsvUrlImport());
    station.startStation();
    // Set after the station has started, so the resolved URL must follow a change of the property,
    // not only the value it had at start.
    device.setUrl(url("/missing.csv"));
    assertEquals(url("/missing.csv").getFormat(), device.getResolvedUrl());
    pollNow(device);
    assertTrue(device.getStatus().isDown());
    // The 404 takes the device down, and the fail cause names the missing file.
    assertTrue(device.getHealth().getLastFailCause().contains("missing.csv"));
  }

  @Test
  void fixedLengthUrlImportCutsLinesByWidth() throws Exception
  {
    BFixedLengthUrlImport device = add(new BFixedLengthUrlImport());
    device.setUrl(url("/fixed.txt"));
    // Widths 5,5 cut "A    1.5  " into "A    " and "1.5  ", which the columns read as A and 1.5,
    // and "BB   2" into BB and 2.
    device.setFieldLengths("5,5");
    station.startStation();
    List<String> rows = published(device.getRecords().getSource());
    pollNow(device);
    assertEquals(List.of("name=A kwh=1.5", "name=BB kwh=2.0"), rows);
  }

  @Test
  void fixedLengthFileImportIgnoresTheDelimiterAndKeepsShortLinesShort() throws Exception
  {
    // The comma falls inside the first five characters, so A,B is one value; the text after ten
    // characters is dropped, and CC gives only one field.
    write("fixed.txt", "A,B  1.5  rest\nCC\n");
    BFixedLengthFileImport device = add(new BFixedLengthFileImport());
    device.setFile(BFormat.make("file:^fixed.txt"));
    device.setFieldLengths("5,5");
    station.startStation();
    List<String> rows = published(device.getRecords().getSource());
    pollNow(device);
    // The short line has no kwh field, so the shared record keeps the earlier value.
    assertEquals(List.of("name=A,B kwh=1.5", "name=CC kwh=1.5"), rows);
  }
}
