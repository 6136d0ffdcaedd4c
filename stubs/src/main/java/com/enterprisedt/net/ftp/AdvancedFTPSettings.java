// Stand-in for the FTP client (com.enterprisedt): the FTP settings of one client.
package com.enterprisedt.net.ftp;

public class AdvancedFTPSettings
{
  public void setConnectMode(FTPConnectMode mode) { connectMode = mode; }

  /** Strict: a command passes only on a 2xx reply; else on any reply below 400. */
  public void setStrictReturnCodes(boolean strict) { strictReturnCodes = strict; }

  FTPConnectMode connectMode = FTPConnectMode.PASV;
  boolean strictReturnCodes = true;
}
