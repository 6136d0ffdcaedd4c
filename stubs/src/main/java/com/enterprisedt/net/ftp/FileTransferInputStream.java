// Stand-in for the FTP client (com.enterprisedt): a download's stream; closing it ends the transfer.
package com.enterprisedt.net.ftp;

import java.io.Closeable;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileTransferInputStream extends FilterInputStream
{
  FileTransferInputStream(InputStream in, Closeable end) { super(in); this.end = end; }

  public void close() throws IOException
  {
    if (closed) return;
    closed = true;
    try { super.close(); } finally { end.close(); }
  }

  private final Closeable end;
  private boolean closed;
}
