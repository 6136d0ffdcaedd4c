// Stand-in for the host framework API (javax.baja): an immutable value.
package javax.baja.sys;

public abstract class BSimple extends BValue
{
  public BValue newCopy(boolean exact) { return this; }

  public boolean equivalent(Object o) { return equals(o); }

  public String toString() { return toString(null); }

  public String toString(Context cx) { return encodeToString(); }

  public String encodeToString() { return getClass().getSimpleName(); }
}
