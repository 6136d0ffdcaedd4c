package com.syravex.csv.export.point;

import com.syravex.csv.BCsvNetwork;
import com.syravex.csv.util.StringUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.category.BCategoryMask;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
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
import javax.baja.web.WebOp;
import javax.servlet.http.HttpServletResponse;

/**
 * BCsvFileExportServlet is a mini-server that has very simple and generic
 * HTTP GET capabilities.  This servlet should be used when you want to
 * expose the CSV file(s) being generated outside of the Baja station for
 * consumption by an external application which does not support HTTP POST.<p>
 * 
 * If relative directory references are not possible, then the user supplied
 * relative path is taken to be a fully-qualified Java URI.<p>
 * 
 * A path of '.' always provides a listing of the contents of the export
 * directory.<p>
 * 
 * A path of 'current' always grabs the current export file in progress
 * (regardless whether it is open or closed).<p>
 * 
 * A path of 'previous' always grabs the last closed export file.
 */
public final class BCsvFileExportServlet
  extends BWebServlet
{

  /* ------------------------------------------------------------------------
   * Property - servletName
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>servletName</code> property.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#getServletName()
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#setServletName(String v)
   */
  public static final Property servletName = newProperty(Flags.READONLY, "csv", null);

  
  /* ------------------------------------------------------------------------
   * Property - servletNameFormat
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>servletNameFormat</code> property.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#getServletNameFormat()
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#setServletNameFormat(BFormat v)
   */
  public static final Property servletNameFormat = newProperty(0, BFormat.make("%parent.displayName%"), null);
  
  /**
   * Format for generating the <code>servletName</code> property.
   * @return the value of the {@link #servletNameFormat servletNameFormat} property.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#servletNameFormat
   */
  public final BFormat getServletNameFormat() { return (BFormat)get(servletNameFormat); }
  
  /**
   * Set the <code>servletNameFormat</code> property.
   * Format for generating the <code>servletName</code> property.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#servletNameFormat
   */
  public final void setServletNameFormat(BFormat v) { set(servletNameFormat, v, null); }
  
  
  /* ------------------------------------------------------------------------
   * Property - contentType
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>contentType</code> property.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#getContentType()
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#setContentType(String v)
   */
  public static final Property contentType = newProperty(0, "text/csv", null);
  
  /**
   * The <code>Content-Type</code> for the client HTTP servlet response.
   * @return the string setting of the {@link #contentType contentType} property.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#contentType
   */
  public final String getContentType() { return getString(contentType); }
  
  /**
   * Set the <code>contentType</code> property.
   * The <code>Content-Type</code> for the client HTTP servlet response.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#contentType
   */
  public final void setContentType(String v) { setString(contentType, v, null); }
  
  
  /* ------------------------------------------------------------------------
   * Property - fileNameFacets
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>fileNameFacets</code> property.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#getFileNameFacets()
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#setFileNameFacets(BFacets v)
   */
  public static final Property fileNameFacets = newProperty(0, BFacets.make("timeFormat", "YYYY/MM/DD HH:mm:ss"), null);
  
  /**
   * Format facets for resolving the file name format.
   * @return the value of the {@link #fileNameFacets fileNameFacets} property.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#fileNameFacets
   */
  public final BFacets getFileNameFacets() { return (BFacets)get(fileNameFacets); }
  
  /**
   * Set the <code>fileNameFacets</code> property.
   * Format facets for resolving the file name format.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#fileNameFacets
   */
  public final void setFileNameFacets(BFacets v) { set(fileNameFacets, v, null); }
  
  
  /* ------------------------------------------------------------------------
   * Property - zipFileName
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>zipFileName</code> property.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#getZipFileName()
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#setZipFileName(BFormat v)
   */
  public static final Property zipFileName = newProperty(0, BFormat.make("directory.zip"), null);
  
  /**
   * Format string for generating the <code>resolvedZipFileName</code> string value.
   * @return the value of the {@link #zipFileName zipFileName} property.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#zipFileName
   */
  public final BFormat getZipFileName() { return (BFormat)get(zipFileName); }
  
  /**
   * Set the <code>zipFileName</code> property.
   * Format string for generating the <code>resolvedZipFileName</code> string value.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#zipFileName
   */
  public final void setZipFileName(BFormat v) { set(zipFileName, v, null); }
  
  
  /* ------------------------------------------------------------------------
   * Property - resolvedZipFileName
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>resolvedZipFileName</code> property.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#getResolvedZipFileName()
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#setResolvedZipFileName(String v)
   */
  public static final Property resolvedZipFileName = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  
  /**
   * The resolved name of the zipped up directory.
   * @return the string setting of the {@link #resolvedZipFileName resolvedZipFileName} property.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#resolvedZipFileName
   */
  public final String getResolvedZipFileName() { return getString(resolvedZipFileName); }
  
  /**
   * Set the <code>resolvedZipFileName</code> property.
   * The resolved name of the zipped up directory.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#resolvedZipFileName
   */
  public final void setResolvedZipFileName(String v) { setString(resolvedZipFileName, v, null); }
  
  
  /* ------------------------------------------------------------------------
   * Property - guestCategory
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>guestCategory</code> property.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#getGuestCategory()
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#setGuestCategory(int v)
   */
  public static final Property guestCategory = newProperty(Flags.HIDDEN, 7, BFacets.makeNumeric(null, 0, 1.0, 100.0));
  
  /**
   * Category used to give the Guest user access to this servlet.
   * @return the int setting of the {@link #guestCategory guestCategory} property.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#guestCategory
   */
  public final int getGuestCategory() { return getInt(guestCategory); }
  
  /**
   * Set the <code>guestCategory</code> property.
   * Category used to give the Guest user access to this servlet.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#guestCategory
   */
  public final void setGuestCategory(int v) { setInt(guestCategory, v, null); }
  
  
  /* ------------------------------------------------------------------------
   * Action - configureGuestAccess
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>configureGuestAccess</code> action.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#configureGuestAccess()
   */
  public static final Action configureGuestAccess = newAction(Flags.ASYNC, null);
  
  /**
   * Invoke the <code>configureGuestAccess</code> action.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#configureGuestAccess
   */
  public final void configureGuestAccess() { invoke(configureGuestAccess, null, null); }
  
  
  /* ------------------------------------------------------------------------
   * Action - resolveZipFileName
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>resolveZipFileName</code> action.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#resolveZipFileName()
   */
  public static final Action resolveZipFileName = newAction(0, null);
  
  /**
   * Invoke the <code>resolveZipFileName</code> action.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#resolveZipFileName
   */
  public final BString resolveZipFileName() { return (BString)invoke(resolveZipFileName, null, null); }
  
  
  /* ------------------------------------------------------------------------
   * Action - updateServletName
   * ------------------------------------------------------------------------ */
  
  /**
   * Slot for the <code>updateServletName</code> action.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#updateServletName()
   */
  public static final Action updateServletName = newAction(0, null);
  
  /**
   * Invoke the <code>updateServletName</code> action.
   * @see com.syravex.csv.export.point.BCsvFileExportServlet#updateServletName
   */
  public final void updateServletName() { invoke(updateServletName, null, null); }
  
  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  /**
   * This method provides programmatic access
   * to the runtime type of the entity.
   * See the type definition in the .bajaScript
   * for information about the entity's slots.
   */
  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvFileExportServlet.class);
  
  //////////////////////////////////////////////////////////////////
  // Changed
  //////////////////////////////////////////////////////////////////
  
  public final void changed(Property property, Context context)
  {
    if (isRunning())
    {
      if (property == servletNameFormat) updateServletName();
      else if (property == zipFileName) resolveZipFileName();
    }

    super.changed(property, context);
  }

  //////////////////////////////////////////////////////////////////
  // Action Implementations
  //////////////////////////////////////////////////////////////////

  /**
   * Adds the guest category to this servlet's category mask, enables the
   * guest user and grants it operator read in that category, keeping its
   * permissions in the other categories.
   */
  public final void doConfigureGuestAccess(Context cx)
  {
    int cat = getGuestCategory();

    // set the proper category type
    BCategoryMask old = getCategoryMask();
    BCategoryMask add = BCategoryMask.make(new int[] {cat });
    setCategoryMask(BCategoryMask.or(old, add), cx);

    // verify the guest user is enabled
    BUser guest = BUserService.getService().getGuest();
    guest.setEnabled(true);

    // build a new permissions map
    int minLength = cat + 1;    
    BPermissionsMap map = guest.getPermissions();
    BPermissions[] perms = new BPermissions[Math.max(minLength, map.size())];
    for (int i = 0; i < perms.length; i++)
      perms[i] = map.getPermissions(i);        
    perms[cat] = BPermissions.make(BPermissions.OPERATOR_READ);
    
    // set the new permissions map
    guest.setPermissions(BPermissionsMap.make(perms));
  }

  public final BString doResolveZipFileName(Context cx)
  {
    String s = getZipFileName().format(this, getFileNameFacets());
    setResolvedZipFileName(s);
    return BString.make(s);
  }
  
  public final void doUpdateServletName()
  {
    String s = StringUtils.makeHistoryName(getServletNameFormat().format(this));
    if (!getServletName().equals(s))
      setServletName(s);
  }
  
  //////////////////////////////////////////////////////////////////
  // Services
  //////////////////////////////////////////////////////////////////

  /**
   * Finds and caches the parent file export device.
   */
  public final BCsvFileExportDevice getFileExportDevice()
  {
    if (device == null)
      for (BComplex p = getParent(); p != null; p = p.getParent())
        if (p instanceof BCsvFileExportDevice)
        {
          device = (BCsvFileExportDevice)p;
          break;
        }
    
    return device;
  }

  /**
   * Helper that delegates to the parent file export device.
   */
  public final BCsvNetwork getCsvNetwork()
  {
    return getFileExportDevice().getCsvNetwork();
  }
  
  //////////////////////////////////////////////////////////////////
  // AbstractNamedComponent
  //////////////////////////////////////////////////////////////////
  
  /**
   * Uses the cached web icon.
   */
  public final BIcon getIcon() { return icon; }
  
  /**
   * Log of the parent file export device, cached on first use.
   */
  public final Log getLog()
  {
    if (log == null) 
      log = getFileExportDevice().getLog();
    return log;
  }

  //////////////////////////////////////////////////////////////////
  // BComponent
  //////////////////////////////////////////////////////////////////
  
  public final boolean isParentLegal(BComponent p) { return p instanceof BCsvFileExportDevice; }
  
  public final IFuture post(Action action, BValue value, Context cx)
  {
    getCsvNetwork().enqueue(new Invocation(this, action, value, cx));
    return null;
  }
  
  //////////////////////////////////////////////////////////////////
  // BWebServlet
  //////////////////////////////////////////////////////////////////

  public final void doGet(WebOp op) throws Exception
  {
    HttpServletResponse res = op.getResponse();

    String path = op.getRequest().getRequestURI();
    int i = path.indexOf(getServletName());
    if (i < 0)
    {
      res.sendError(HttpServletResponse.SC_NOT_FOUND, path);
      return;
    }

    i = i + getServletName().length() + 1;
    if (i >= path.length()) 
    {
      listDirectory(op);
      return;
    }
    
    String resource= URLDecoder.decode(path.substring(i));
    if (resource.equals(".")) listDirectory(op);    
    else if (resource.equals("current"))
    {
      BOrd ord = BOrd.make(getFileExportDevice().getCurrentFile());
      BIFile file = (BIFile)ord.resolve(this).get();
            
      res.setDateHeader("Last-Modified", file.getLastModified().getMillis());
      op.setContentType(getContentType());
      op.setContentLength((int)file.getSize());
      writeFile(res.getOutputStream(), file);
    }
    else if (resource.equals("previous"))
    {
      BOrd ord = BOrd.make(getFileExportDevice().getPreviousFile());
      BIFile file = (BIFile)ord.resolve(this).get();
            
      res.setDateHeader("Last-Modified", file.getLastModified().getMillis());
      op.setContentType(getContentType());
      op.setContentLength((int)file.getSize());
      writeFile(res.getOutputStream(), file);
    }
    else if (resource.equals(resolveZipFileName().toString(null)))
    {
      op.setContentType("application/zip");
      writeDir(res.getOutputStream(),
        (BIDirectory)getFileExportDevice().resolveDirectory());
    }
    else /* must be a direct file transfer */
    {
      BCsvFileExportDevice device = getFileExportDevice();
      
      if (!isRelativeToDirectory(resource))
      {
        res.sendError(HttpServletResponse.SC_NOT_FOUND, path);
        return;
      }
      
      BOrd ord = BOrd.make(StringUtils.concatUris(
        device.getDirectory().format(device, device.getFileFacets()), resource));
      BIFile file = null;
      try
      {
        file = (BIFile)ord.resolve(device).get();
      }
      catch (Exception e) 
      { 
        res.sendError(HttpServletResponse.SC_NOT_FOUND, path + ": " + e.toString()); 
        return; 
      }

      op.setContentType(getContentType());
      op.setContentLength((int)file.getSize());
      writeFile(res.getOutputStream(), file);
    }
  }
  
  //////////////////////////////////////////////////////////////////
  // Runtime Methods
  //////////////////////////////////////////////////////////////////
  
  public final void started() throws Exception
  {
    resolveZipFileName();
    updateServletName();
    super.started();
  }

  //////////////////////////////////////////////////////////////////
  // Utilities
  //////////////////////////////////////////////////////////////////
  
  protected final void listDirectory(WebOp op) throws Exception
  {
    op.getResponse().setContentType("text/html");
    
    PrintWriter out = op.getWriter();
    out.println("<html><body>"+
      "<center><table border='1' cellpadding='10' cellspacing='0' rules='all'"+
      " frame='box' bordercolorlight='#CDCDCD' bordercolordark='#CDCDCD'"+
      " bordercolor='#CDCDCD' style='font-size:12px'>"+
      "<tr bgcolor='#e6eeee'><th>File Name</th><th>Bytes</th><th>Last Modified</th></tr>");
    
    out.print("<tr align='right'><td><a href='/");
    out.print(getServletName());
    out.print("/");
    out.print(getZipFileName().format(this, getFileNameFacets()));
    out.print("'>Zip All Files</a></td><td></td><td></td></tr>");

    out.print("<tr align='right'><td><a href='/");
    out.print(getServletName());
    out.print("/current'>Current File</a></td><td></td><td></td></tr>");
    
    out.print("<tr align='right'><td><a href='/");
    out.print(getServletName());
    out.print("/previous'>Previous File</a></td><td></td><td></td></tr>");
    
    BIDirectory dir = (BIDirectory)getFileExportDevice().resolveDirectory();
    BIFile[] files = dir.listFiles();
    for (int i=0; i<files.length; ++i)
    {
      out.print("<tr align='right'><td><a href='/");
      out.print(getServletName());
      out.print('/');
      out.print(files[i].getFileName());
      out.print("'>");
      out.print(files[i].getFileName());
      out.print("</a></td><td>");
      out.print(files[i].getSize());
      out.print("</td><td>");
      out.print(files[i].getLastModified().toString(op));
      out.println("</td></tr>"); 
    }
    
    out.println("</table></center></body></html>");
  }
  
  /**
   * Returns true if the requested resource names a location below the
   * export directory (no parent directory segments and no ord separators).
   */
  private static boolean isRelativeToDirectory(String resource)
  {
    if (resource.indexOf('|') >= 0) return false;
    String[] parts = resource.replace('\\', '/').split("/");
    for (int i=0; i<parts.length; ++i)
      if (parts[i].trim().equals("..")) return false;
    return true;
  }
  
  protected final void writeFile(OutputStream out, BIFile file)
    throws Exception
  {
    byte[] bytes = new byte[512];
    InputStream in = file.getInputStream();
    try
    {
      int len = in.read(bytes);
      while (len > 0)
      {
        out.write(bytes, 0, len);
        len = in.read(bytes);
      }
      out.flush();
    }
    finally { in.close(); }
  }

  protected final void writeDir(OutputStream out, BIDirectory dir)
    throws Exception
  {
    BIFile[] files = dir.listFiles();
    ZipOutputStream zos = new ZipOutputStream(out);
    for (int i=0; i<files.length; ++i)
    {
      zos.putNextEntry(new ZipEntry(files[i].getFileName()));
      writeFile(zos, files[i]);
    }
    zos.close();
  }

  //////////////////////////////////////////////////////////////////
  // Attributes
  //////////////////////////////////////////////////////////////////
  
  private static BIcon icon = BIcon.std("web.png");
  private Log log;
  private BCsvFileExportDevice device;
}
