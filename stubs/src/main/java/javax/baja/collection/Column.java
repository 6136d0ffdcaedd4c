// Stand-in for the host framework API (javax.baja): a column of a table.
package javax.baja.collection;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

public class Column
{
  public Column(String name, Type type, BFacets facets)
  {
    this.name = name;
    this.type = type;
    this.facets = facets == null ? BFacets.NULL : facets;
  }

  public String getName() { return name; }

  public String getDisplayName(Context cx) { return SlotPath.unescape(name); }

  public Type getType() { return type; }

  public BFacets getFacets() { return facets; }

  public String toString() { return name; }

  private final String name;
  private final Type type;
  private final BFacets facets;
}
