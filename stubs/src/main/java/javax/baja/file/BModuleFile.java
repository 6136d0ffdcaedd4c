// Stand-in for the host framework API (javax.baja): a read-only file of a module, what a
// "module://module/path" ord resolves to (the path relative to the module's module-include.xml).
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;

/**
 * Every module file reports the MIME type text/xml in this stub, whatever its name or extension,
 * whereas the framework chooses the MIME type by the file's extension.
 */
public class BModuleFile extends BObject implements BIDataFile
{
  /** The file of an ord body "//module/path". */
  public static BModuleFile make(String body)
  {
    String b = body.startsWith("//") ? body.substring(2) : body;
    int slash = b.indexOf('/');
    URL url = slash < 0 ? null : Sys.getModuleResource(b.substring(0, slash), b.substring(slash + 1));
    if (url == null) throw new UnresolvedException("module:" + body);
    return new BModuleFile(url, b);
  }

  private BModuleFile(URL url, String path) { this.url = url; this.path = path; }

  public String getFileName() { return path.substring(path.lastIndexOf('/') + 1); }
  public String getExtension() { String n = getFileName(); return n.substring(n.lastIndexOf('.') + 1); }
  public FilePath getFilePath() { return new FilePath(path); }
  public BFileSpace getFileSpace() { return null; }
  public String getMimeType() { return "text/xml"; }
  public long getSize() { try { return read().length; } catch (IOException e) { return 0; } }
  public BAbsTime getLastModified() { return BAbsTime.NULL; }
  public BIFileStore getStore() { return null; }
  public void setStore(BIFileStore store) {}
  public boolean isReadonly() { return true; }
  public boolean isDirectory() { return false; }
  public void delete() throws IOException { throw new IOException("Read only: " + path); }
  public InputStream getInputStream() throws IOException { return url.openStream(); }
  public OutputStream getOutputStream() throws IOException { throw new IOException("Read only: " + path); }
  public byte[] read() throws IOException { try (InputStream in = getInputStream()) { return in.readAllBytes(); } }
  public void write(byte[] content) throws IOException { getOutputStream(); }

  private final URL url;
  private final String path;
}
