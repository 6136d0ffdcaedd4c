// Stand-in for the host framework API (javax.baja): the context of a call (facets, user).
package javax.baja.sys;

public interface Context
{
  BFacets getFacets();

  default BObject getFacet(String name) { return getFacets() == null ? null : getFacets().get(name); }

  Context NULL = () -> BFacets.NULL;

  /** The context of values being loaded rather than changed. */
  Context decoding = () -> BFacets.NULL;

  Context commit = () -> BFacets.NULL;
}
