// Stand-in for the host framework API (javax.baja): a part of an e-mail, with its MIME type.
package javax.baja.email;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BEmailPart extends BStruct
{
  public static final Property mimeType = newProperty(0, "", null);

  public String getMimeType() { return getString(mimeType); }
  public void setMimeType(String v) { setString(mimeType, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailPart.class);
}
