// Stand-in for the host framework API (javax.baja): a control point. Its out is its highest
// active input (in10, else fallback); with a proxy extension the input goes to the proxy to write
// and out shows what the proxy read.
package javax.baja.control;

import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BControlPoint extends BComponent
{
  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public static final Property proxyExt = newProperty(0, new BProxyExt(), null);

  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }
  public BProxyExt getProxyExt() { return (BProxyExt)get(proxyExt); }
  public void setProxyExt(BProxyExt v) { set(proxyExt, v, null); }

  public BStatusValue getOutStatusValue() { return (BStatusValue)get("out"); }

  public BFacets getStatusValueFacets() { return getFacets(); }

  public void started() throws Exception { execute(null); }

  public void changed(Property p, Context cx)
  {
    if (p.getName().equals("in10") || p.getName().equals("fallback")) execute(cx);
  }

  /** Works out the active input and hands it on to out, or to a proxy that writes it. */
  void execute(Context cx)
  {
    BStatusValue in = (BStatusValue)get("in10");
    if (in.getStatus().isNull()) in = (BStatusValue)get("fallback");
    BProxyExt ext = getProxyExt();
    if (ext.getClass() == BProxyExt.class) { set("out", in.newCopy(true)); return; }
    if (in.equivalent(ext.getWriteValue())) return;
    ext.setWriteValue((BStatusValue)in.newCopy(true));
    if (ext.getMode() == BReadWriteMode.readonly) return;
    try { ext.write(cx); }
    catch (Exception e) { ext.writeFail(String.valueOf(e)); }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BControlPoint.class);
}
