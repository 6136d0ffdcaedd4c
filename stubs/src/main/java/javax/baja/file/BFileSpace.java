// Stand-in for the host framework API (javax.baja): the local file system seen from the station.
package javax.baja.file;

import java.io.File;
import java.io.IOException;

import javax.baja.sys.BObject;

public class BFileSpace extends BObject
{
  public static final BFileSpace LOCAL = new BFileSpace();

  public BIFile findFile(FilePath path)
  {
    File f = path.toFile();
    return f.exists() ? BLocalFile.make(f) : null;
  }

  /** The file of the path, created empty (with its folders) if it does not exist. */
  public BIFile makeFile(FilePath path) throws IOException
  {
    File f = path.toFile();
    if (f.getParentFile() != null) f.getParentFile().mkdirs();
    if (!f.exists()) f.createNewFile();
    return BLocalFile.make(f);
  }

  public BIDirectory makeDir(FilePath path) throws IOException
  {
    File f = path.toFile();
    if (!f.isDirectory() && !f.mkdirs()) throw new IOException("Cannot make " + f);
    return (BIDirectory)BLocalFile.make(f);
  }
}
