// Stand-in for the host framework API (javax.baja): the web service. While running it serves the
// BWebServlets of the station, each at "/<servletName>/...", on embedded Jetty on the loopback
// address at its httpPort (0: any free port; getLocalPort tells which). A request is served as
// the user "guest": only when that user is enabled and may read (operator read) in one of the
// servlet's categories; otherwise it is refused with 403.
package javax.baja.web;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class BWebService extends BComponent implements BIService
{
  public static final Property httpPort = newProperty(0, 0, null);

  public int getHttpPort() { return getInt(httpPort); }
  public void setHttpPort(int v) { setInt(httpPort, v, null); }

  /** The port the server listens on, or -1 when it is not running. */
  public int getLocalPort() { return server == null ? -1 : ((ServerConnector)server.getConnectors()[0]).getLocalPort(); }

  public void serviceStarted()
  {
    Server s = new Server(new InetSocketAddress("127.0.0.1", getHttpPort()));
    ServletContextHandler context = new ServletContextHandler();
    context.addServlet(new ServletHolder(new HttpServlet()
    {
      protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException { serve(req, res); }
    }), "/*");
    s.setHandler(context);
    try { s.start(); }
    catch (Exception e) { throw new BajaRuntimeException("Cannot start the web server", e); }
    server = s;
  }

  public void serviceStopped()
  {
    try { if (server != null) server.stop(); }
    catch (Exception e) { throw new BajaRuntimeException("Cannot stop the web server", e); }
    server = null;
  }

  /** Hands the request to the servlet named by the first part of its path. */
  void serve(HttpServletRequest req, HttpServletResponse res) throws IOException
  {
    String name = req.getRequestURI().substring(1).split("/")[0];
    BWebServlet servlet = find(Sys.getStation(), name);
    if (servlet == null) { res.sendError(HttpServletResponse.SC_NOT_FOUND); return; }
    if (!guestMayRead(servlet)) { res.sendError(HttpServletResponse.SC_FORBIDDEN); return; }
    try { servlet.doGet(new WebOp(req, res)); }
    catch (Exception e) { throw new IOException(e); }
  }

  private static boolean guestMayRead(BWebServlet servlet)
  {
    BUser guest = BUserService.getService().getGuest();
    if (!guest.getEnabled()) return false;
    for (int c = 0; c < servlet.getCategoryMask().size(); c++)
      if (servlet.getCategoryMask().get(c) && guest.getPermissions().getPermissions(c).has(BPermissions.OPERATOR_READ)) return true;
    return false;
  }

  private static BWebServlet find(BComponent c, String name)
  {
    if (c instanceof BWebServlet && ((BWebServlet)c).getServletName().equals(name)) return (BWebServlet)c;
    for (BComponent k : c.getChildComponents())
    {
      BWebServlet found = find(k, name);
      if (found != null) return found;
    }
    return null;
  }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebService.class);

  private volatile Server server;
}
