/*
 * Sends the history export to a URL. doExport writes the export into a byte buffer in memory,
 * formats url with urlFacets into resolvedUrl, sets the JVM proxy, and posts the bytes through
 * CsvHttpPost. It then reports the result to the owning device as pingOk or pingFail. resolvedUrl
 * is refreshed at start, on every change to url or urlFacets while running, and again before each
 * post.
 */
package com.syravex.csv.export.history;

import com.syravex.csv.export.CsvHttpPost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Exports history CSV by an HTTP POST to a URL, with optional Basic Auth and an optional HTTP
 * proxy. The URL comes from a BFormat resolved with urlFacets.
 */
public class BCsvHistoryExportUrl extends BCsvHistoryExportDeviceExt
{
  public static final Property url = newProperty(0, BFormat.make("http://www.example.com/upload?ts=%time()%"), BFacets.make("fieldWidth", BInteger.make(80)));

  public BFormat getUrl() { return (BFormat)get(url); }

  public void setUrl(BFormat v) { set(url, v, null); }

  /**
   * These facets are used only when doResolveUrl formats url.
   */
  public static final Property urlFacets = newProperty(0, BFacets.make("timeFormat", "YYYY-MM-DD"), null);

  public BFacets getUrlFacets() { return (BFacets)get(urlFacets); }

  public void setUrlFacets(BFacets v) { set(urlFacets, v, null); }

  public static final Property resolvedUrl = newProperty(Flags.READONLY | Flags.TRANSIENT, "", BFacets.make("fieldWidth", BInteger.make(80)));

  public String getResolvedUrl() { return getString(resolvedUrl); }

  public void setResolvedUrl(String v) { setString(resolvedUrl, v, null); }

  public static final Property httpUser = newProperty(0, "", null);

  public String getHttpUser() { return getString(httpUser); }

  public void setHttpUser(String v) { setString(httpUser, v, null); }

  public static final Property httpPass = newProperty(0, BPassword.make(""), null);

  public BPassword getHttpPass() { return (BPassword)get(httpPass); }

  public void setHttpPass(BPassword v) { set(httpPass, v, null); }

  public static final Property httpProxyHost = newProperty(0, "", null);

  public String getHttpProxyHost() { return getString(httpProxyHost); }

  public void setHttpProxyHost(String v) { setString(httpProxyHost, v, null); }

  /**
   * The port is only used when httpProxyHost is not empty, because useProxy returns at once on an
   * empty host.
   */
  public static final Property httpProxyPort = newProperty(0, 80, null);

  public int getHttpProxyPort() { return getInt(httpProxyPort); }

  public void setHttpProxyPort(int v) { setInt(httpProxyPort, v, null); }

  /**
   * The proxy credentials become the JVM's default Authenticator only when this is not empty, and
   * that Authenticator answers proxy requests only.
   */
  public static final Property httpProxyUser = newProperty(0, "", null);

  public String getHttpProxyUser() { return getString(httpProxyUser); }

  public void setHttpProxyUser(String v) { setString(httpProxyUser, v, null); }

  public static final Property httpProxyPass = newProperty(0, BPassword.make(""), null);

  public BPassword getHttpProxyPass() { return (BPassword)get(httpProxyPass); }

  public void setHttpProxyPass(BPassword v) { set(httpProxyPass, v, null); }

  public static final Action resolveUrl = newAction(0, null);

  public BString resolveUrl() { return (BString)invoke(resolveUrl, null, null); }

  public static final Type TYPE = Sys.loadType(BCsvHistoryExportUrl.class);

  public Type getType() { return TYPE; }

  public void changed(Property property, Context cx)
  {
    // urlFacets is checked along with url because both go into the format; a change while stopped
    // waits for started().
    if (isRunning() && (property == url || property == urlFacets))
    {
      resolveUrl();
    }
    super.changed(property, cx);
  }

  public BString doResolveUrl(Context cx)
  {
    // The object passed to the format is this extension, so the pattern's fields are looked up
    // from it.
    String resolved = getUrl().format(this, getUrlFacets());

    setResolvedUrl(resolved);

    return BString.make(resolved);
  }

  public void doExport(Context cx)
  {
    try
    {
      // The whole export is held in memory so that it goes out in one request.
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      export(bytes);
      // Nothing written means nothing to send, and the device status is left as it is.
      if (bytes.size() == 0) return;

      // The URL is resolved again at send time, so a pattern such as %time()% takes the time of
      // this export rather than the time of the last change.
      String resolved = resolveUrl().getString();
      // These are JVM-wide settings that stay in place after the export. With an empty host, any
      // proxy set earlier is left as it is.
      CsvHttpPost.useProxy(getHttpProxyHost(), getHttpProxyPort(), getHttpProxyUser(), getHttpProxyPass().getString());
      // As with the e-mail export, the content type follows isZip().
      String type = getHistoryExport().isZip() ? "application/zip" : "text/csv";
      // Basic Auth is sent only when httpUser is not empty. For example, a 404 gives 404/100 = 4
      // and the export fails, while a 204 gives 2 and it succeeds.
      int code = CsvHttpPost.post(resolved, bytes.toByteArray(), type, getHttpUser(), getHttpPass().getString());
      // An error response fails the export; -1 (not HTTP) counts as success.
      if (code != -1 && code / 100 != 2)
        throw new IOException("response code " + code);

      getCsvDevice().pingOk();
    }
    catch (Exception e)
    {
      // A rejected response reaches this point as the IOException text, such as "response code
      // 500", which becomes the device's fail cause.
      getLog().error(toPathString(), e);
      getCsvDevice().pingFail(e.getMessage());
    }
  }

  private static BIcon icon = BIcon.std("hyperlink.png");
  public BIcon getIcon() { return icon; }

  public void started() throws Exception
  {
    // Fills resolvedUrl at start, because changed() only re-resolves while running.
    resolveUrl();
    super.started();
  }
}
