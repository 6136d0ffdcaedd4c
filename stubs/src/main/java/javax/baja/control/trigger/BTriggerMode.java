// Stand-in for the host framework API (javax.baja): when a time trigger fires by itself.
package javax.baja.control.trigger;

import javax.baja.sys.BSimple;

public abstract class BTriggerMode extends BSimple
{
  /** The delay from now to the next firing, in milliseconds; negative for never. */
  public abstract long nextDelay();
}
