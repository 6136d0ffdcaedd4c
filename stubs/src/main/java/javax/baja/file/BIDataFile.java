// Stand-in for the host framework API (javax.baja): a file with content.
package javax.baja.file;

import java.io.IOException;

public interface BIDataFile extends BIFile
{
  byte[] read() throws IOException;

  void write(byte[] content) throws IOException;
}
