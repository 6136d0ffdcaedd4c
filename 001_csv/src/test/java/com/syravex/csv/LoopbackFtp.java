package com.syravex.csv;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/** An FTP server on 127.0.0.1 for user/secret on a folder; FTPS (explicit or implicit) with a keystore. */
public final class LoopbackFtp implements AutoCloseable
{
  public LoopbackFtp(Path root, File keystore, boolean implicit) throws Exception
  {
    FtpServerFactory factory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress("127.0.0.1");
    listener.setPort(0);
    if (keystore != null)
    {
      SslConfigurationFactory ssl = new SslConfigurationFactory();
      ssl.setKeystoreFile(keystore);
      ssl.setKeystorePassword("secret");
      listener.setSslConfiguration(ssl.createSslConfiguration());
      listener.setImplicitSsl(implicit);
    }
    factory.addListener("default", listener.createListener());
    BaseUser user = new BaseUser();
    user.setName("user");
    user.setPassword("secret");
    user.setHomeDirectory(root.toString());
    user.setAuthorities(java.util.List.of(new org.apache.ftpserver.usermanager.impl.WritePermission()));
    factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
    factory.getUserManager().save(user);
    server = (DefaultFtpServer)factory.createServer();
    server.start();
  }

  /** A self-signed key pair made with the JDK's keytool, password "secret". */
  public static File keystore(Path dir) throws Exception
  {
    File keystore = dir.resolve("server.p12").toFile();
    Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
      "-genkeypair", "-keyalg", "RSA", "-dname", "CN=localhost", "-storetype", "PKCS12",
      "-keystore", keystore.toString(), "-storepass", "secret").start();
    if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
    return keystore;
  }

  /**
   * A plain FTP server over root with a folder where the file name should go: an upload to it is
   * answered with 551 once the data is sent.
   */
  public static LoopbackFtp rejecting(Path root, String fileName) throws Exception
  {
    Files.createDirectories(root.resolve(fileName));
    return new LoopbackFtp(root, null, false);
  }

  public int port() { return server.getListener("default").getPort(); }

  public FtpStatistics stats() { return server.getServerContext().getFtpStatistics(); }

  public void close() { server.stop(); }

  private final DefaultFtpServer server;
}
