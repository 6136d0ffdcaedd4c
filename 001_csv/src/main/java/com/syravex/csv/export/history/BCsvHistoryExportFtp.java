/*
 * Uploads exported history data to a remote server over FTP, SFTP, or FTPS, using the
 * `SecureFileTransferClient` library. The `remoteFile` pattern is formatted with `fileFacets` into
 * the transient `resolvedFile` slot. That happens on start, on changes to either slot while
 * running, and at each export. `doExport` sets up the proxy and logging, then configures,
 * connects, and walks into the remote directories. It opens an overwrite upload stream, passes it
 * to the inherited `export`, reports the outcome to the CSV device's ping status, and finally
 * disconnects. The static initializer calls `FtpSetup.init` once when the class is loaded, before
 * any instance can export.
 */
package com.syravex.csv.export.history;

import com.syravex.csv.FtpSetup;
import com.syravex.csv.util.BFtpProtocol;
import com.syravex.csv.util.StringUtils;
import com.enterprisedt.net.ftp.AdvancedSSLSettings;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.net.ftp.Protocol;
import com.enterprisedt.net.ftp.SecureFileTransferClient;
import com.enterprisedt.net.ftp.WriteMode;
import com.enterprisedt.net.ftp.ssl.SSLFTPCipherSuite;
import com.enterprisedt.util.debug.Level;
import com.enterprisedt.util.debug.Logger;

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

public class BCsvHistoryExportFtp extends BCsvHistoryExportDeviceExt
{
  public static final Property remoteHost = newProperty(0, "ftp.example.com", BFacets.make("fieldWidth", BInteger.make(40)));

  public String getRemoteHost() { return getString(remoteHost); }

  public void setRemoteHost(String v) { setString(remoteHost, v, null); } 

  /**
   * -1 leaves the client's default port for the chosen protocol; any other value is set before
   * connecting.
   */
  public static final Property remotePort = newProperty(0, -1, null);

  public int getRemotePort() { return getInt(remotePort); }

  public void setRemotePort(int v) { setInt(remotePort, v, null); } 

  /**
   * `%time()%` is rendered using the `timeFormat` facet from `fileFacets`.
   */
  public static final Property remoteFile = newProperty(0, BFormat.make("/path/to/file-%time()%.csv"), BFacets.make("fieldWidth", BInteger.make(80)));

  public BFormat getRemoteFile() { return (BFormat)get(remoteFile); }

  public void setRemoteFile(BFormat v) { set(remoteFile, v, null); } 

  public static final Property fileFacets = newProperty(0, BFacets.make("timeFormat","YYYY-MM-DD"), null);

  public BFacets getFileFacets() { return (BFacets)get(fileFacets); }

  public void setFileFacets(BFacets v) { set(fileFacets, v, null); } 

  /**
   * Transient, so it is not persisted; `started` recomputes it after a restart.
   */
  public static final Property resolvedFile = newProperty(Flags.READONLY | Flags.TRANSIENT, "", BFacets.make("fieldWidth", BInteger.make(80)));

  public String getResolvedFile() { return getString(resolvedFile); }

  public void setResolvedFile(String v) { setString(resolvedFile, v, null); } 

  public static final Property user = newProperty(0, "anonymous", null);

  public String getUser() { return getString(user); }

  public void setUser(String v) { setString(user, v, null); } 

  /**
   * Read as plain text with `getString` and trimmed before being given to the client.
   */
  public static final Property pass = newProperty(0, BPassword.make("anonymous"), null);

  public BPassword getPass() { return (BPassword)get(pass); }

  public void setPass(BPassword v) { set(pass, v, null); } 

  public static final Property protocol = newProperty(0, BFtpProtocol.ftp, null);

  public BFtpProtocol getProtocol() { return (BFtpProtocol)get(protocol); }

  public void setProtocol(BFtpProtocol v) { set(protocol, v, null); } 

  /**
   * An empty `proxyHost` skips all proxy setup in `doExport`; the proxy values are applied as
   * JVM-wide system properties.
   */
  public static final Property proxyHost = newProperty(Flags.HIDDEN, "", null);

  public String getProxyHost() { return getString(proxyHost); }

  public void setProxyHost(String v) { setString(proxyHost, v, null); } 

  public static final Property proxyPort = newProperty(Flags.HIDDEN, 80, null);

  public int getProxyPort() { return getInt(proxyPort); }

  public void setProxyPort(int v) { setInt(proxyPort, v, null); } 

  public static final Property proxyUser = newProperty(Flags.HIDDEN, "", null);

  public String getProxyUser() { return getString(proxyUser); }

  public void setProxyUser(String v) { setString(proxyUser, v, null); } 

  public static final Property proxyPass = newProperty(Flags.HIDDEN, BPassword.make(""), null);

  public BPassword getProxyPass() { return (BPassword)get(proxyPass); }

  public void setProxyPass(BPassword v) { set(proxyPass, v, null); } 

  /**
   * true selects Active mode and false selects Passive, as the facet labels show.
   */
  public static final Property connectMode = newProperty(0, true, BFacets.makeBoolean("Active", "Passive"));

  public boolean getConnectMode() { return getBoolean(connectMode); }

  public void setConnectMode(boolean v) { setBoolean(connectMode, v, null); } 

  /**
   * Sets the library's static Logger level, so the last export to run decides the level for every
   * client in the JVM.
   */
  public static final Property debug = newProperty(0, false, null);

  public boolean getDebug() { return getBoolean(debug); }

  public void setDebug(boolean v) { setBoolean(debug, v, null); } 

  /**
   * The `ftps*` flags are copied into the client's SSL settings only when the protocol is one of
   * the FTPS variants.
   */
  public static final Property ftpsAllowBasicConstraintsNonCA = newProperty(Flags.HIDDEN, false, null);

  public boolean getFtpsAllowBasicConstraintsNonCA() { return getBoolean(ftpsAllowBasicConstraintsNonCA); }

  public void setFtpsAllowBasicConstraintsNonCA(boolean v) { setBoolean(ftpsAllowBasicConstraintsNonCA, v, null); } 

  public static final Property ftpsDisableClosure = newProperty(Flags.HIDDEN, true, null);

  public boolean getFtpsDisableClosure() { return getBoolean(ftpsDisableClosure); }

  public void setFtpsDisableClosure(boolean v) { setBoolean(ftpsDisableClosure, v, null); } 

  public static final Property ftpsDisableSessionResumption = newProperty(Flags.HIDDEN, false, null);

  public boolean getFtpsDisableSessionResumption() { return getBoolean(ftpsDisableSessionResumption); }

  public void setFtpsDisableSessionResumption(boolean v) { setBoolean(ftpsDisableSessionResumption, v, null); } 

  public static final Property ftpsDisableWaitOnClose = newProperty(Flags.HIDDEN, true, null);

  public boolean getFtpsDisableWaitOnClose() { return getBoolean(ftpsDisableWaitOnClose); }

  public void setFtpsDisableWaitOnClose(boolean v) { setBoolean(ftpsDisableWaitOnClose, v, null); } 

  public static final Property ftpsStartWithClearDataChannels = newProperty(Flags.HIDDEN, false, null);

  public boolean getFtpsStartWithClearDataChannels() { return getBoolean(ftpsStartWithClearDataChannels); }

  public void setFtpsStartWithClearDataChannels(boolean v) { setBoolean(ftpsStartWithClearDataChannels, v, null); } 

  public static final Property ftpsUseUnencryptedCommands = newProperty(Flags.HIDDEN, false, null);

  public boolean getFtpsUseUnencryptedCommands() { return getBoolean(ftpsUseUnencryptedCommands); }

  public void setFtpsUseUnencryptedCommands(boolean v) { setBoolean(ftpsUseUnencryptedCommands, v, null); } 

  /**
   * Applied for every protocol through `setAdvancedFtpSettings`.
   */
  public static final Property strictReturnCodes = newProperty(Flags.HIDDEN, true, null);

  public boolean getStrictReturnCodes() { return getBoolean(strictReturnCodes); }

  public void setStrictReturnCodes(boolean v) { setBoolean(strictReturnCodes, v, null); } 

  /**
   * Values of zero or below leave the client's own timeout unchanged.
   */
  public static final Property timeoutMillis = newProperty(Flags.HIDDEN, 30000, null);

  public int getTimeoutMillis() { return getInt(timeoutMillis); }

  public void setTimeoutMillis(int v) { setInt(timeoutMillis, v, null); } 

  public static final Action resolveFile = newAction(0, null);

  public BString resolveFile() { return (BString)invoke(resolveFile, null, null); } 

  public static final Type TYPE= Sys.loadType(BCsvHistoryExportFtp.class);

  public Type getType() { return TYPE; } 

  static
  {
    FtpSetup.init();
  }

  public void changed(Property p, Context cx)
  {
    // Re-resolves only while running; `started` covers the initial resolution.
    if ((isRunning()) && ((p == remoteFile) || (p == fileFacets)))
    {
      resolveFile();
    }
    super.changed(p, cx);
  }

  public BString doResolveFile(Context cx)
  {
    // Formats the pattern with this component as the base and `fileFacets` as context; the result
    // is both stored and returned.
    String resolved = getRemoteFile().format(this, getFileFacets());

    setResolvedFile(resolved);

    return BString.make(resolved);
  }

  /**
   * Steps run in a fixed order: every client setting is applied before `connect`, directory
   * changes follow the connection, and the content type is chosen before the upload stream opens.
   * Any exception up to `pingOk` is logged and reported through `pingFail` with its message.
   */
  public void doExport(Context cx)
  {
    SecureFileTransferClient client = null;
    try {
      String remotePath = resolveFile().getString();
      if (!getProxyHost().equals(""))
      {
        Properties sysProps = System.getProperties();
        // These are system-wide properties, so they affect every FTP URL connection in the JVM,
        // not only this client.
        sysProps.setProperty("ftp.proxyHost", getProxyHost().trim());
        sysProps.setProperty("ftp.proxyPort", String.valueOf(getProxyPort()));

        if (!getProxyUser().equals("")) {
          // Replaces the JVM's default `Authenticator`, which answers only proxy requests (see
          // `SimpleAuthenticator`).
          Authenticator.setDefault(new SimpleAuthenticator(getProxyUser().trim(), getProxyPass().getString().trim()));
        }
      }

      if (getDebug()) {
        Logger.setLevel(Level.DEBUG);
      } else {
        Logger.setLevel(Level.ERROR);
      }
      client = new SecureFileTransferClient();
      client.setRemoteHost(getRemoteHost().trim());

      // A failure to set the timeout is swallowed, so it never aborts the export.
      try
      {
        if (getTimeoutMillis() > 0)
        {
          client.setTimeout(getTimeoutMillis());
        }
      } catch (Exception ignored) {
      }
      client.setUserName(getUser().trim());
      client.setPassword(getPass().getString().trim());
      setAdvancedFtpSettings(client);

      // The `default` branch handles plain FTP and any unlisted ordinal. Only the two FTPS cases
      // apply the SSL settings. The last case has no `break`, which is harmless because nothing
      // follows it.
      switch (getProtocol().getOrdinal())
      {
      default:
        client.setProtocol(Protocol.FTP);
        break;
      case BFtpProtocol.SFTP:
        client.setProtocol(Protocol.SFTP);
        break;
      case BFtpProtocol.FTPS_IMPLICIT:
        client.setProtocol(Protocol.FTPS_IMPLICIT);
        setAdvancedSslSettings(client);
        break;
      case BFtpProtocol.FTPS:
        client.setProtocol(Protocol.FTPS_EXPLICIT);
        setAdvancedSslSettings(client);
      }

      if (getConnectMode()) {
        client.getAdvancedFTPSettings().setConnectMode(FTPConnectMode.ACTIVE);
      }
      else {
        client.getAdvancedFTPSettings().setConnectMode(FTPConnectMode.PASV);
      }

      if (getRemotePort() != -1) {
        client.setRemotePort(getRemotePort());
      }
      client.connect();

      String[] pathParts = null;

      // A slash takes precedence as the separator; backslashes are used only when the path
      // contains no slash. Empty fields are then dropped.
      if (remotePath.indexOf('/') >= 0)
        pathParts = StringUtils.fields(remotePath, '/');
      else if (remotePath.indexOf('\\') >= 0)
        pathParts = StringUtils.fields(remotePath, '\\');
      else {
        pathParts = new String[] { remotePath };
      }
      ArrayList parts = new ArrayList();
      for (int i = 0; i < pathParts.length; i++)
      {
        if (!pathParts[i].equals("")) {
          parts.add(pathParts[i]);
        }
      }

      // Change into each directory of the path; the last part is the file name
      String fileName = remotePath;
      Iterator it = parts.iterator();
      // Every part except the last is entered with `changeDirectory`, starting from the session's
      // initial directory. For example, parts [path, to, file.csv] change into "path" and then
      // "to", leaving `fileName` as "file.csv". If no part remains, `fileName` stays equal to
      // `remotePath`.
      while (it.hasNext()) {
        fileName = (String)it.next();

        if (it.hasNext()) {
          client.changeDirectory(fileName);
        }
      }
      // Zip output must go byte-for-byte, so it uses binary mode; CSV text uses ASCII mode, which
      // lets line endings be translated in transfer.
      if (getHistoryExport().isZip())
        client.setContentType(FTPTransferType.BINARY);
      else {
        client.setContentType(FTPTransferType.ASCII);
      }

      // `WriteMode.OVERWRITE` replaces any existing remote file of the same name.
      OutputStream out = client.uploadStream(fileName, WriteMode.OVERWRITE);

      export(out);
      // Flush precedes close. A close failure, e.g. the server rejecting the upload, fails the
      // export.
      out.flush();
      out.close();

      getCsvDevice().pingOk();
    }
    catch (Exception e) {
      getLog().error(toPathString(), e);
      getCsvDevice().pingFail(e.getMessage());
    }
    // Runs after both success and failure; a disconnect error is ignored, so it cannot change the
    // ping status already reported.
    try {
      if (client != null)
        client.disconnect(); 
    }
    catch (Exception ignored) {
    }
  }

  private static BIcon icon = BIcon.std("files/html.png");
  public BIcon getIcon() { return icon; }

  public void started() throws Exception
  {
    // Resolves before the superclass starts, so the transient `resolvedFile` holds a value right
    // after a restart.
    resolveFile();
    super.started();
  }

  protected void setAdvancedFtpSettings(SecureFileTransferClient client)
  {
    // Applied for every protocol, unlike the SSL settings.
    client.getAdvancedFTPSettings().setStrictReturnCodes(getStrictReturnCodes());
  }

  protected void setAdvancedSslSettings(SecureFileTransferClient client)
  {
    // Called only for the FTPS protocols, after the protocol has been set on the client.
    AdvancedSSLSettings ssl = client.getAdvancedSSLSettings();

    ssl.setAllowBasicConstraintsNonCA(getFtpsAllowBasicConstraintsNonCA());
    ssl.setDisableSessionResumption(getFtpsDisableSessionResumption());
    ssl.setDisableSSLClosure(getFtpsDisableClosure());
    ssl.setDisableWaitOnClose(getFtpsDisableWaitOnClose());
    ssl.setStartWithClearDataChannels(getFtpsStartWithClearDataChannels());
    ssl.setUseUnencryptedCommands(getFtpsUseUnencryptedCommands());

    // Drop the DHE cipher suites from the enabled ones
    SSLFTPCipherSuite[] enabledSuites = ssl.getEnabledCipherSuites();
    int count = enabledSuites.length;

    ArrayList kept = new ArrayList();

    // Suites whose names lack "_DHE_" are kept, and removed ones are printed to standard output. A
    // suite whose name lookup throws is neither kept nor printed, so it is also dropped.
    for (int j = 0; j < count; j++) {
      try
      {
        if (enabledSuites[j].getName().indexOf("_DHE_") < 0) {
          kept.add(enabledSuites[j]);
        }
        else {
          System.out.println("filtering: " + enabledSuites[j].getName());
        }
      }
      catch (Exception ignored) {
      }
    }
    // When nothing was removed, the client's enabled suites are left untouched.
    if (kept.size() == count) {
      return;
    }
    // Sized to the kept count so the typed array returned by `toArray` holds exactly the surviving
    // suites.
    SSLFTPCipherSuite[] filteredSuites = new SSLFTPCipherSuite[kept.size()];

    kept.toArray(filteredSuites);
    ssl.setEnabledCipherSuites(filteredSuites);
  }

  /**
   * Returns the same proxy credentials for every proxy authentication request in the JVM once
   * installed as the default, and nothing to any other requester.
   */
  public class SimpleAuthenticator extends Authenticator
  {
    /**
     * Stored as given; `doExport` trims both values before constructing this.
     */
    private String username;
    private String password;

    protected PasswordAuthentication getPasswordAuthentication()
    {
      // Returns null for non-proxy requests, which supplies no credentials to that requester.
      if (getRequestorType() != RequestorType.PROXY) return null;
      return new PasswordAuthentication(this.username, this.password.toCharArray());
    }

    public SimpleAuthenticator(String username, String password)
    {
      this.username = username;
      this.password = password;
    }
  }
}
