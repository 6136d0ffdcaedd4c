// Stand-in for the host framework API (javax.baja): an e-mail attachment of bytes with a file name.
package javax.baja.email;

import javax.baja.sys.BBlob;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBlobPart extends BEmailPart
{
  public static final Property fileName = newProperty(0, "", null);
  public static final Property blob = newProperty(0, BBlob.DEFAULT, null);

  public BBlobPart() {}

  public BBlobPart(String fileName, BBlob blob)
  {
    setFileName(fileName);
    setBlob(blob);
  }

  public String getFileName() { return getString(fileName); }
  public void setFileName(String v) { setString(fileName, v, null); }
  public BBlob getBlob() { return (BBlob)get(blob); }
  public void setBlob(BBlob v) { set(blob, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBlobPart.class);
}
