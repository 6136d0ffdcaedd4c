// Stand-in for the FTP client (com.enterprisedt): the client as the callers keep it.
package com.enterprisedt.net.ftp;

import java.io.IOException;

public interface FileTransferClientInterface
{
  /** Ends the session; immediate drops the connection without logging out first. */
  void disconnect(boolean immediate) throws IOException;
}
