package com.syravex.csv.export.bql;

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

public class BCsvBqlExportUrl
  extends BCsvBqlExportDeviceExt
{
  /*+ ------------------------------------------------------------ +*/
  /*+ HTTP export properties                                        +*/
  /*+ ------------------------------------------------------------ +*/
  
/**
  * Slot for the <code>url</code> property.
  * Format Code to generate the URL to post the csv to.
  * @see #getUrl
  * @see #setUrl
  */
  public static final Property url = newProperty(0, BFormat.make("http://www.example.com/upload?ts=%time()%"), BFacets.make("fieldWidth", BInteger.make(80)));
  
  /**
  * Get the <code>url</code> property.
  * Format Code to generate the URL to post the csv to.
  * @see #url
  */
  public BFormat getUrl()  { return (BFormat)get(url); }
  
  /**
  * Set the <code>url</code> property.
  * Format Code to generate the URL to post the csv to.
  * @see #url
  */
  public void setUrl(BFormat v) { set(url, v, null); }
  
  /*+ ------------------------------------------------------------ +*/
  
/**
  * Slot for the <code>urlFacets</code> property.
  * Facets to format the timestamps for %time()% format codes.
  * @see #getUrlFacets
  * @see #setUrlFacets
  */

  public static final Property urlFacets = newProperty(0, BFacets.make("timeFormat", "YYYY-MM-DD"), null);
  
  /**
  * Get the <code>urlFacets</code> property.
  * Facets to format the timestamps for %time()% format codes.
  * @see #urlFacets
  */
  public BFacets getUrlFacets()  { return (BFacets)get(urlFacets); }
  
  /**
  * Set the <code>urlFacets</code> property.
  * Facets to format the timestamps for %time()% format codes.
  * @see #urlFacets
  */
  public void setUrlFacets(BFacets v) { set(urlFacets, v, null); }
  
  /*+ ------------------------------------------------------------ +*/
  
/**
  * Slot for the <code>resolvedUrl</code> property.
  * The format string resolved with the time stamp taken when the connection
  * was initiated.
  * @see #getResolvedUrl
  * @see #setResolvedUrl
  */
  public static final Property resolvedUrl = newProperty(Flags.READONLY | Flags.TRANSIENT, "", BFacets.make("fieldWidth", BInteger.make(80)));
  
  /**
  * Get the <code>resolvedUrl</code> property.
  * The format string resolved with the time stamp taken when the connection
  * was initiated.
  * @see #resolvedUrl
  */
  public String getResolvedUrl()  { return getString(resolvedUrl); }
  
  /**
  * Set the <code>resolvedUrl</code> property.
  * The format string resolved with the time stamp taken when the connection
  * was initiated.
  * @see #resolvedUrl
  */
  public void setResolvedUrl(String v) { setString(resolvedUrl, v, null); }
  
  /*+ ------------------------------------------------------------ +*/
  /*+  HTTP Authentication properties
  /*+ ------------------------------------------------------------ +*/
  
/**
  * Slot for the <code>httpUser</code> property.
  * HTTP Basic Auth user name
  * @see #getHttpUser
  * @see #setHttpUser
  */
  public static final Property httpUser = newProperty(0, "", null);
  
  /**
  * Get the <code>httpUser</code> property.
  * HTTP Basic Auth user name
  * @see #httpUser
  */
  public String getHttpUser()  { return getString(httpUser); }
  
  /**
  * Set the <code>httpUser</code> property.
  * HTTP Basic Auth user name
  * @see #httpUser
  */
  public void setHttpUser(String v) { setString(httpUser, v, null); }
  
  /*- ------------------------------------------------------------ +*/
  
/**
  * Slot for the <code>httpPass</code> property.
  * HTTP Basic Auth user password
  * @see #getHttpPass
  * @see #setHttpPass
  */
  public static final Property httpPass = newProperty(0, BPassword.make(""), null);
  
  /**
  * Get the <code>httpPass</code> property.
  * HTTP Basic Auth user password
  * @see #httpPass
  */
  public BPassword getHttpPass()  { return (BPassword)get(httpPass); }
  
  /**
  * Set the <code>httpPass</code> property.
  * HTTP Basic Auth user password
  * @see #httpPass
  */
  public void setHttpPass(BPassword v) { set(httpPass, v, null); }
  
  /*+ ------------------------------------------------------------ +*/
  /*+ HTTP Proxy properites                                         +*/
  /*+ ------------------------------------------------------------ +*/
  
/**
  * Slot for the <code>httpProxyHost</code> property.
  * HTTP Proxy Host Name/Address if used.
  * Leave empty if not needed/used.
  * @see #getHttpProxyHost
  * @see #setHttpProxyHost
  */
  public static final Property httpProxyHost = newProperty(0, "", null);
  
  /**
  * Get the <code>httpProxyHost</code> property.
  * HTTP Proxy Host Name/Address if used.
  * Leave empty if not needed/used.
  * @see #httpProxyHost
  */
  public String getHttpProxyHost()  { return getString(httpProxyHost); }
  
  /**
  * Set the <code>httpProxyHost</code> property.
  * HTTP Proxy Host Name/Address if used.
  * Leave empty if not needed/used.
  * @see #httpProxyHost
  */
  public void setHttpProxyHost(String v) { setString(httpProxyHost, v, null); }
  
  /*+ ------------------------------------------------------------ +*/
  
/**
  * Slot for the <code>httpProxyPort</code> property.
  * HTTP Proxy port if used.
  * Leave default value if unknown/not needed/not used
  * @see #getHttpProxyPort
  * @see #setHttpProxyPort
  */
  public static final Property httpProxyPort = newProperty(0, 80, null);
  
  /**
  * Get the <code>httpProxyPort</code> property.
  * HTTP Proxy port if used.
  * Leave default value if unknown/not needed/not used
  * @see #httpProxyPort
  */
  public int getHttpProxyPort()  { return getInt(httpProxyPort); }
  
  /**
  * Set the <code>httpProxyPort</code> property.
  * HTTP Proxy port if used.
  * Leave default value if unknown/not needed/not used
  * @see #httpProxyPort
  */
  public void setHttpProxyPort(int v) { setInt(httpProxyPort, v, null); }
  
  /*+ ------------------------------------------------------------ +*/
  
/**
  * Slot for the <code>httpProxyUser</code> property.
  * HTTP Proxy user name
  * @see #getHttpProxyUser
  * @see #setHttpProxyUser
  */
  public static final Property httpProxyUser = newProperty(0, "", null);
  
  /**
  * Get the <code>httpProxyUser</code> property.
  * HTTP Proxy user name
  * @see #httpProxyUser
  */
  public String getHttpProxyUser()  { return getString(httpProxyUser); }
  
  /**
  * Set the <code>httpProxyUser</code> property.
  * HTTP Proxy user name
  * @see #httpProxyUser
  */
  public void setHttpProxyUser(String v) { setString(httpProxyUser, v, null); }
  
  /*+ ------------------------------------------------------------ +*/
  
/**
  * Slot for the <code>httpProxyPass</code> property.
  * HTTP Proxy password
  * @see #getHttpProxyPass
  * @see #setHttpProxyPass
  */
  public static final Property httpProxyPass = newProperty(0, BPassword.make(""), null);
  
  /**
  * Get the <code>httpProxyPass</code> property.
  * HTTP Proxy password
  * @see #httpProxyPass
  */
  public BPassword getHttpProxyPass()  { return (BPassword)get(httpProxyPass); }
  
  /**
  * Set the <code>httpProxyPass</code> property.
  * HTTP Proxy password
  * @see #httpProxyPass
  */
  public void setHttpProxyPass(BPassword v) { set(httpProxyPass, v, null); }
  
  /*+ ------------------------------------------------------------ +*/
  /*+ BCsvExport Action(s)                                          +*/
  /*+ ------------------------------------------------------------ +*/
  
  /**
  * Slot for the <code>resolveUrl</code> action.
  * Resolves the UrlFormat into a plain url string.
  * @see #resolveUrl()
  */
  public static final Action resolveUrl = newAction(0, null);
  
  /**
  * Invoke the <code>resolveUrl</code> action.
  * Resolves the UrlFormat into a plain url string.
  * @see #resolveUrl
  */
  public void resolveUrl() { invoke(resolveUrl, null, null); }
  
  /*+ ------------------------------------------------------------ +*/
  /*+ BComponent interface                                          +*/
  /*+ ------------------------------------------------------------ +*/

  public static final Type TYPE = Sys.loadType( BCsvBqlExportUrl.class );
  public Type getType()  { return TYPE; }
  
  public void changed(Property property, Context context) {
    if ( this.isRunning() ) {
      if ( property == url || property == urlFacets )
        resolveUrl();
    }
    super.changed(property, context);
  }
  
  /*+ ------------------------------------------------------------ +*/
  /*+ Action Implementation                                         +*/
  /*+ ------------------------------------------------------------ +*/
  
  public void doResolveUrl(Context context) {
    setResolvedUrl( getUrl().format( this, getUrlFacets() ) );
  }
  
  public void doExport(Context context) {

    try {

      ByteArrayOutputStream bytes = new ByteArrayOutputStream();

      export( bytes );

      byte buffer[] = bytes.toByteArray();

      if ( buffer.length == 0 )
      {
        return;
      }

      // This code assumes that there is no update to the url property
      // while the method is executing!!!
      //
      String cUrl = getUrl().format( this, getUrlFacets() );
      
      // Update resolved format code property
      setResolvedUrl( cUrl );

      if ( !getHttpProxyHost().equals("") ) {
        Properties  props = System.getProperties ();
        props.setProperty ("http.proxyHost", getHttpProxyHost().trim() );
        props.setProperty ("http.proxyPort", String.valueOf( getHttpProxyPort() ) );
        if ( !getHttpProxyUser().equals("") ) {
          Authenticator.setDefault(new SimpleAuthenticator( getHttpProxyUser().trim(), getHttpProxyPass().getString().trim() ) );
        }
      }

      URL urlObj = new URL( cUrl );
    
      URLConnection conn = urlObj.openConnection();

      if ( !getHttpUser().equals("") ) {
        conn.setRequestProperty( "Authorization", "Basic " + getAuth() );
      }
    
      conn.setDoInput( true );
      conn.setDoOutput( true );
      conn.setUseCaches( false );
    
      if ( conn instanceof HttpURLConnection ) {
        HttpURLConnection sconn = (HttpURLConnection) conn;
        sconn.setRequestMethod( "POST" );
        sconn.setRequestProperty( "Content-Type", "text/csv" );
        sconn.setRequestProperty( "Content-Length", String.valueOf( bytes.size() ) );
      }
  
      OutputStream out = conn.getOutputStream();

      out.write( buffer );

      out.close(); // this flushes the stream

      // drain the response
      InputStream is = null;
      try {
        is = conn.getInputStream ();
        while ( is.available () > 0 && is.read () >= 0 ) { };
      } catch( Exception ignored ) {}
      
      try { 
        if ( is != null ) is.close();
      } catch ( Exception ignored ) { }
      
      // a response code other than 2xx fails the export; -1 (no valid HTTP response) passes
      if ( conn instanceof HttpURLConnection ) {
        HttpURLConnection sconn = (HttpURLConnection) conn;
        int code = sconn.getResponseCode();
        if ( code != -1 && code / 100 != 2 )
          throw new IOException( "response code " + code + ": " + sconn.getResponseMessage() );
      }
      
      getCsvDevice().pingOk();
      
    } catch ( Exception ex ) {
      getLog().error( toPathString(), ex );
      getCsvDevice().pingFail( ex.getMessage() );
    }
}
    
/*+ ------------------------------------------------------------ +*/
  /*+ BCsvExport Implementation                                +*/
  /*+ ------------------------------------------------------------ +*/

  private static BIcon icon;
  
  public BIcon getIcon () { return icon; }
  
  /*+ ------------------------------------------------------------ +*/
  /*+ BLifeCycle interface                                          +*/
  /*+ ------------------------------------------------------------ +*/

  public void started() throws Exception {
    resolveUrl();
    super.started();
  }
  
  /*+ ------------------------------------------------------------ +*/
  /*+ Module implementation                                         +*/
  /*+ ------------------------------------------------------------ +*/
  
  private final String getAuth() {
    String auth = getHttpUser().trim() + ':' + getHttpPass().getString().trim();
    return Base64.encode(auth.getBytes ());
  }

  public class SimpleAuthenticator extends java.net.Authenticator {
    
    private String username;
    private String password;
    
    // Answers the proxy only; any other server asking for authentication gets nothing.
    protected PasswordAuthentication getPasswordAuthentication() {
      if ( getRequestorType() != RequestorType.PROXY ) return null;
      return new PasswordAuthentication(username, password.toCharArray());
    }
    
    public SimpleAuthenticator( String username, String password ) {
      this.username = username;
      this.password = password;
    }
  }
  
  
  /*+ ------------------------------------------------------------ +*/
  /*+ Static initialization                                         +*/
  /*+ ------------------------------------------------------------ +*/

  static {
    icon = BIcon.std("hyperlink.png");
  }

}
