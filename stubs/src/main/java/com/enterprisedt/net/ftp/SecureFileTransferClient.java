// Stand-in for the FTP client (com.enterprisedt): FTP and FTPS handed on to commons-net, SFTP to jsch.
package com.enterprisedt.net.ftp;

import com.enterprisedt.util.debug.Logger;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.Closeable;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.logging.Level;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

/**
 * Each connection is either a commons-net FTP or FTPS client or a JSch SFTP channel, and every
 * transfer method branches on whether the SFTP channel is set. Refused replies and library errors
 * all reach the caller as IOException carrying the message, where the real client throws its own
 * FTPException for a refused reply.
 */
public class SecureFileTransferClient implements FileTransferClientInterface
{
  public void setRemoteHost(String host) { this.host = host; }
  public void setRemotePort(int port) { this.port = port; }
  public void setTimeout(int millis) { timeout = millis; }
  public void setUserName(String user) { this.user = user; }
  public void setPassword(String password) { this.password = password; }
  public void setProtocol(Protocol protocol) { this.protocol = protocol; }
  public AdvancedFTPSettings getAdvancedFTPSettings() { return ftpSettings; }
  public AdvancedSSLSettings getAdvancedSSLSettings() { return sslSettings; }

  /** Connects and logs in; the remote port, when not set, is the protocol's own. */
  public void connect() throws IOException
  {
    if (protocol == Protocol.SFTP) { connectSftp(); return; }
    ftp = protocol == Protocol.FTP ? new FTPClient() : sslSettings.newClient(protocol == Protocol.FTPS_IMPLICIT);
    ftp.setConnectTimeout(timeout);
    ftp.setDefaultTimeout(timeout);
    ftp.setDataTimeout(Duration.ofMillis(timeout));
    ftp.addProtocolCommandListener(new Trace());
    ftp.connect(host, port > 0 ? port : ftp.getDefaultPort());
    check(true);
    ftp.login(user, password);
    check(true);
    if (ftp instanceof FTPSClient) sslSettings.loggedIn((FTPSClient)ftp);
    if (ftpSettings.connectMode == FTPConnectMode.ACTIVE) ftp.enterLocalActiveMode();
    else ftp.enterLocalPassiveMode();
    setContentType(contentType);
  }

  public void setContentType(FTPTransferType type) throws IOException
  {
    contentType = type;
    if (ftp == null) return;
    ftp.setFileType(type == FTPTransferType.ASCII ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
    check(false);
  }

  public void changeDirectory(String dir) throws IOException
  {
    if (sftp != null) { sftpCall(() -> { sftp.cd(dir); return null; }); return; }
    ftp.changeWorkingDirectory(dir);
    check(false);
  }

  public FileTransferInputStream downloadStream(String path) throws IOException
  {
    if (sftp != null) return new FileTransferInputStream(sftpCall(() -> sftp.get(path)), () -> {});
    InputStream in = ftp.retrieveFileStream(path);
    if (in == null) check(true);
    return new FileTransferInputStream(in, this::transferEnded);
  }

  /** The upload ends when the returned stream is closed. */
  public OutputStream uploadStream(String name, WriteMode mode) throws IOException
  {
    // This returns a plain stream wrapper, where the real client returns its
    // FileTransferOutputStream, and the WriteMode argument is never read.
    OutputStream out = sftp != null ? sftpCall(() -> sftp.put(name, ChannelSftp.OVERWRITE)) : ftp.storeFileStream(name);
    if (out == null) check(true);
    Closeable end = sftp != null ? () -> {} : this::transferEnded;
    return new FilterOutputStream(out)
    {
      public void write(byte[] b, int off, int len) throws IOException { out.write(b, off, len); }
      public void close() throws IOException
      {
        if (closed) return;
        closed = true;
        try { super.close(); } finally { end.close(); }
      }
      private boolean closed;
    };
  }

  public void disconnect() throws IOException { disconnect(false); }

  public void disconnect(boolean immediate) throws IOException
  {
    if (session != null)
    {
      if (sftp != null) sftp.disconnect();
      session.disconnect();
      session = null;
      sftp = null;
    }
    if (ftp != null && ftp.isConnected())
    {
      try { if (!immediate) ftp.logout(); }
      finally { ftp.disconnect(); ftp = null; }
    }
  }

  private void connectSftp() throws IOException
  {
    JSch jsch = new JSch();
    jsch.setInstanceLogger(new com.jcraft.jsch.Logger()
    {
      public boolean isEnabled(int level) { return LOG.isLoggable(Level.FINE); }
      public void log(int level, String message) { LOG.fine(message); }
    });
    sftpCall(() -> {
      session = jsch.getSession(user, host, port > 0 ? port : 22);
      session.setPassword(password);
      // No caller gives the client known host keys, so the server's key is not checked.
      session.setConfig("StrictHostKeyChecking", "no");
      session.setTimeout(timeout);
      session.connect(timeout);
      sftp = (ChannelSftp)session.openChannel("sftp");
      sftp.connect(timeout);
      return null;
    });
  }

  /** Reads the end-of-transfer reply. */
  private void transferEnded() throws IOException
  {
    ftp.completePendingCommand();
    check(true);
  }

  /** Throws the server's reply unless it passes: only 2xx when strict (always for must), else below 400. */
  private void check(boolean must) throws IOException
  {
    int code = ftp.getReplyCode();
    if ((must || ftpSettings.strictReturnCodes) ? !FTPReply.isPositiveCompletion(code) : code >= 400)
      throw new IOException(ftp.getReplyString().trim());
  }

  private interface SftpCall<T> { T call() throws JSchException, SftpException; }

  private static <T> T sftpCall(SftpCall<T> call) throws IOException
  {
    try { return call.call(); }
    catch (JSchException | SftpException e) { throw new IOException(e.getMessage(), e); }
  }

  /** Commands and replies at FINE, without the password. */
  private static class Trace implements ProtocolCommandListener
  {
    public void protocolCommandSent(ProtocolCommandEvent e)
    {
      if (LOG.isLoggable(Level.FINE)) LOG.fine("PASS".equalsIgnoreCase(e.getCommand()) ? "PASS ****" : e.getMessage().trim());
    }
    public void protocolReplyReceived(ProtocolCommandEvent e)
    {
      if (LOG.isLoggable(Level.FINE)) LOG.fine(e.getMessage().trim());
    }
  }

  private static final java.util.logging.Logger LOG = Logger.getLogger();

  private final AdvancedFTPSettings ftpSettings = new AdvancedFTPSettings();
  private final AdvancedSSLSettings sslSettings = new AdvancedSSLSettings();
  private String host;
  private int port = -1;
  private int timeout = 60000;
  private String user;
  private String password;
  private Protocol protocol = Protocol.FTP;
  private FTPTransferType contentType = FTPTransferType.BINARY;
  private FTPClient ftp;
  private Session session;
  private ChannelSftp sftp;
}
