package com.syravex.csv.export;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;
import java.util.Properties;

/**
 * The HTTP POST that the history URL export sends its output with: an optional HTTP proxy, then
 * the bytes posted with Basic Auth when a user is given, and the response drained. The point and
 * BQL URL exports do the same inline.
 */
public final class CsvHttpPost
{
  private CsvHttpPost() {}

  /**
   * Sets the HTTP proxy when a host is given, and its credentials when a user is given. These are
   * JVM-wide system properties and a default Authenticator, so they stay set after the export and
   * apply to every connection in the process; the Authenticator answers only proxy requests.
   */
  public static void useProxy(String host, int port, String user, String pass)
  {
    if (host.equals("")) return;
    Properties props = System.getProperties();
    props.setProperty("http.proxyHost", host.trim());
    props.setProperty("http.proxyPort", String.valueOf(port));
    if (!user.equals(""))
      Authenticator.setDefault(new SimpleAuthenticator(user.trim(), pass.trim()));
  }

  /**
   * Posts the bytes to the URL as the given content type, with Basic Auth when a user is given,
   * and drains the response. Returns the HTTP response code, or -1 when the URL is not HTTP.
   */
  public static int post(String url, byte[] body, String contentType, String user, String pass)
    throws IOException
  {
    URLConnection conn = new URL(url).openConnection();
    if (!user.equals(""))
    {
      String auth = user.trim() + ':' + pass.trim();
      conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes()));
    }
    conn.setDoInput(true);
    conn.setDoOutput(true);
    conn.setUseCaches(false);
    if (conn instanceof HttpURLConnection)
    {
      HttpURLConnection http = (HttpURLConnection)conn;
      http.setRequestMethod("POST");
      http.setRequestProperty("Content-Type", contentType);
      http.setRequestProperty("Content-Length", String.valueOf(body.length));
    }

    OutputStream out = conn.getOutputStream();
    out.write(body);
    out.close();

    // An error response has no input stream; its code is returned below.
    InputStream in = null;
    try
    {
      in = conn.getInputStream();
      while (in.available() > 0 && in.read() >= 0) {}
    }
    catch (Exception ignored) {}
    try { if (in != null) in.close(); } catch (Exception ignored) {}

    return conn instanceof HttpURLConnection ? ((HttpURLConnection)conn).getResponseCode() : -1;
  }

  private static final class SimpleAuthenticator extends Authenticator
  {
    SimpleAuthenticator(String username, String password)
    {
      this.username = username;
      this.password = password;
    }

    protected PasswordAuthentication getPasswordAuthentication()
    {
      if (getRequestorType() != RequestorType.PROXY) return null;
      return new PasswordAuthentication(username, password.toCharArray());
    }

    private final String username;
    private final String password;
  }
}
