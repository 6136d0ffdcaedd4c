/*
 * Downloads a remote CSV file over FTP, FTPS or SFTP and hands it to the parsing base class as a
 * buffered reader. The remote path comes from a format pattern rendered against this component and
 * its facets. That path is stored in resolvedFile, refreshed when the pattern or facets change
 * while running, and resolved again on every open. open builds and connects a client and pairs the
 * returned reader with it in a shared map, so each reader from open must be passed back to close,
 * which looks up and disconnects its client. Debug mode raises the transfer library's log level
 * while a connection is in use.
 */
package com.syravex.csv;

import com.syravex.csv.util.BFtpProtocol;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.net.ftp.FileTransferClientInterface;
import com.enterprisedt.net.ftp.FileTransferInputStream;
import com.enterprisedt.net.ftp.Protocol;
import com.enterprisedt.net.ftp.SecureFileTransferClient;
import com.enterprisedt.util.debug.Level;
import com.enterprisedt.util.debug.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Comparator;
import java.util.TreeMap;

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

public class BCsvFtpImport
  extends BCsvImportDevice
{
  ////////////////////////////////////////////////////////////////
  // Property: remoteHost
  ////////////////////////////////////////////////////////////////

  public static final Property remoteHost = newProperty(0, "ftp.example.com", BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(40)));

  public String getRemoteHost() { return getString(remoteHost); }
  public void setRemoteHost(String v) { setString(remoteHost, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property: remotePort
  ////////////////////////////////////////////////////////////////

  public static final Property remotePort = newProperty(0, -1, null);

  public int getRemotePort() { return getInt(remotePort); }
  public void setRemotePort(int port) { setInt(remotePort, port, null); }

  ////////////////////////////////////////////////////////////////
  // Property: remoteFile
  ////////////////////////////////////////////////////////////////

  public static final Property remoteFile = newProperty(0, BFormat.make("/path/to/file-%time()%.csv"), BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(80)));

  public BFormat getRemoteFile() { return (BFormat)get(remoteFile); }
  public void setRemoteFile(BFormat v) { set(remoteFile, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property: resolvedFile
  ////////////////////////////////////////////////////////////////

  //@ The current resolved format.
  public String getResolvedFile() { return getString(resolvedFile); }

  public void setResolvedFile(String v){ setString(resolvedFile, v, null); }

  /**
   * Read-only and transient: only doResolveFile writes it, it shows the path of the last resolve,
   * and it is not kept when the station is saved.
   */
  public static final Property resolvedFile = newProperty(Flags.READONLY | Flags.TRANSIENT, "", BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(80)));

  ////////////////////////////////////////////////////////////////
  // Property: user
  ////////////////////////////////////////////////////////////////

  public static final Property user = newProperty(0, "anonymous", null);

  public String getUser() { return getString(user); }
  public void setUser(String v) { setString(user, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property: pass
  ////////////////////////////////////////////////////////////////

  public static final Property pass = newProperty(0, BPassword.make("anonymous"), null);

  public BPassword getPass() { return (BPassword)get(pass); }
  public void setPass(BPassword v) { set(pass, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property: protocol
  ////////////////////////////////////////////////////////////////

  //@ Protocol
  public static final Property protocol = newProperty(0, BFtpProtocol.ftp, null);

  public BFtpProtocol getProtocol() { return (BFtpProtocol)get(protocol); }
  public void setProtocol(BFtpProtocol v) { set(protocol, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property: proxyHost
  ////////////////////////////////////////////////////////////////

  public static final Property proxyHost = newProperty(Flags.HIDDEN, "", null);

  public String getProxyHost() { return getString(proxyHost); }
  public void setProxyHost(String v) { setString(proxyHost, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property: proxyPort
  ////////////////////////////////////////////////////////////////

  public static final Property proxyPort = newProperty(Flags.HIDDEN, 80, null);

  public int getProxyPort() { return getInt(proxyPort); }
  public void setProxyPort(int port) { setInt(proxyPort, port, null); }

  ////////////////////////////////////////////////////////////////
  // Property: proxyUser
  ////////////////////////////////////////////////////////////////

  public static final Property proxyUser = newProperty(Flags.HIDDEN, "", null);

  public String getProxyUser() { return getString(proxyUser); }
  public void setProxyUser(String v) { setString(proxyUser, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property: proxyPass
  ////////////////////////////////////////////////////////////////

  public static final Property proxyPass = newProperty(Flags.HIDDEN, BPassword.make(""), null);

  public BPassword getProxyPass() { return (BPassword)get(proxyPass); }
  public void setProxyPass(BPassword v) { set(proxyPass, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property: connectMode
  ////////////////////////////////////////////////////////////////

  public static final Property connectMode = newProperty(0, true, BFacets.makeBoolean("Active","Passive"));

  /**
   * @return active
   */
  public boolean getConnectMode() { return getBoolean(connectMode); }
  /**
   * true selects active mode and false passive, matching the Active/Passive facet labels; the
   * default is true, so new components use active mode.
   */
  public void setConnectMode(boolean v) { setBoolean(connectMode, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property: timeout
  ////////////////////////////////////////////////////////////////

  public static final Property timeout = newProperty(Flags.HIDDEN, 30000, null);

  public int getTimeout() { return getInt(timeout); }
  /**
   * The parameter shadows the static property of the same name, which is why the property is
   * qualified with the class name here.
   */
  public void setTimeout(int timeout) { setInt(BCsvFtpImport.timeout, timeout, null); }


  ////////////////////////////////////////////////////////////////
  // Action: resolveFile
  ////////////////////////////////////////////////////////////////

  //@ Resolve Format to file.
  public static final Action resolveFile = newAction(0, null);

  /**
   * Runs the action and returns the BString from doResolveFile, so callers get the path and
   * resolvedFile is updated in the same step.
   */
  public BString resolveFile()
  {
    return (BString)invoke(resolveFile, null, null);
  }

  ////////////////////////////////////////////////////////////////
  // BAbstractImportDevice
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public void changed(Property p, Context cx)
  {
    if (isRunning())
    {
      // Facets are watched too, because the format is rendered with getFacets() and a facet change
      // can change the resolved path.
      if (p == remoteFile || p == facets)
      {
        resolveFile();
      }
    }
    super.changed(p, cx);
  }
  
  public void close(Reader r) throws Exception
  {
    try
    { 
      // Errors closing the reader are only logged, so the client below is still disconnected.
      r.close();
    }
    catch(Exception e)
    {
      getLog().error(toPathString(), e);
    }
    
    try
    {
      // Removing the entry drops the map's hold on the client; a reader that did not come from
      // open has no entry, so this step fails and is only logged.
      FileTransferClientInterface client = 
        (FileTransferClientInterface)streams.remove(r);
      client.disconnect(true);
    }
    catch(Exception e)
    {
      // This reader's entry is already removed, so the other readers' clients stay tracked.
      getLog().error(toPathString(), e);
    }
    // open raised the level to DEBUG; it is set back to ERROR once this connection is finished.
    if(getDebug())
    {
      Logger.setLevel(Level.ERROR);
    }
  }

  /**
   * Renders the remote path pattern against this component and its facets, stores the result and
   * returns it so the action has a value.
   */
  public BString doResolveFile(Context cx)
  {
    String curFile = getRemoteFile().format(this, getFacets());
    setResolvedFile(curFile);
    return BString.make(curFile);
  }
  
  public BIcon getIcon() { return icon; }
  
  public BufferedReader open() throws Exception
  {
    // The path is resolved before any client exists, so a formatting failure throws without
    // leaving a connection to clean up.
    String path = resolveFile().getString();
    SecureFileTransferClient client = null;
    try
    {
      client = new SecureFileTransferClient();
      if(getDebug())
      {
        Logger.setLevel(Level.DEBUG);
      }
      else
      {
        Logger.setLevel(Level.ERROR);
      }
  
      // Passive is set here and then replaced below according to connectMode.
      client.getAdvancedFTPSettings().setConnectMode(FTPConnectMode.PASV);
      
      String curRemoteHost = getRemoteHost().trim();
      client.setRemoteHost(curRemoteHost);
      // -1 means no port is set on the client, so the library's default port is used.
      if (getRemotePort() != -1)
      {
        client.setRemotePort(getRemotePort());
      }
      try 
      {
        // Only positive timeouts are applied, and any error from setting one is ignored so the
        // connection still goes ahead.
        if (getTimeout() > 0)
        {
          client.setTimeout(getTimeout());
        }
      } 
      catch (Exception ignore) {
      }
      
      String curUser = getUser().trim();
      client.setUserName(curUser);
  
      // Host, user and password are all trimmed, so stray spaces in the configuration are not sent
      // to the server.
      String curPass = getPass().getString().trim();
      client.setPassword(curPass);
  
      // Use active ftp? Passive is default
      if (getConnectMode())
      {
        client.getAdvancedFTPSettings().setConnectMode(FTPConnectMode.ACTIVE);
      }
      else
      {
        client.getAdvancedFTPSettings().setConnectMode(FTPConnectMode.PASV);
      }
  
      // Maps the protocol ordinal as 1 = FTPS explicit, 2 = SFTP and 3 = FTPS implicit. Any other
      // ordinal, including 0, uses plain FTP.
      switch (getProtocol().getOrdinal())
      {
        case BFtpProtocol.FTPS: // FTPS explicit
          client.setProtocol(Protocol.FTPS_EXPLICIT);
          break;
        case BFtpProtocol.SFTP:
          client.setProtocol(Protocol.SFTP);
          break;
        case BFtpProtocol.FTPS_IMPLICIT:
          client.setProtocol(Protocol.FTPS_IMPLICIT);
          break;
        default: // FTP
          client.setProtocol(Protocol.FTP);
          break;
      }
  
      // Must come after every setting above, since they configure this connection.
      client.connect();
      // ASCII transfer type is used because the download is read as text lines.
      client.setContentType(FTPTransferType.ASCII);
      FileTransferInputStream in = client.downloadStream(path);
      // The stream is decoded with the encoding from the base class.
      BufferedReader reader = new BufferedReader(new InputStreamReader(in, getEncoding()));
      // The pairing lets close find this client from the reader alone.
      streams.put(reader, client);
      return reader;
    }
    catch(Exception ex)
    {
      // On any failure after the client exists, a disconnect is attempted and its own errors are
      // dropped, so the caller gets the original exception.
      if(client != null)
      {
        try
        {
          client.disconnect(true);
        }
        catch(Exception ignore){}
      }
      throw ex;
    }
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BCsvFtpImport.class);

  /**
   * Class constructor for fast reflection.
   */
  public BCsvFtpImport()
  {
    init();
  }

  private final void init()
  {
    // A comparator is supplied because readers have no natural ordering for a TreeMap.
    streams = new TreeMap(new HashComparator());
  }

  private static BIcon icon   = BIcon.std("files/html.png");
  
  private static class HashComparator
    implements Comparator
  {
    /**
     * The same reference compares as 0; distinct objects are ordered by hashCode, and equal hash
     * codes give -1.
     */
    public int compare(Object o1, Object o2)
    {
      if(o1 == o2)
      {
        return 0;
      }
      else if(o1.hashCode() > o2.hashCode())
      {
        return 1;
      }
      return -1;
    }
  };
  /**
   * Holds one reader-to-client entry for each reader from open that has not yet been closed.
   */
  private TreeMap streams;
  
  static 
  {
    // Runs once when the class is loaded, before any instance can open a connection.
    FtpSetup.init();
  }
}
