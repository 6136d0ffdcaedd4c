package com.syravex.csv.export.point;

import com.syravex.csv.FtpSetup;
import com.syravex.csv.util.BFtpProtocol;
import com.syravex.csv.util.StringUtils;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.net.ftp.Protocol;
import com.enterprisedt.net.ftp.SecureFileTransferClient;
import com.enterprisedt.net.ftp.WriteMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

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
 * Device extension that exports the CSV data and uploads it to a remote host over FTP, FTPS
 * (explicit) or SFTP. The remote path is a BFormat resolved against this component, and the
 * transient resolvedFile shows the last result.
 */
public class BCsvFileExportFtp extends BCsvFileExportDeviceExt
{

  /*-
  class BCsvFileExportFtp
  {
    properties
    {
      remoteHost:            String      [ fieldWidth = 40 ]
      remotePort:            int
      remoteFile:            BFormat     [ fieldWidth = 80 ]
      fileFacets:            BFacets
      resolvedFile:          String      [ readonly, transient, fieldWidth = 80 ]
      user:                  String
      pass:                  BPassword
      protocol:              BFtpProtocol
      proxyHost:             String      [ hide ]
      proxyPort:             int         [ hide ]
      proxyUser:             String      [ hide ]
      proxyPass:             BPassword   [ hide ]
      connectMode:           boolean     [ true = Active, false = Passive ]
      timeout:               int         [ hide ]
      cleanAfterExport:      boolean
    }
    
    actions
    {
      resolveFile()
    }
    
    topics
    {
      
    }
  }    
  -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "remoteHost"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code remoteHost} property.
   * @see #getRemoteHost
   * @see #setRemoteHost
   */
  public static final Property remoteHost = newProperty(0, "ftp.example.com", BFacets.make("fieldWidth", BInteger.make(40)));
  
  /**
   * Get the {@code remoteHost} property.
   * @see #remoteHost
   */
  public String getRemoteHost() { return getString(remoteHost); }
  
  /**
   * Set the {@code remoteHost} property.
   * @see #remoteHost
   */
  public void setRemoteHost(String v) { setString(remoteHost, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "remotePort"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code remotePort} property.
   * @see #getRemotePort
   * @see #setRemotePort
   */
  public static final Property remotePort = newProperty(0, -1, null);
  
  /**
   * Get the {@code remotePort} property.
   * @see #remotePort
   */
  public int getRemotePort() { return getInt(remotePort); }
  
  /**
   * Set the {@code remotePort} property.
   * @see #remotePort
   */
  public void setRemotePort(int v) { setInt(remotePort, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "remoteFile"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code remoteFile} property.
   * @see #getRemoteFile
   * @see #setRemoteFile
   */
  public static final Property remoteFile = newProperty(0, BFormat.make("/path/to/file-%time()%.csv"), BFacets.make("fieldWidth", BInteger.make(80)));
  
  /**
   * Get the {@code remoteFile} property.
   * @see #remoteFile
   */
  public BFormat getRemoteFile() { return (BFormat)get(remoteFile); }
  
  /**
   * Set the {@code remoteFile} property.
   * @see #remoteFile
   */
  public void setRemoteFile(BFormat v) { set(remoteFile, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "fileFacets"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code fileFacets} property.
   * @see #getFileFacets
   * @see #setFileFacets
   */
  public static final Property fileFacets = newProperty(0, BFacets.make("timeFormat", "YYYY-MM-DD"), null);
  
  /**
   * Get the {@code fileFacets} property.
   * @see #fileFacets
   */
  public BFacets getFileFacets() { return (BFacets)get(fileFacets); }
  
  /**
   * Set the {@code fileFacets} property.
   * @see #fileFacets
   */
  public void setFileFacets(BFacets v) { set(fileFacets, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "resolvedFile"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code resolvedFile} property.
   * @see #getResolvedFile
   * @see #setResolvedFile
   */
  public static final Property resolvedFile = newProperty(Flags.READONLY | Flags.TRANSIENT, "", BFacets.make("fieldWidth", BInteger.make(80)));
  
  /**
   * Get the {@code resolvedFile} property.
   * @see #resolvedFile
   */
  public String getResolvedFile() { return getString(resolvedFile); }
  
  /**
   * Set the {@code resolvedFile} property.
   * @see #resolvedFile
   */
  public void setResolvedFile(String v) { setString(resolvedFile, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "user"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code user} property.
   * @see #getUser
   * @see #setUser
   */
  public static final Property user = newProperty(0, "anonymous", null);
  
  /**
   * Get the {@code user} property.
   * @see #user
   */
  public String getUser() { return getString(user); }
  
  /**
   * Set the {@code user} property.
   * @see #user
   */
  public void setUser(String v) { setString(user, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "pass"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code pass} property.
   * @see #getPass
   * @see #setPass
   */
  public static final Property pass = newProperty(0, BPassword.make("anonymous"), null);
  
  /**
   * Get the {@code pass} property.
   * @see #pass
   */
  public BPassword getPass() { return (BPassword)get(pass); }
  
  /**
   * Set the {@code pass} property.
   * @see #pass
   */
  public void setPass(BPassword v) { set(pass, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "protocol"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code protocol} property.
   * @see #getProtocol
   * @see #setProtocol
   */
  public static final Property protocol = newProperty(0, BFtpProtocol.ftp, null);
  
  /**
   * Get the {@code protocol} property.
   * @see #protocol
   */
  public BFtpProtocol getProtocol() { return (BFtpProtocol)get(protocol); }
  
  /**
   * Set the {@code protocol} property.
   * @see #protocol
   */
  public void setProtocol(BFtpProtocol v) { set(protocol, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "proxyHost"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code proxyHost} property.
   * @see #getProxyHost
   * @see #setProxyHost
   */
  public static final Property proxyHost = newProperty(Flags.HIDDEN, "", null);
  
  /**
   * Get the {@code proxyHost} property.
   * @see #proxyHost
   */
  public String getProxyHost() { return getString(proxyHost); }
  
  /**
   * Set the {@code proxyHost} property.
   * @see #proxyHost
   */
  public void setProxyHost(String v) { setString(proxyHost, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "proxyPort"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code proxyPort} property.
   * @see #getProxyPort
   * @see #setProxyPort
   */
  public static final Property proxyPort = newProperty(Flags.HIDDEN, 80, null);
  
  /**
   * Get the {@code proxyPort} property.
   * @see #proxyPort
   */
  public int getProxyPort() { return getInt(proxyPort); }
  
  /**
   * Set the {@code proxyPort} property.
   * @see #proxyPort
   */
  public void setProxyPort(int v) { setInt(proxyPort, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "proxyUser"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code proxyUser} property.
   * @see #getProxyUser
   * @see #setProxyUser
   */
  public static final Property proxyUser = newProperty(Flags.HIDDEN, "", null);
  
  /**
   * Get the {@code proxyUser} property.
   * @see #proxyUser
   */
  public String getProxyUser() { return getString(proxyUser); }
  
  /**
   * Set the {@code proxyUser} property.
   * @see #proxyUser
   */
  public void setProxyUser(String v) { setString(proxyUser, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "proxyPass"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code proxyPass} property.
   * @see #getProxyPass
   * @see #setProxyPass
   */
  public static final Property proxyPass = newProperty(Flags.HIDDEN, BPassword.make(""), null);
  
  /**
   * Get the {@code proxyPass} property.
   * @see #proxyPass
   */
  public BPassword getProxyPass() { return (BPassword)get(proxyPass); }
  
  /**
   * Set the {@code proxyPass} property.
   * @see #proxyPass
   */
  public void setProxyPass(BPassword v) { set(proxyPass, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "connectMode"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code connectMode} property.
   * true = Active, false = Passive
   * @see #getConnectMode
   * @see #setConnectMode
   */
  public static final Property connectMode = newProperty(0, true, BFacets.makeBoolean("Active", "Passive"));
  
  /**
   * Get the {@code connectMode} property.
   * true = Active, false = Passive
   * @see #connectMode
   */
  public boolean getConnectMode() { return getBoolean(connectMode); }
  
  /**
   * Set the {@code connectMode} property.
   * true = Active, false = Passive
   * @see #connectMode
   */
  public void setConnectMode(boolean v) { setBoolean(connectMode, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "timeout"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code timeout} property.
   * @see #getTimeout
   * @see #setTimeout
   */
  public static final Property timeout = newProperty(Flags.HIDDEN, 30000, null);
  
  /**
   * Get the {@code timeout} property.
   * @see #timeout
   */
  public int getTimeout() { return getInt(timeout); }
  
  /**
   * Set the {@code timeout} property.
   * @see #timeout
   */
  public void setTimeout(int v) { setInt(timeout, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "cleanAfterExport"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code cleanAfterExport} property.
   * @see #getCleanAfterExport
   * @see #setCleanAfterExport
   */
  public static final Property cleanAfterExport = newProperty(0, false, null);
  
  /**
   * Get the {@code cleanAfterExport} property.
   * @see #cleanAfterExport
   */
  public boolean getCleanAfterExport() { return getBoolean(cleanAfterExport); }
  
  /**
   * Set the {@code cleanAfterExport} property.
   * @see #cleanAfterExport
   */
  public void setCleanAfterExport(boolean v) { setBoolean(cleanAfterExport, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "resolveFile"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code resolveFile} action.
   * @see #resolveFile()
   */
  public static final Action resolveFile = newAction(0, null);
  
  /**
   * Invoke the {@code resolveFile} action.
   * @see #resolveFile
   */
  public BString resolveFile() { return (BString)invoke(resolveFile, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvFileExportFtp.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BString doResolveFile(Context cx)
  {
    // Formats with this component as the base and fileFacets applied, for example the time format
    // used by %time()%.
    String file = getRemoteFile().format(this, getFileFacets());
    setResolvedFile(file);
    return BString.make(file);
  }

  /**
   * Exports into memory before any connection is made, so an empty export never opens a session.
   * On failure the error is logged and reported to the CSV device as a failed ping.
   */
  public void doSend(Context cx)
  {
    SecureFileTransferClient client = null;
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      export(out);
      byte[] bytes = out.toByteArray();
      // Returns with no upload, no cleanup and no ping. The client is still null here, so no
      // disconnect is needed.
      if (bytes.length == 0) return;
      
      // Invoked as an action so resolvedFile is also updated with the exact name used for this
      // upload.
      String file = resolveFile().getString();
      
      if (!getProxyHost().equals(""))
      {
        // These are JVM-wide system properties and stay set after this call, so they affect every
        // FTP connection the process makes. They are never cleared when proxyHost is later
        // emptied.
        Properties props = System.getProperties();
        props.setProperty("ftp.proxyHost", getProxyHost().trim());
        props.setProperty("ftp.proxyPort", String.valueOf(getProxyPort()));
        
        // Installs a process-wide default Authenticator. It replaces any earlier one and stays
        // installed after this upload.
        if (!getProxyUser().equals("")) Authenticator.setDefault(
          new SimpleAuthenticator(getProxyUser().trim(), getProxyPass().getString().trim()));   
      }
      client = new SecureFileTransferClient();
      client.setRemoteHost(getRemoteHost().trim());
      // -1 is the default and means the client library's own port for the chosen protocol is kept.
      if (getRemotePort() != -1) client.setRemotePort(getRemotePort());

      try
      {       
        // Values of 0 or less keep the library default. A failure to apply the timeout is ignored
        // and the upload goes on.
        if (getTimeout() > 0)
          client.setTimeout(getTimeout());
      }
      catch (Exception e) {}

      client.setUserName(getUser().trim());
      client.setPassword(getPass().getString().trim());
      if (getConnectMode())
        client.getAdvancedFTPSettings().setConnectMode(FTPConnectMode.ACTIVE);
      else
        client.getAdvancedFTPSettings().setConnectMode(FTPConnectMode.PASV);

      // Ordinal 1 selects explicit FTPS, 2 selects SFTP and 3 selects implicit FTPS. Any other
      // ordinal, including 0, uses plain FTP.
      switch (getProtocol().getOrdinal())
      {
        case BFtpProtocol.FTPS:
        {
          client.setProtocol(Protocol.FTPS_EXPLICIT);
          break;
        } 
        case BFtpProtocol.SFTP:
        {
          client.setProtocol(Protocol.SFTP);
          break;
        }
        case BFtpProtocol.FTPS_IMPLICIT:
        {
          client.setProtocol(Protocol.FTPS_IMPLICIT);
          break;
        }
        default:
        {
          client.setProtocol(Protocol.FTP);
        }
      }
      client.connect();
      
      String[] path;
      String name;
      
      // The path is split on '/' whenever one is present, so backslashes are kept inside names in
      // that case. Backslashes split the path only when it has no '/'.
      if (file.indexOf('/') >= 0) path = StringUtils.fields(file, '/');
      else if (file.indexOf('\\') >= 0) path = StringUtils.fields(file, '\\');
      else path = new String[] {file};
      
      // Empty segments are dropped, so a leading slash or a doubled separator adds no directory.
      // For example, "/a//b/x.csv" gives [a, b, x.csv].
      ArrayList list = new ArrayList();
      for(int i = 0; i < path.length; i++)
        if (!path[i].equals("")) list.add(path[i]);
 
      // Change into each directory of the path; the last element is the file name.
      name = file;
      // If the list is empty, name keeps the whole unsplit string and no directory change happens.
      Iterator it = list.iterator();
      while (it.hasNext())
      {
        name = (String)it.next();
        // The directory changes are relative to the login directory, because the leading separator
        // was discarded. In the example above, the client changes into a, then b, and uploads
        // x.csv.
        if (it.hasNext()) client.changeDirectory(name);
      }

      // Binary transfer is used only for the zipAllFiles rule. Every other rule is sent in ASCII
      // mode.
      if (getFile() == BCsvFileRule.zipAllFiles)
      {
        client.setContentType(FTPTransferType.BINARY);
      } 
      else
      {
        client.setContentType(FTPTransferType.ASCII);
      }        
      // OVERWRITE replaces any existing remote file with the same name.
      OutputStream send = client.uploadStream(name, WriteMode.OVERWRITE);
      send.write(bytes);
      send.flush();

      // Closing ends the upload; a server that rejects or aborts it fails the send here.
      send.close();
      // Reached only after every byte was written and the upload ended without an exception, so
      // local files survive a failed upload.
      if (getCleanAfterExport()) getFileExportDevice().getCleanup().clean();
      getCsvDevice().pingOk();
      getLog().trace(new StringBuffer("Exported to: ").append(getRemoteHost()).toString());
    }
    catch (Exception e)
    {
      getLog().error(toPathString(), e);  
      getCsvDevice().pingFail(e.getMessage());
    }

    // Sits outside the main try so the session is closed after both success and failure.
    try
    {
      if (client != null) client.disconnect();
    }
    catch (Exception e) { }
  }

  public BIcon getIcon() { return icon; }
  private static BIcon icon = BIcon.std("files/html.png");

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  static
  {
    // Runs once when this class is loaded, before any instance can send.
    FtpSetup.init();
  }
  
  
  /**
   * Override method to re-resolve the remote file name if its
   * format or facets are changed.
   */
  public void changed(Property property, Context cx)
  {
    // Reacts only while running so loading saved properties does not invoke the action; started()
    // performs the first resolution.
    if(isRunning())
    {
      if (property == remoteFile || property == fileFacets) 
      {
        resolveFile();
      }
    }
    super.changed(property, cx);    
  }
  

  

////////////////////////////////////////////////////////////////
// Misc
////////////////////////////////////////////////////////////////
  
  /**
   * Resolve the remote file name during startup.
   */
  public void started()
    throws Exception
  {
    // Resolves before super.started() so resolvedFile is populated before the rest of startup.
    resolveFile();
    super.started();
  }
  
  /**
   * Supplies the proxy user and password for JVM proxy authentication requests.
   */
  public class SimpleAuthenticator extends Authenticator 
  {
    private String username, password;

    /**
     * Answers only proxy requests; any other requester gets no credentials. A new char array is
     * built on each call.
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
