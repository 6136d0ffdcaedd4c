package com.syravex.csv.export.point;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import javax.baja.io.Base64;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * BCsvFileExportUrl writes out a CSV file to a Java URL using HTTP POST,
 * with optional Basic Auth and an optional HTTP proxy.
 */
public class BCsvFileExportUrl
  extends BCsvFileExportDeviceExt
{

  /* ------------------------------------------------------------------------
   * Property - url
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>url</code> property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#getUrl()
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#setUrl(BFormat v)
   */
  public static final Property url = newProperty(0, BFormat.make("http://www.example.com/upload?ts=%time()%"), BFacets.make("fieldWidth", BInteger.make(80)));
  
  /**
   * The destination Java URL we're HTTP POSTing to (i.e. the upload CGI or Servlet).
   * @return the value of the {@link #url url} property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#url
   */
  public BFormat getUrl() { return (BFormat)get(url); }
  
  /**
   * Set the <code>url</code> property.
   * The destination Java URL we're HTTP POSTing to (i.e. the upload CGI or Servlet).
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#url
   */
  public void setUrl(BFormat v) { set(url, v, null); }
  
  
  /* ------------------------------------------------------------------------
   * Property - urlFacets
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>urlFacets</code> property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#getUrlFacets()
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#setUrlFacets(BFacets v)
   */
  public static final Property urlFacets = newProperty(0, BFacets.make("timeFormat", "YYYY-MM-DD"), null);
  
  /**
   * URL format facets
   * @return the value of the {@link #urlFacets urlFacets} property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#urlFacets
   */
  public BFacets getUrlFacets() { return (BFacets)get(urlFacets); }
  
  /**
   * Set the <code>urlFacets</code> property.
   * URL format facets
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#urlFacets
   */
  public void setUrlFacets(BFacets v) { set(urlFacets, v, null); }
  
  
  /* ------------------------------------------------------------------------
   * Property - resolvedUrl
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>resolvedUrl</code> property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#getResolvedUrl()
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#setResolvedUrl(String v)
   */
  public static final Property resolvedUrl = newProperty(Flags.READONLY | Flags.TRANSIENT, "", BFacets.make("fieldWidth", BInteger.make(80)));
  
  /**
   * The resolved (i.e. formatted) Java URL that we're HTTP POSTing to.
   * @return the string setting of the {@link #resolvedUrl resolvedUrl} property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#resolvedUrl
   */
  public String getResolvedUrl() { return getString(resolvedUrl); }
  
  /**
   * Set the <code>resolvedUrl</code> property.
   * The resolved (i.e. formatted) Java URL that we're HTTP POSTing to.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#resolvedUrl
   */
  public void setResolvedUrl(String v) { setString(resolvedUrl, v, null); }
  
  
  /* ------------------------------------------------------------------------
   * Property - httpUser
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>httpUser</code> property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#getHttpUser()
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#setHttpUser(String v)
   */
  public static final Property httpUser = newProperty(0, "", null);
  
  /**
   * HTTP BASIC Authentication Username
   * @return the string setting of the {@link #httpUser httpUser} property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#httpUser
   */
  public String getHttpUser() { return getString(httpUser); }
  
  /**
   * Set the <code>httpUser</code> property.
   * HTTP BASIC Authentication Username
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#httpUser
   */
  public void setHttpUser(String v) { setString(httpUser, v, null); }
  
  
  /* ------------------------------------------------------------------------
   * Property - httpPass
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>httpPass</code> property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#getHttpPass()
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#setHttpPass(BPassword v)
   */
  public static final Property httpPass = newProperty(0, BPassword.make(""), null);
  
  /**
   * HTTP BASIC Authentication Password
   * @return the value of the {@link #httpPass httpPass} property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#httpPass
   */
  public BPassword getHttpPass() { return (BPassword)get(httpPass); }
  
  /**
   * Set the <code>httpPass</code> property.
   * HTTP BASIC Authentication Password
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#httpPass
   */
  public void setHttpPass(BPassword v) { set(httpPass, v, null); }
  
  
  /* ------------------------------------------------------------------------
   * Property - httpProxyHost
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>httpProxyHost</code> property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#getHttpProxyHost()
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#setHttpProxyHost(String v)
   */
  public static final Property httpProxyHost = newProperty(0, "", null);
  
  /**
   * HTTP Proxy-Host
   * @return the string setting of the {@link #httpProxyHost httpProxyHost} property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#httpProxyHost
   */
  public String getHttpProxyHost() { return getString(httpProxyHost); }
  
  /**
   * Set the <code>httpProxyHost</code> property.
   * HTTP Proxy-Host
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#httpProxyHost
   */
  public void setHttpProxyHost(String v) { setString(httpProxyHost, v, null); }
  
  
  /* ------------------------------------------------------------------------
   * Property - httpProxyPort
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>httpProxyPort</code> property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#getHttpProxyPort()
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#setHttpProxyPort(int v)
   */
  public static final Property httpProxyPort = newProperty(0, 80, null);
  
  /**
   * HTTP Proxy-Port
   * @return the int setting of the {@link #httpProxyPort httpProxyPort} property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#httpProxyPort
   */
  public int getHttpProxyPort() { return getInt(httpProxyPort); }
  
  /**
   * Set the <code>httpProxyPort</code> property.
   * HTTP Proxy-Port
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#httpProxyPort
   */
  public void setHttpProxyPort(int v) { setInt(httpProxyPort, v, null); }
  
  
  /* ------------------------------------------------------------------------
   * Property - httpProxyUser
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>httpProxyUser</code> property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#getHttpProxyUser()
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#setHttpProxyUser(String v)
   */
  public static final Property httpProxyUser = newProperty(0, "", null);
  
  /**
   * HTTP Proxy-User (attempt BASIC-Auth)
   * @return the string setting of the {@link #httpProxyUser httpProxyUser} property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#httpProxyUser
   */
  public String getHttpProxyUser() { return getString(httpProxyUser); }
  
  /**
   * Set the <code>httpProxyUser</code> property.
   * HTTP Proxy-User (attempt BASIC-Auth)
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#httpProxyUser
   */
  public void setHttpProxyUser(String v) { setString(httpProxyUser, v, null); }
  
  
  /* ------------------------------------------------------------------------
   * Property - httpProxyPass
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>httpProxyPass</code> property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#getHttpProxyPass()
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#setHttpProxyPass(BPassword v)
   */
  public static final Property httpProxyPass = newProperty(0, BPassword.make(""), null);
  
  /**
   * HTTP Proxy-Password
   * @return the value of the {@link #httpProxyPass httpProxyPass} property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#httpProxyPass
   */
  public BPassword getHttpProxyPass() { return (BPassword)get(httpProxyPass); }
  
  /**
   * Set the <code>httpProxyPass</code> property.
   * HTTP Proxy-Password
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#httpProxyPass
   */
  public void setHttpProxyPass(BPassword v) { set(httpProxyPass, v, null); }
  
  
  /* ------------------------------------------------------------------------
   * Property - cleanAfterExport
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>cleanAfterExport</code> property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#getCleanAfterExport()
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#setCleanAfterExport(boolean v)
   */
  public static final Property cleanAfterExport = newProperty(0, false, null);
  
  /**
   * Selects whether or not the embedded cleanup is executed automatically after
   * the given exporter finishes an export operation.
   * <ul>
   * <li>
   * choose <b>true</b> if cleanup is enabled and you do not wish to manually
   * execute 'clean'
   * </li>
   * <li>
   * choose <b>false</b> if cleanup is either disabled or you wish to manually
   * cleanup the archive
   * </li>
   * </ul>
   * @return the boolean setting of the {@link #cleanAfterExport cleanAfterExport} property.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#cleanAfterExport
   */
  public boolean getCleanAfterExport() { return getBoolean(cleanAfterExport); }
  
  /**
   * Set the <code>cleanAfterExport</code> property.
   * Selects whether or not the embedded cleanup is executed automatically after
   * the given exporter finishes an export operation.
   * <ul>
   * <li>
   * choose <b>true</b> if cleanup is enabled and you do not wish to manually
   * execute 'clean'
   * </li>
   * <li>
   * choose <b>false</b> if cleanup is either disabled or you wish to manually
   * cleanup the archive
   * </li>
   * </ul>
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#cleanAfterExport
   */
  public void setCleanAfterExport(boolean v) { setBoolean(cleanAfterExport, v, null); }
  
  
  /* ------------------------------------------------------------------------
   * Action - resolveUrl
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>resolveUrl</code> action.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#resolveUrl()
   */
  public static final Action resolveUrl = newAction(0, null);
  
  /**
   * Invoke the <code>resolveUrl</code> action.
   * @see com.syravex.csv.export.point.BCsvFileExportUrl#resolveUrl
   */
  public void resolveUrl() { invoke(resolveUrl, null, null); }
  
  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  /**
   * This method provides programmatic access
   * to the runtime type of the entity.
   * See the type definition in the .bajaScript
   * for information about the entity's slots.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvFileExportUrl.class);
  
  //////////////////////////////////////////////////////////////////
  // Changed
  //////////////////////////////////////////////////////////////////
  
  public void changed(Property property, Context context)
  {
    if (isRunning() && ((property == url) || (property == urlFacets))) 
      resolveUrl();
    super.changed(property, context);
  }

  //////////////////////////////////////////////////////////////////
  // Action Implementations
  //////////////////////////////////////////////////////////////////

  public void doResolveUrl(Context cx)
  {
    setResolvedUrl(getUrl().format(this, getUrlFacets()));
  }

  public void doSend(Context cx)
  {
    ByteArrayOutputStream baos = null;
    
    // gather up the CSV file as an in memory array of bytes

    try
    {
      baos = new ByteArrayOutputStream();
      export(baos);
      byte[] b = baos.toByteArray();

      // check for an empty result set

      if (b.length == 0)
      {
        return;
      }
      
      // attempt to open the URL connection

      String resolved = getUrl().format(this, getUrlFacets());
      setResolvedUrl(resolved);

      if (!getHttpProxyHost().equals(""))
      {
        Properties props = System.getProperties();
        props.setProperty("http.proxyHost", getHttpProxyHost().trim());
        props.setProperty("http.proxyPort", String.valueOf(getHttpProxyPort()));
        if (!getHttpProxyUser().equals(""))
        {
          Authenticator.setDefault(new SimpleAuthenticator(
            getHttpProxyUser().trim(), 
            getHttpProxyPass().getString().trim())
          );
        }
      }

      URL url = new URL(resolved);
      URLConnection conn = url.openConnection();

      // set the request headers

      if (!getHttpUser().equals("")) // BASIC AUTH
      {
        conn.setRequestProperty("Authorization", "Basic " + getAuth());
      }

      conn.setDoInput(true);  /* since we're POSTing */
      conn.setDoOutput(true); /* since we're POSTing */
      conn.setUseCaches(false);

      // are we dealing with HTTP?

      if (conn instanceof HttpURLConnection)
      {
        HttpURLConnection hconn = (HttpURLConnection)conn;
        hconn.setRequestMethod("POST");
        hconn.setRequestProperty("Content-Type", "text/csv");
        hconn.setRequestProperty("Content-Length", b.length + "");
      }

      // get the outgoing URL stream and write the bytes

      OutputStream out = conn.getOutputStream();
      try
      {
        out.write(b);
        out.flush();
      }
      finally { try { out.close(); } catch (Exception e) {} }

      // read in the response from the servlet

      InputStream in = null;
      try
      {
        in = conn.getInputStream();
        while (in.available() > 0)
          if (in.read() < 0)
            break;
      }
      catch (Exception e) {}
      try { if (in != null) in.close(); } catch (Exception e) {}

      // an HTTP response code other than 2xx fails the export and keeps the files; -1 is no
      // valid HTTP response code, treated as success
      if (conn instanceof HttpURLConnection)
      {
        HttpURLConnection hcon = (HttpURLConnection)conn;
        final int code = hcon.getResponseCode();
        if (code / 100 != 2 && code != -1)
          throw new IOException("response code " + code + ": " + hcon.getResponseMessage());
      }

      // clean up the contents only if file exports were successful
      if (getCleanAfterExport()) getFileExportDevice().getCleanup().clean();
      
      getCsvDevice().pingOk();
      getLog().trace("Exported to: " + getResolvedUrl());
    }
    catch (Exception e) 
    { 
      getLog().error(toPathString(), e);
      getCsvDevice().pingFail(e.getMessage());
    }
  }

  //////////////////////////////////////////////////////////////////
  // AbstractNamedComponent
  //////////////////////////////////////////////////////////////////
  
  /**
   * Uses the cached hyperlink icon.
   */
  public BIcon getIcon() { return icon; }
    
  //////////////////////////////////////////////////////////////////
  // Runtime Methods
  //////////////////////////////////////////////////////////////////
  
  public void started() throws Exception
  {
    resolveUrl();
    super.started();
  }

  //////////////////////////////////////////////////////////////////
  // Utilities
  //////////////////////////////////////////////////////////////////

  private static BIcon icon = BIcon.std("hyperlink.png");
  
  private final String getAuth()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(getHttpUser().trim()).append(':').append(getHttpPass().getString().trim());
    return Base64.encode(sb.toString().getBytes());
  }

  //////////////////////////////////////////////////////////////////
  // Inner Class
  //////////////////////////////////////////////////////////////////
  
  public class SimpleAuthenticator
    extends Authenticator
  {
    private String username;
    private String password;
    
    /**
     * Answers only proxy requests; any other requester gets no credentials.
     */
    protected PasswordAuthentication getPasswordAuthentication()
    {
      if (getRequestorType() != RequestorType.PROXY) return null;
      return new PasswordAuthentication(username, password.toCharArray());
    }

    public SimpleAuthenticator(String username, String password) 
    {
      this.username = username;
      this.password = password;
    }
  }
}
