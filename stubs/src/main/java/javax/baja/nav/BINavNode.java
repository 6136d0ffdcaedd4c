// Stand-in for the host framework API (javax.baja): a node of a navigation tree, its ord, name,
// icon and children.
package javax.baja.nav;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;

public interface BINavNode
{
  BOrd getNavOrd();

  String getNavName();

  String getNavDisplayName(Context cx);

  BIcon getNavIcon();

  boolean hasNavChildren();

  BINavNode[] getNavChildren();
}
