// Stand-in for the host framework API (javax.baja): a writable string point (in10 and fallback
// inputs, out).
package javax.baja.control;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringWritable extends BControlPoint
{
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusString("", BStatus.nullStatus), null);
  /**
   * Only in10 exists here, whereas the framework's writable points have priority inputs in1 to
   * in16.
   */
  public static final Property in10 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property fallback = newProperty(0, new BStatusString(), null);

  public BStatusString getFallback() { return (BStatusString)get(fallback); }
  public void setFallback(BStatusString v) { set(fallback, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringWritable.class);
}
