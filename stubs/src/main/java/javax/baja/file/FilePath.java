// Stand-in for the host framework API (javax.baja): the path of a file, "^a/b" under the station
// home or an absolute path.
package javax.baja.file;

import java.io.File;

import javax.baja.sys.Sys;

public class FilePath
{
  public FilePath(String body) { this.body = body; }

  /** The path of a local file, relative to the station home where it lies below it. */
  public static FilePath of(File f)
  {
    String home = Sys.getStationHome().getAbsolutePath() + File.separator;
    String abs = f.getAbsolutePath();
    if (abs.startsWith(home)) return new FilePath("^" + abs.substring(home.length()).replace(File.separatorChar, '/'));
    return new FilePath(abs.replace(File.separatorChar, '/'));
  }

  public String getBody() { return body; }

  /** The path of a file relative to this folder, or the file's own path when it is absolute. */
  public FilePath merge(String file)
  {
    if (file.startsWith("^") || file.startsWith("/")) return new FilePath(file);
    return new FilePath(body.endsWith("/") ? body + file : body + "/" + file);
  }

  public String getName()
  {
    String b = body.endsWith("/") ? body.substring(0, body.length() - 1) : body;
    return b.substring(b.lastIndexOf('/') + 1).replace("^", "");
  }

  /** The local file this path names. */
  public File toFile()
  {
    if (body.startsWith("^") || body.startsWith("!"))
    {
      String rel = body.substring(1);
      while (rel.startsWith("/")) rel = rel.substring(1);
      return rel.isEmpty() ? Sys.getStationHome() : new File(Sys.getStationHome(), rel);
    }
    return new File(body);
  }

  public String toString() { return body; }

  private final String body;
}
