// Stand-in for the host framework API (javax.baja): the root of every framework object.
package javax.baja.sys;

public abstract class BObject
{
  public Type getType() { return Sys.loadType(getClass()); }

  public BIcon getIcon() { return null; }

  public String toString(Context cx) { return super.toString(); }

  public boolean equivalent(Object o) { return equals(o); }

  public boolean isComponent() { return this instanceof BComponent; }

  public BComponent asComponent() { return (BComponent)this; }

  public BValue asValue() { return (BValue)this; }
}
