// Stand-in for the host framework API (javax.baja): the attachments of an e-mail, added by name.
package javax.baja.email;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEmailPartList extends BComponent
{
  public BEmailPart[] getParts() { return (BEmailPart[])getChildren(BEmailPart.class); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailPartList.class);
}
