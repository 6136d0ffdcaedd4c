// Stand-in for the host framework API (javax.baja): a file of a file space.
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.BAbsTime;

public interface BIFile
{
  String getFileName();
  String getExtension();
  FilePath getFilePath();
  BFileSpace getFileSpace();
  String getMimeType();
  long getSize();
  BAbsTime getLastModified();
  BIFileStore getStore();
  void setStore(BIFileStore store);
  boolean isReadonly();
  boolean isDirectory();
  void delete() throws IOException;
  InputStream getInputStream() throws IOException;
  OutputStream getOutputStream() throws IOException;
  byte[] read() throws IOException;
}
