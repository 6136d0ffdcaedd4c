/*
 * Uploads the CSV data produced by the inherited export step to a remote server over FTP, explicit
 * or implicit FTPS, or SFTP, using a SecureFileTransferClient. The remote path comes from the
 * remoteFile format string, which doResolveFile formats with fileFacets into the transient
 * resolvedFile. That happens at start, on edits while running, and again at the start of every
 * export. doExport sets optional proxy values, logging level, timeout, credentials, protocol and
 * connect mode, then connects. It changes into each directory of the resolved path, streams the
 * export into the last path segment, and pings the device ok or failed. setAdvancedSslSettings
 * applies the hidden FTPS flags and removes cipher suites whose names contain "_DHE_".
 */
package com.syravex.csv.export.bql;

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

public class BCsvBqlExportFtp extends BCsvBqlExportDeviceExt
{

  public String getRemoteHost() { return getString(remoteHost);}
  public void setRemoteHost(String v) { setString(remoteHost,v,null);}
  ////////////////////////////////////////////////////////////////
  // Property: remoteHost
  ////////////////////////////////////////////////////////////////
  
  public static final Property remoteHost = newProperty(0, "ftp.example.com", BFacets.make("fieldWidth",BInteger.make(40)));

  public int getRemotePort() { return getInt(remotePort);}
  public void setRemotePort(int v) { setInt(remotePort,v,null);}
  ////////////////////////////////////////////////////////////////
  // Property: remotePort
  ////////////////////////////////////////////////////////////////
  
  public static final Property remotePort = newProperty(0, -1, null);

  public BFormat getRemoteFile() { return (BFormat)get(remoteFile); }
  public void setRemoteFile(BFormat v) { set(remoteFile,v,null); }
  ////////////////////////////////////////////////////////////////
  // Property: remoteFile
  ////////////////////////////////////////////////////////////////
  

  public static final Property remoteFile = newProperty(0, BFormat.make("/path/to/file-%time()%.csv"),BFacets.make("fieldWidth",BInteger.make(80)));

  public BFacets getFileFacets() { return (BFacets)get(fileFacets); }
  public void setFileFacets(BFacets v) { set(fileFacets,v,null); }
  ////////////////////////////////////////////////////////////////
  // Property: fileFacets
  ////////////////////////////////////////////////////////////////
  
  public static final Property fileFacets = newProperty(0, BFacets.make("timeFormat","YYYY-MM-DD"),null);

  public String getResolvedFile() { return getString(resolvedFile);}
  public void setResolvedFile(String v) { setString(resolvedFile,v,null);}
  ////////////////////////////////////////////////////////////////
  // Property: resolvedFile
  ////////////////////////////////////////////////////////////////
  
  public static final Property resolvedFile = newProperty(Flags.READONLY | Flags.TRANSIENT, "", BFacets.make("fieldWidth",BInteger.make(80)));

  public String getUser() { return getString(user);}
  public void setUser(String v) { setString(user,v,null);}
  ////////////////////////////////////////////////////////////////
  // Property: user
  ////////////////////////////////////////////////////////////////

  public static final Property user = newProperty(0, "anonymous", null);

  public BPassword getPass() { return (BPassword)get(pass); }
  public void setPass(BPassword v) { set(pass,v,null); }
  ////////////////////////////////////////////////////////////////
  // Property: pass
  ////////////////////////////////////////////////////////////////

  public static final Property pass = newProperty(0, BPassword.make("anonymous"), null);

  public BFtpProtocol getProtocol() { return (BFtpProtocol)get(protocol); }
  public void setProtocol(BFtpProtocol v) { set(protocol,v,null); }
  ////////////////////////////////////////////////////////////////
  // Property: protocol
  ////////////////////////////////////////////////////////////////

  public static final Property protocol = newProperty(0, BFtpProtocol.ftp, null);

  public String getProxyHost() { return getString(proxyHost);}
  public void setProxyHost(String v) { setString(proxyHost,v,null);}
  ////////////////////////////////////////////////////////////////
  // Property: proxyHost
  ////////////////////////////////////////////////////////////////

  public static final Property proxyHost = newProperty(Flags.HIDDEN, "", null);

  public int getProxyPort() { return getInt(proxyPort);}
  public void setProxyPort(int v) { setInt(proxyPort,v,null);}
  ////////////////////////////////////////////////////////////////
  // Property: proxyPort
  ////////////////////////////////////////////////////////////////
  
  public static final Property proxyPort = newProperty(Flags.HIDDEN, 80, null);

  public String getProxyUser() { return getString(proxyUser);}
  public void setProxyUser(String v) { setString(proxyUser,v,null);}
  ////////////////////////////////////////////////////////////////
  // Property: proxyUser
  ////////////////////////////////////////////////////////////////
  
  public static final Property proxyUser = newProperty(Flags.HIDDEN,"", null);

  public BPassword getProxyPass() { return (BPassword)get(proxyPass); }
  public void setProxyPass(BPassword v) { set(proxyPass,v,null); }
  ////////////////////////////////////////////////////////////////
  // Property: proxyPass
  ////////////////////////////////////////////////////////////////
  
  public static final Property proxyPass = newProperty(Flags.HIDDEN, BPassword.make(""), null);

  public boolean getConnectMode() { return getBoolean(connectMode);}
  public void setConnectMode(boolean v) { setBoolean(connectMode,v,null);}
  ////////////////////////////////////////////////////////////////
  // Property: connectMode
  ////////////////////////////////////////////////////////////////
  
  public static final Property connectMode = newProperty(0, true, BFacets.makeBoolean("Active", "Passive"));

  public boolean getDebug() { return getBoolean(debug);}
  public void setDebug(boolean v) { setBoolean(debug,v,null);}
  ////////////////////////////////////////////////////////////////
  // Property: debug
  ////////////////////////////////////////////////////////////////
  
  public static final Property debug = newProperty(0, false, null);

  public boolean getFtpsAllowBasicConstraintsNonCA() { return getBoolean(ftpsAllowBasicConstraintsNonCA);}
  public void setFtpsAllowBasicConstraintsNonCA(boolean v) { setBoolean(ftpsAllowBasicConstraintsNonCA,v,null);}
  ////////////////////////////////////////////////////////////////
  // Property: ftpsAllowBasicConstraintsNonCA
  ////////////////////////////////////////////////////////////////
  
  public static final Property ftpsAllowBasicConstraintsNonCA = newProperty(Flags.HIDDEN, false, null);

  public boolean getFtpsDisableClosure() { return getBoolean(ftpsDisableClosure);}
  public void setFtpsDisableClosure(boolean v) { setBoolean(ftpsDisableClosure,v,null);}
  ////////////////////////////////////////////////////////////////
  // Property: ftpsDisableClosure
  ////////////////////////////////////////////////////////////////
  
  public static final Property ftpsDisableClosure = newProperty(Flags.HIDDEN, true, null);

  public boolean getFtpsDisableSessionResumption() { return getBoolean(ftpsDisableSessionResumption);}
  public void setFtpsDisableSessionResumption(boolean v) { setBoolean(ftpsDisableSessionResumption,v,null);}
  ////////////////////////////////////////////////////////////////
  // Property: ftpsDisableSessionResumption
  ////////////////////////////////////////////////////////////////
  
  public static final Property ftpsDisableSessionResumption = newProperty(Flags.HIDDEN, false, null);

  public boolean getFtpsDisableWaitOnClose() { return getBoolean(ftpsDisableWaitOnClose);}
  public void setFtpsDisableWaitOnClose(boolean v) { setBoolean(ftpsDisableWaitOnClose,v,null);}
  ////////////////////////////////////////////////////////////////
  // Property: ftpsDisableWaitOnClose
  ////////////////////////////////////////////////////////////////
  
  public static final Property ftpsDisableWaitOnClose = newProperty(Flags.HIDDEN, true, null);

  public boolean getFtpsStartWithClearDataChannels() { return getBoolean(ftpsStartWithClearDataChannels);}
  public void setFtpsStartWithClearDataChannels(boolean v) { setBoolean(ftpsStartWithClearDataChannels,v,null);}
  ////////////////////////////////////////////////////////////////
  // Property: ftpsStartWithClearDataChannels
  ////////////////////////////////////////////////////////////////
  
  public static final Property ftpsStartWithClearDataChannels = newProperty(Flags.HIDDEN, false, null);

  public boolean getFtpsUseUnencryptedCommands() { return getBoolean(ftpsUseUnencryptedCommands);}
  public void setFtpsUseUnencryptedCommands(boolean v) { setBoolean(ftpsUseUnencryptedCommands,v,null);}
  ////////////////////////////////////////////////////////////////
  // Property: ftpsUseUnencryptedCommands
  ////////////////////////////////////////////////////////////////
  
  public static final Property ftpsUseUnencryptedCommands = newProperty(Flags.HIDDEN, false, null);

  public boolean getStrictReturnCodes() { return getBoolean(strictReturnCodes);}
  public void setStrictReturnCodes(boolean v) { setBoolean(strictReturnCodes,v,null);}
  ////////////////////////////////////////////////////////////////
  // Property: strictReturnCodes
  ////////////////////////////////////////////////////////////////
  
  public static final Property strictReturnCodes = newProperty(Flags.HIDDEN, true, null);

  public int getTimeoutMillis() { return getInt(timeoutMillis);}
  public void setTimeoutMillis(int v) { setInt(timeoutMillis,v,null);}
  ////////////////////////////////////////////////////////////////
  // Property: timeoutMillis
  ////////////////////////////////////////////////////////////////
  
  public static final Property timeoutMillis = newProperty(Flags.HIDDEN, 30000, null);

  public BString resolveFile() { return (BString)invoke(resolveFile, null, null); }
  ////////////////////////////////////////////////////////////////
  // Action: resolveFile
  ////////////////////////////////////////////////////////////////
  
  public static final Action resolveFile = newAction(0,null);

  /**
   * Resolve the remote file again when its format or facets change
   *
   * @param property
   * @param context
   */
  public void changed(Property property, Context context)
  {
    // Mirrors the file export: re-resolution happens only while running.
    if (isRunning() && (property == remoteFile || property == fileFacets))
    {
      resolveFile();
    }
    super.changed(property,context);
  }

  /**
   * Implement the resolveFile action.
   */
  public  BString doResolveFile(Context cx)
  {
    // Formatting uses this component as the base, so scripts in the string are filled in from it
    // at call time.
    String resolved = getRemoteFile().format(this,getFileFacets());
    setResolvedFile(resolved);
    return BString.make(resolved);
  }

  /**
   * implementation, rebuild the filename and upload the data to the server
   */
  public  void doExport(Context cx)
  {
    SecureFileTransferClient ftp = null;
    try
    {
      // Resolved again on every export, so a time-based name changes between uploads.
      String filename = resolveFile().getString();
      ////////////////////////// set the proxy properties if a proxy is configured
      if (!getProxyHost().equals(""))
      {
        // These are process-wide system properties and a process-wide default Authenticator, so
        // they remain set after this export and apply to other FTP use in the same JVM.
        Properties props = System.getProperties();
        props.setProperty("ftp.proxyHost", getProxyHost().trim());
        props.setProperty("ftp.proxyPort",String.valueOf(getProxyPort()));
        if (!getProxyUser().equals(""))
        {
          Authenticator.setDefault(
              new SimpleAuthenticator(getProxyUser().trim(),getProxyPass().getString().trim())
          );
        }
      }
      
      // setup logging
      if (getDebug()) Logger.setLevel(Level.DEBUG);
      else Logger.setLevel(Level.ERROR);

      ftp = new SecureFileTransferClient();

      ftp.setRemoteHost(getRemoteHost().trim());
      try
      {
        // A failure while setting the timeout is ignored so the upload still goes ahead.
        if (getTimeoutMillis() > 0)
        {
          ftp.setTimeout(getTimeoutMillis());
        }
      }
      catch(Exception ex)
      {
        // do nothing
      }
      // credentials
      ftp.setUserName(getUser().trim());
      ftp.setPassword(getPass().getString().trim());
      // Advanced FTP settings go on before the protocol switch, and SSL settings only inside the
      // FTPS cases.
      setAdvancedFtpSettings(ftp);

      switch(getProtocol().getOrdinal())
      {
        case BFtpProtocol.FTPS:
        {
          ftp.setProtocol(Protocol.FTPS_EXPLICIT);
          setAdvancedSslSettings(ftp);
        }
        break;
        case BFtpProtocol.SFTP:
        {
          ftp.setProtocol(Protocol.SFTP);
        }
        break;
        case BFtpProtocol.FTPS_IMPLICIT:
        {
          ftp.setProtocol(Protocol.FTPS_IMPLICIT);
          setAdvancedSslSettings(ftp);
        }
        break;

        default:
        {
          ftp.setProtocol(Protocol.FTP);
        }
        break;

      }

      // connect mode: active or passive
      if (getConnectMode())
      {
        ftp.getAdvancedFTPSettings().setConnectMode(FTPConnectMode.ACTIVE);
      }
      else
      {
        ftp.getAdvancedFTPSettings().setConnectMode(FTPConnectMode.PASV);
      }

      // Connect to the server
      if (getRemotePort() != -1)
      {
        ftp.setRemotePort(getRemotePort());
      }
      // If connect throws, ftp is already non-null, so the disconnect attempt below still runs.
      ftp.connect();
      ///////////////////////////////////////////////// split path on os type
      String[] fields;
      // A forward slash takes priority; a backslash is used as the separator only when the path
      // has no forward slash.
      if (filename.indexOf('/') >= 0)
      {
        fields = StringUtils.fields(filename,'/');
      }
      else if (filename.indexOf('\\') >= 0)
      {
        fields = StringUtils.fields(filename,'\\');
      }
      else
      {
        fields = new String[]{filename};
      }
      //      remove the empty directory names as result of absolute paths
      ArrayList list = new ArrayList();
      // Example: "/path/to/out.csv" leaves [path, to, out.csv] once empty names are dropped.
      for(int i = 0; i < fields.length; i++)
      {
        if (!fields[i].equals(""))
        {
          list.add(fields[i]);
        }
      }
      // name starts as the whole filename, so a path made only of separators leaves it unchanged
      // and uploads under that text.
      String name = filename;
      Iterator iterator = list.iterator();
      // Each element except the last is a directory, changed into in order from the login
      // directory; for the example above that is "path", then "to", and name ends as "out.csv".
      while(iterator.hasNext())
      {
        name = (String)iterator.next();
        if (iterator.hasNext())
        {
          ftp.changeDirectory(name);
        }
      }
      ////////////////////// Write the data to the server in ASCII mode
      ftp.setContentType(FTPTransferType.ASCII);
      // OVERWRITE replaces any existing remote file of the same name.
      OutputStream out = ftp.uploadStream(name, WriteMode.OVERWRITE);
      export(out);
      out.flush();
      // Closing ends the upload; a server that rejects it fails the export.
      out.close();
      getCsvDevice().pingOk();
    }
    catch(Exception e)
    {
      getLog().error(toPathString(),e);
      getCsvDevice().pingFail(e.getMessage());
    }
    // Disconnect runs after both success and failure, and any error from it is dropped so it
    // cannot change the ping result.
    try
    {
      if (ftp != null) ftp.disconnect();
    }
    catch(Exception ignore){}
  }

  protected void setAdvancedFtpSettings(SecureFileTransferClient ftp)
  {
    // Only the strict return codes flag is applied here; FTPS-only settings go through
    // setAdvancedSslSettings.
    ftp.getAdvancedFTPSettings().setStrictReturnCodes(getStrictReturnCodes());
  }

  /**
   * Supplies fixed proxy credentials to the JVM-wide default Authenticator, for proxy requests
   * only.
   */
  public class SimpleAuthenticator extends Authenticator
  {
    /**
     * Stored as given; the caller trims both values before constructing this.
     */
    private String username, password;

    protected PasswordAuthentication getPasswordAuthentication()
    {
      // Returns null for server requests, so only proxy challenges receive these credentials.
      if (getRequestorType() != RequestorType.PROXY) return null;
      return new PasswordAuthentication(this.username, this.password.toCharArray());
    }

    public SimpleAuthenticator(String username, String password)
    {
      this.username = username;
      this.password = password;
    }
  }


  /**
   * The six hidden ftps properties are copied into the client's SSL settings, then the enabled
   * cipher list is filtered by name.
   */
  protected void setAdvancedSslSettings(SecureFileTransferClient ftp)
  {
    AdvancedSSLSettings settings = ftp.getAdvancedSSLSettings();
    settings.setAllowBasicConstraintsNonCA(getFtpsAllowBasicConstraintsNonCA());
    settings.setDisableSessionResumption(getFtpsDisableSessionResumption());
    settings.setDisableSSLClosure(getFtpsDisableClosure());
    settings.setDisableWaitOnClose(getFtpsDisableWaitOnClose());
    settings.setStartWithClearDataChannels(getFtpsStartWithClearDataChannels());
    settings.setUseUnencryptedCommands(getFtpsUseUnencryptedCommands());
    SSLFTPCipherSuite[] ciphers = settings.getEnabledCipherSuites();
    int count = ciphers.length;
    ArrayList list = new ArrayList();
    for(int ix = 0; ix < count; ix++)
    {
      SSLFTPCipherSuite cipher = null;
      try
      {
        cipher = ciphers[ix];
        String name = cipher.getName();
        // Example: with 10 enabled suites of which 2 contain "_DHE_", the 8 others are kept and
        // set back as the enabled list.
        if (name.indexOf("_DHE_") < 0) // leave out the DHE cipher suites
        {
          list.add(cipher);
        }
        else
        {
          System.out.println("filtering: " + cipher.getName());
        }
      }
      catch(Exception e)
      {
      }
    }
    // Equal sizes mean nothing was dropped, so the client's enabled list is left as it was.
    if (list.size() == count) return; // we stripped out nothing
    SSLFTPCipherSuite[] suites = new SSLFTPCipherSuite[list.size()];
    list.toArray(suites);
    settings.setEnabledCipherSuites(suites);
  }

  //////////////////////////////////////////////////////////////////
  // Static Declarations
  //////////////////////////////////////////////////////////////////
  // TYPE
  public static final Type TYPE = Sys.loadType(BCsvBqlExportFtp.class);
  private static BIcon icon = BIcon.std( "files/html.png" );
  public Type getType() { return TYPE; }
  public BIcon getIcon() { return icon; }


  public void started()throws Exception
  {
    // Fills the transient resolvedFile before the parent start runs, since it is not restored from
    // storage.
    resolveFile();
    super.started();
  }

  static
  {
    // Runs once, when the class is loaded, before any instance performs an export.
    FtpSetup.init();
  }

}
