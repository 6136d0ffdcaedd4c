// Stand-in for the host framework API (javax.baja): a folder of files.
package javax.baja.file;

public interface BIDirectory extends BIFile
{
  BIFile[] listFiles();
}
