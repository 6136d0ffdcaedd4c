// Stand-in for the host framework API (javax.baja): a named member of a complex.
package javax.baja.sys;

public abstract class Slot
{
  Slot(int flags, BFacets facets) { this.flags = flags; this.facets = facets == null ? BFacets.NULL : facets; }

  public String getName() { return name; }

  public String getDefaultName() { return name; }

  public int getDefaultFlags() { return flags; }

  public BFacets getFacets() { return facets; }

  public boolean isFrozen() { return frozen; }

  public boolean isDynamic() { return !frozen; }

  public Type getDeclaringType() { return declaringType; }

  public boolean isProperty() { return this instanceof Property; }

  public boolean isAction() { return this instanceof Action; }

  public boolean isTopic() { return this instanceof Topic; }

  public Property asProperty() { return (Property)this; }

  public Action asAction() { return (Action)this; }

  public Topic asTopic() { return (Topic)this; }

  public String toString() { return name; }

  String name;
  int flags;
  BFacets facets;
  boolean frozen;
  Type declaringType;
}
