package com.syravex.csv.export;

import com.syravex.csv.BCsvNetwork;
import com.syravex.csv.util.StringUtils;

import javax.baja.category.BCategoryMask;
import javax.baja.log.Log;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFormat;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.web.BWebServlet;

/**
 * Base of the history export's servlet: the servlet name is made from a format on the parent, and
 * an action opens the servlet to the guest account. Its actions run on the CSV network's queue.
 * The point and BQL export servlets carry the same logic themselves, as final classes.
 */
public abstract class BCsvExportServlet
  extends BWebServlet
{
  /**
   * Name of the servlet, built from the servletNameFormat.
   */
  public static final Property servletName = newProperty(Flags.READONLY, "csv", null);

  public static final Property servletNameFormat = newProperty(0, BFormat.make("%parent.displayName%"), null);

  public BFormat getServletNameFormat() { return (BFormat)get(servletNameFormat); }

  public void setServletNameFormat(BFormat v) { set(servletNameFormat, v, null); }

  public static final Property contentType = newProperty(0, "text/csv", null);

  public String getContentType() { return getString(contentType); }

  public void setContentType(String v) { setString(contentType, v, null); }

  /**
   * Category number the guest account is given access to for this servlet.
   */
  public static final Property guestCategory = newProperty(Flags.HIDDEN, 7, BFacets.makeNumeric(null, 0, 1.0, 100.0));

  public int getGuestCategory() { return getInt(guestCategory); }

  public void setGuestCategory(int v) { setInt(guestCategory, v, null); }

  public static final Action configureGuestAccess = newAction(Flags.ASYNC, null);

  public void configureGuestAccess() { invoke(configureGuestAccess, null, null); }

  public static final Action updateServletName = newAction(0, null);

  public void updateServletName() { invoke(updateServletName, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvExportServlet.class);

  public void changed(Property property, Context context)
  {
    if (isRunning() && property == servletNameFormat)
      updateServletName();
    super.changed(property, context);
  }

  /**
   * Adds the guest category to this servlet's category mask, enables the guest user and grants it
   * operator read in that category, keeping its permissions in every other category.
   */
  public void doConfigureGuestAccess(Context cx)
  {
    int cat = getGuestCategory();
    setCategoryMask(BCategoryMask.or(getCategoryMask(), BCategoryMask.make(new int[] { cat })), cx);

    BUser guest = BUserService.getService().getGuest();
    guest.setEnabled(true);

    int minLength = cat + 1;
    BPermissionsMap map = guest.getPermissions();
    BPermissions[] perms = new BPermissions[Math.max(minLength, map.size())];
    for (int i = 0; i < perms.length; i++)
      perms[i] = map.getPermissions(i);
    perms[cat] = BPermissions.make(BPermissions.OPERATOR_READ);
    guest.setPermissions(BPermissionsMap.make(perms));
  }

  /**
   * The name follows the history naming rules, so the format's text may be shortened.
   */
  public void doUpdateServletName()
  {
    String name = StringUtils.makeHistoryName(getServletNameFormat().format(this));
    if (!getServletName().equals(name))
      setServletName(name);
  }

  /**
   * The nearest export device above this servlet, cached on first use.
   */
  public BCsvExportDevice getCsvDevice()
  {
    if (device == null)
      for (BComplex p = getParent(); p != null; p = p.getParent())
        if (p instanceof BCsvExportDevice)
        {
          device = (BCsvExportDevice)p;
          break;
        }
    return device;
  }

  public BCsvNetwork getCsvNetwork() { return getCsvDevice().getCsvNetwork(); }

  public Log getLog()
  {
    if (log == null)
      log = getCsvDevice().getLog();
    return log;
  }

  public BIcon getIcon() { return icon; }

  public IFuture post(Action action, BValue arg, Context cx)
  {
    getCsvNetwork().enqueue(new Invocation(this, action, arg, cx));
    return null;
  }

  public void started() throws Exception
  {
    updateServletName();
    super.started();
  }

  private static BIcon icon = BIcon.std("web.png");
  private BCsvExportDevice device;
  private Log log;
}
