// Stand-in for the FTP client (com.enterprisedt): the FTPS settings of one client, applied to commons-net.
package com.enterprisedt.net.ftp;

import com.enterprisedt.net.ftp.ssl.SSLFTPCipherSuite;

import java.io.IOException;
import java.util.Arrays;

import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.TrustManagerUtils;

public class AdvancedSSLSettings
{
  // The server's certificate is not validated (no caller gives the client root certificates), and
  // closure and session resumption are left to JSSE, so these settings change nothing here.
  public void setAllowBasicConstraintsNonCA(boolean allow) {}
  public void setDisableSessionResumption(boolean disable) {}
  public void setDisableSSLClosure(boolean disable) {}
  public void setDisableWaitOnClose(boolean disable) {}

  /** Data connections are sent in the clear (PROT C) instead of protected (PROT P). */
  public void setStartWithClearDataChannels(boolean clear) { clearData = clear; }

  /** After login the command channel drops back to the clear (CCC). */
  public void setUseUnencryptedCommands(boolean clear) { clearCommands = clear; }

  /** The suites set, or else the JDK's default ones. */
  public SSLFTPCipherSuite[] getEnabledCipherSuites()
  {
    if (suites != null) return suites.clone();
    return Arrays.stream(((SSLSocketFactory)SSLSocketFactory.getDefault()).getDefaultCipherSuites())
      .map(SSLFTPCipherSuite::new).toArray(SSLFTPCipherSuite[]::new);
  }

  public void setEnabledCipherSuites(SSLFTPCipherSuite[] suites) { this.suites = suites.clone(); }

  FTPSClient newClient(boolean implicit)
  {
    FTPSClient client = new FTPSClient(implicit);
    client.setTrustManager(TrustManagerUtils.getAcceptAllTrustManager());
    if (suites != null)
      client.setEnabledCipherSuites(Arrays.stream(suites).map(SSLFTPCipherSuite::getName).toArray(String[]::new));
    return client;
  }

  void loggedIn(FTPSClient client) throws IOException
  {
    client.execPBSZ(0);
    client.execPROT(clearData ? "C" : "P");
    if (clearCommands && !FTPReply.isPositiveCompletion(client.execCCC())) throw new IOException(client.getReplyString().trim());
  }

  private boolean clearData;
  private boolean clearCommands;
  private SSLFTPCipherSuite[] suites;
}
