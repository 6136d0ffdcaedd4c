// Stand-in for the host framework API (javax.baja): a file kept on the local file system.
package javax.baja.file;

import java.io.File;

public class BLocalFileStore implements BIFileStore
{
  public BLocalFileStore(File file) { this.file = file; }

  public File getLocalFile() { return file; }

  public FilePath getFilePath() { return FilePath.of(file); }

  private final File file;
}
