// Stand-in for the host framework API (javax.baja): a component that the web service serves at
// "/<servletName>/...".
package javax.baja.web;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.http.HttpServletResponse;

public abstract class BWebServlet extends BComponent
{
  public static final Property servletName = newProperty(0, "", null);

  public String getServletName() { return getString(servletName); }
  public void setServletName(String v) { setString(servletName, v, null); }

  public void doGet(WebOp op) throws Exception
  {
    op.getResponse().sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebServlet.class);
}
