// Stand-in for the FTP client (com.enterprisedt): a TLS cipher suite by its JSSE name.
package com.enterprisedt.net.ftp.ssl;

public final class SSLFTPCipherSuite
{
  public SSLFTPCipherSuite(String name) { this.name = name; }

  public String getName() { return name; }

  private final String name;
}
