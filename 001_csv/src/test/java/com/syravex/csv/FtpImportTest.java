package com.syravex.csv;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.column.BCsvNumericColumn;
import com.syravex.csv.column.BCsvStringColumn;
import com.syravex.csv.util.BFtpProtocol;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.baja.security.BPassword;
import javax.baja.util.BFormat;

import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The FTP import polled over FTP, FTPS and SFTP from servers on loopback. */
class FtpImportTest extends StationFixture
{
  /**
   * Set by startFtp and replaced when a test restarts the server; it stays null in the SFTP test.
   */
  private LoopbackFtp ftp;
  private SshServer sftp;

  @AfterEach
  void stopServers() throws Exception
  {
    // The null checks cover tests that started only one kind of server, or failed before starting
    // one.
    if (ftp != null) ftp.close();
    if (sftp != null) sftp.stop();
  }

  private Path remote() throws Exception
  {
    Path dir = Files.createDirectories(home.resolve("remote"));
    // The header line is dropped by setSkipFirstNRows(1), which leaves two rows, A and B; the
    // lines end in CRLF.
    Files.writeString(dir.resolve("Meters.csv"), "name,kwh\r\nA,1.5\r\nB,2\r\n");
    return dir;
  }

  private FtpStatistics startFtp(File keystore, boolean implicit) throws Exception
  {
    // LoopbackFtp binds port 0, so the system picks a free port, which ftpPort() reads back.
    ftp = new LoopbackFtp(remote(), keystore, implicit);
    return ftp.stats();
  }

  private int ftpPort() { return ftp.port(); }

  private BCsvFtpImport device(BFtpProtocol protocol, int port)
  {
    BCsvFtpImport device = new BCsvFtpImport();
    device.setProtocol(protocol);
    device.setRemoteHost("127.0.0.1");
    device.setRemotePort(port);
    device.setUser("user");
    device.setPass(BPassword.make("secret"));
    // %name% is filled from the device's slot name, so adding it as Meters gives /Meters.csv, as
    // pollsIntoRecords checks.
    device.setRemoteFile(BFormat.make("/%name%.csv"));
    device.setSkipFirstNRows(1);
    device.getColumns().add("name", new BCsvStringColumn());
    BCsvNumericColumn kwh = new BCsvNumericColumn();
    // Index 1 takes the second field; the name column keeps its default index, which the rows show
    // is the first field.
    kwh.setIndex(1);
    device.getColumns().add("kwh", kwh);
    network.add("Meters", device);
    return device;
  }

  private void pollsIntoRecords(BCsvFtpImport device) throws Exception
  {
    station.startStation();
    // Subscribing before pollNow catches every record fired during the poll; the last fail cause
    // is the assertion message, so a failed poll shows its reason.
    List<String> rows = published(device.getRecords().getSource());
    pollNow(device);
    // kwh 2 comes back as 2.0 because the numeric column holds a double.
    assertEquals(List.of("name=A kwh=1.5", "name=B kwh=2.0"), rows, device.getHealth().getLastFailCause());
    assertEquals("/Meters.csv", device.getResolvedFile());
    assertFalse(device.getStatus().isDown());
  }

  @Test
  void pollOverFtpActiveModeClosesTheConnection() throws Exception
  {
    FtpStatistics stats = startFtp(null, false);
    pollsIntoRecords(device(BFtpProtocol.ftp, ftpPort()));
    // Waits up to ten seconds for the server to report no open connection, which shows the import
    // closed its session after the poll.
    waitFor(() -> stats.getCurrentConnectionNumber() == 0);
  }

  @Test
  void pollOverExplicitThenImplicitFtpsPassiveMode() throws Exception
  {
    File keystore = LoopbackFtp.keystore(home);
    FtpStatistics stats = startFtp(keystore, false);
    BCsvFtpImport device = device(BFtpProtocol.ftps, ftpPort());
    // The test name ties false to passive mode, the opposite of the first test's mode.
    device.setConnectMode(false);
    pollsIntoRecords(device);
    waitFor(() -> stats.getCurrentConnectionNumber() == 0);

    // The same keystore is reused for an implicit-TLS server on a new port, so the protocol and
    // port must be set again before the next poll.
    ftp.close();
    startFtp(keystore, true);
    device.setProtocol(BFtpProtocol.ftps_Implicit);
    device.setRemotePort(ftpPort());
    // A new subscription, so the list holds only this poll's rows.
    List<String> rows = published(device.getRecords().getSource());
    pollNow(device);
    assertEquals(List.of("name=A kwh=1.5", "name=B kwh=2.0"), rows, device.getHealth().getLastFailCause());
  }

  @Test
  void pollOverSftp() throws Exception
  {
    sftp = SshServer.setUpDefaultServer();
    sftp.setHost("127.0.0.1");
    // Port 0 lets the server bind any free port; getPort() after start() gives the one it chose.
    sftp.setPort(0);
    sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
    sftp.setPasswordAuthenticator((u, p, s) -> "user".equals(u) && "secret".equals(p));
    sftp.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
    // The virtual file system roots SFTP paths at the remote folder, so /Meters.csv maps onto the
    // file that remote() wrote.
    sftp.setFileSystemFactory(new VirtualFileSystemFactory(remote()));
    sftp.start();
    pollsIntoRecords(device(BFtpProtocol.sftp, sftp.getPort()));
    // For SFTP the sign of a closed connection is an empty list of active sessions.
    waitFor(() -> sftp.getActiveSessions().isEmpty());
  }

  @Test
  void wrongPasswordOrMissingFileFailsThePing() throws Exception
  {
    FtpStatistics stats = startFtp(null, false);
    BCsvFtpImport device = device(BFtpProtocol.ftp, ftpPort());
    device.setPass(BPassword.make("wrong"));
    station.startStation();
    pollNow(device);
    assertTrue(device.getStatus().isDown());
    // The refused login takes the device down, and the fail cause starts with the server's 530
    // reply.
    assertTrue(device.getHealth().getLastFailCause().startsWith("530"), device.getHealth().getLastFailCause());

    device.setPass(BPassword.make("secret"));
    // With the password fixed, a path that does not exist gives a 550 reply instead.
    device.setRemoteFile(BFormat.make("/missing.csv"));
    pollNow(device);
    assertTrue(device.getHealth().getLastFailCause().startsWith("550"), device.getHealth().getLastFailCause());
    // Failed polls also have to leave no connection open.
    waitFor(() -> stats.getCurrentConnectionNumber() == 0);
  }
}
