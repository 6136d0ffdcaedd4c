// Stand-in for the host framework API (javax.baja): a value that can live in a property.
package javax.baja.sys;

public abstract class BValue extends BObject
{
  public BValue newCopy() { return newCopy(false); }

  public abstract BValue newCopy(boolean exact);
}
