// Stand-in for the host framework API (javax.baja): an action slot.
package javax.baja.sys;

public class Action extends Slot
{
  Action(int flags, BValue param, BFacets facets) { super(flags, facets); this.param = param; }

  public BValue getParameterDefault() { return param; }

  public Type getParameterType() { return param == null ? null : param.getType(); }

  public Type getReturnType() { return null; }

  final BValue param;
}
