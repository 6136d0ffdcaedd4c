// Stand-in for the host framework API (javax.baja): a view of a component described by a
// presentation (.px) file named by an ord.
package javax.baja.agent;

import javax.baja.naming.BOrd;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPxView extends BStruct
{
  public static final Property pxFile = newProperty(0, BOrd.NULL, null);

  public BPxView() {}

  public BPxView(BOrd pxFile) { setPxFile(pxFile); }

  public BOrd getPxFile() { return (BOrd)get(pxFile); }
  public void setPxFile(BOrd v) { set(pxFile, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPxView.class);
}
