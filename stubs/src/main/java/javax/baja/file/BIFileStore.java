// Stand-in for the host framework API (javax.baja): where a file's content is kept.
package javax.baja.file;

public interface BIFileStore
{
  FilePath getFilePath();
}
