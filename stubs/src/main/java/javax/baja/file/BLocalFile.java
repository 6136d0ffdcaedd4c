// Stand-in for the host framework API (javax.baja): a file or folder of the local file system,
// what a "file:" ord resolves to.
package javax.baja.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;

/**
 * Only files with the extension csv get a specific MIME type here, text/csv; every other file,
 * folders included, gets application/octet-stream, whereas the framework chooses the MIME type by
 * the file's extension for many more kinds of file.
 */
public class BLocalFile extends BObject implements BIDataFile, BIDirectory
{
  public static BLocalFile make(File f) { return new BLocalFile(f); }

  private BLocalFile(File f) { this.store = new BLocalFileStore(f); }

  public File getLocalFile() { return ((BLocalFileStore)store).getLocalFile(); }

  public String getFileName() { return getLocalFile().getName(); }

  public String getExtension()
  {
    String n = getFileName();
    int dot = n.lastIndexOf('.');
    return dot < 0 ? "" : n.substring(dot + 1);
  }

  public FilePath getFilePath() { return FilePath.of(getLocalFile()); }

  public BOrd getNavOrd() { return BOrd.make("file:" + getFilePath()); }

  public BOrd getOrd() { return getNavOrd(); }

  public BFileSpace getFileSpace() { return BFileSpace.LOCAL; }

  public String getMimeType() { return getExtension().equals("csv") ? "text/csv" : "application/octet-stream"; }

  public long getSize() { return getLocalFile().length(); }

  public BAbsTime getLastModified() { return BAbsTime.make(getLocalFile().lastModified()); }

  public BIFileStore getStore() { return store; }

  public void setStore(BIFileStore store) { this.store = store; }

  public boolean isReadonly() { return !getLocalFile().canWrite(); }

  public boolean isDirectory() { return getLocalFile().isDirectory(); }

  public boolean exists() { return getLocalFile().exists(); }

  public void delete() throws IOException { Files.deleteIfExists(getLocalFile().toPath()); }

  public InputStream getInputStream() throws IOException { return new FileInputStream(getLocalFile()); }

  public OutputStream getOutputStream() throws IOException
  {
    File f = getLocalFile();
    if (f.getParentFile() != null) f.getParentFile().mkdirs();
    return new FileOutputStream(f);
  }

  public byte[] read() throws IOException { return Files.readAllBytes(getLocalFile().toPath()); }

  public void write(byte[] content) throws IOException
  {
    try (OutputStream out = getOutputStream()) { out.write(content); }
  }

  public BIFile[] listFiles()
  {
    File[] files = getLocalFile().listFiles();
    if (files == null) return new BIFile[0];
    java.util.Arrays.sort(files);
    BIFile[] out = new BIFile[files.length];
    for (int i = 0; i < files.length; i++) out[i] = make(files[i]);
    return out;
  }

  public String toString() { return getFilePath().toString(); }

  private BIFileStore store;
}
