// Stand-in for the host framework API (javax.baja): a property slot.
package javax.baja.sys;

public class Property extends Slot
{
  Property(int flags, BValue def, BFacets facets) { super(flags, facets); this.def = def; }

  public BValue getDefaultValue() { return def; }

  public Type getType() { return def == null ? null : def.getType(); }

  final BValue def;
}
