package com.syravex.csv.export.bql;

import com.syravex.csv.BCsvNetwork;
import com.syravex.csv.util.StringUtils;

import java.io.OutputStream;

import javax.baja.category.BCategoryMask;
import javax.baja.log.Log;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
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
import javax.baja.web.WebOp;

public final class BCsvBqlExportServlet
  extends BWebServlet
{
  /*+ ------------------------------------------------------------ +*/
  /*+ Servlet Properties                                           +*/
  /*+ ------------------------------------------------------------ +*/
  
  /** 
   *  Name of the servlet, built from the servletNameFormat.
   */
  public static final Property servletName = newProperty(Flags.READONLY, "csv", null);
  
/**
  * Slot for the <code>servletNameFormat</code> property.
  * Format used to build the Servlets name
  * from the parent device.
  * @see #getServletNameFormat
  * @see #setServletNameFormat
  */
  public static final Property servletNameFormat = newProperty(0, BFormat.make("%parent.displayName%"), null);
  
  /**
  * Get the <code>servletNameFormat</code> property.
  * Format used to build the Servlets name
  * from the parent device.
  * @see #servletNameFormat
  */
  public final BFormat getServletNameFormat()  { return (BFormat)get(servletNameFormat); }
  
  /**
  * Set the <code>servletNameFormat</code> property.
  * Format used to build the Servlets name
  * from the parent device.
  * @see #servletNameFormat
  */
  public final void setServletNameFormat(BFormat v) { set(servletNameFormat, v, null); }
  
  /*+ ------------------------------------------------------------ +*/
  
  /**
  * Slot for the <code>timeRange</code> property.
  * Time range to query data for.
  * @see #getTimeRange
  * @see #setTimeRange
  */
  public static final Property timeRange = newProperty(0, "thisMonth", BFacets.make("fieldEditor", "csi3csv:CsvTimeRangeFE"));
  
  /**
   * Get the <code>timeRange</code> property.
   * Time range to query data for.
   * @see #timeRange
   */
  public final String getTimeRange() { return getString(timeRange); }
  
  /**
  * Set the <code>timeRange</code> property.
  * Time range to query data for.
  * @see #timeRange
  */
  public final void setTimeRange(String v) { setString(timeRange, v, null); }
  
  /*+ ------------------------------------------------------------ +*/
  
  /**
   * Slot for the <code>contentType</code> property.
   * Servlet response content type. (Default should be fine in most cases.)
   * @see #getContentType
   * @see #setContentType 
   */
  public static final Property contentType = newProperty(0, "text/csv", null);
  
  /**
   * Get the <code>contentType</code> property.
   * Servlet response content type. (Default should be fine in most cases.)
   * @see #contentType 
   */
  public final String getContentType() { return getString(contentType); }
  
  /**
   * Set the <code>contentType</code> property.
   * Servlet response content type. (Default should be fine in most cases.)
   * @see #contentType 
   */
  public final void setContentType(String v) { setString(contentType, v, null); }
  
  /*+ ------------------------------------------------------------ +*/

  /**
   * Slot for the <code>guestCategory</code> property.
   * Category number the guest account is given access to for this servlet
   * @see #getGuestCategory
   * @see #setGuestCategory 
   */
  public static final Property guestCategory = newProperty( Flags.HIDDEN, 7, BFacets.makeNumeric( null, 0, 1.0, 100.0 ) );
  
  /**
   * Get the <code>guestCategory</code> property.
   * Category number the guest account is given access to for this servlet
   * @see #guestCategory
   */
  public final int getGuestCategory() { return getInt(guestCategory); }
  
  /**
   * Set the <code>guestCategory</code> property.
   * Category number the guest account is given access to for this servlet
   * @see #guestCategory
   */
  public final void setGuestCategory(int v) { setInt(guestCategory, v, null); }

  /**
   * Slot for the <code>configureGuestAccess</code> action.
   * Use this action to make this servlet accessible to the built in
   * guest account.
   * @see #configureGuestAccess()
   */
  public static final Action configureGuestAccess = newAction( Flags.ASYNC, null );

  /**
   * Invoke the <code>configureGuestAccess</code> action.
   * Use this action to make this servlet accessible to the built in
   * guest account.
   * @see #configureGuestAccess
   */
  public final void configureGuestAccess() { invoke( configureGuestAccess, null, null ); }

  /*+ ------------------------------------------------------------ +*/
  /*+ Servlet Actions                                              +*/
  /*+ ------------------------------------------------------------ +*/
  
  /**
  * Slot for the <code>updateServletName</code> action.
  * Updates the servlet's name from the parent devices name.
  * Default is to use the %parent.displayName% as Format.
  * Change the format if you don't
  * use the default name for your parent device.
  * <p>
  * The display name is going to be shortened if necessary to
  * match the history name naming rules.</p>
  * @see #updateServletName()
  */
  public static final Action updateServletName = newAction(0, null);
  
  /**
  * Invoke the <code>updateServletName</code> action.
  * Updates the servlet's name from the parent devices name.
  * Default is to use the %parent.displayName% as Format.
  * Change the format if you don't
  * use the default name for your parent device.
  * <p>
  * The display name is going to be shortened if necessary to
  * match the history name naming rules.
  * </p>
  * @see #updateServletName
  */
  public final void updateServletName() { invoke(updateServletName, null, null); }
  
  /*+ ------------------------------------------------------------ +*/
  /*+ BComponent interface                                          +*/
  /*+ ------------------------------------------------------------ +*/

  public static final Type TYPE = Sys.loadType( BCsvBqlExportServlet.class );
  public final Type getType()  { return TYPE; }
  
  public final void changed(Property property, Context context) {
    if ( this.isRunning() ) {
      if ( property == servletNameFormat )
        updateServletName();
    }
    super.changed(property, context);
  }

  /*+ ------------------------------------------------------------ +*/
  /*+ Action Implementation                                         +*/
  /*+ ------------------------------------------------------------ +*/

  public final void doConfigureGuestAccess(Context context) {
    int cat = getGuestCategory();
    int s   = cat + 1;
    
    // Add the guestCategory to the servlets categoryMask
    BCategoryMask mask = BCategoryMask.make( new int[]{ cat } );
    setCategoryMask( BCategoryMask.or( this.getCategoryMask(), mask ), context );
    
    // make sure the guest account is enabled
    BUser guestUser = BUserService.getService().getGuest();
    guestUser.setEnabled( true );
    
    // get the current permissions map
    BPermissionsMap map = guestUser.getPermissions();
    
    // Create a new permissions array that will fit the current map and the servlets guestCategory
    BPermissions[] perms = new BPermissions[ Math.max( s, map.size() ) ];
    
    // copy permissions of every category from the current map into the new array
    for( int i = 0; i < perms.length; i++ ) perms[ i ] = map.getPermissions( i );
    
    // grant the guest account operator read on the servlet's category
    perms[ cat ] = BPermissions.make( BPermissions.OPERATOR_READ );
    
    // set the new permissions map
    guestUser.setPermissions( BPermissionsMap.make( perms ) );
  }
  
  public final void doUpdateServletName() {
    String name = StringUtils.makeHistoryName( getServletNameFormat().format( this ) );
    if ( !getServletName().equals( name ) ) {
      setServletName( name );
    }
  }

  /*+ ------------------------------------------------------------ +*/
  /*+ Module Implementation                                         +*/
  /*+ ------------------------------------------------------------ +*/

  private BCsvBqlExport device = null;
  private static BIcon    icon;
  private Log             log = null;

  public final BCsvBqlExport getBqlExport() {
    if ( device == null ) {
      
      BComplex parent = this.getParent();

      while( parent != null ) {
        if ( parent instanceof BCsvBqlExport ) {
          device = (BCsvBqlExport)parent;
          break;
        } else {
          parent = parent.getParent();
        }
      }
    }
    return device;
  }
  
  public final BCsvNetwork getCsvNetwork() {
    return this.getBqlExport().getCsvNetwork();
  }
  
  public final BIcon getIcon() { return icon; }
  
  public final Log getLog() {
    if ( log == null )
      log = this.getBqlExport().getLog();
    return log;
  }
  
  public final boolean isParentLegal(BComponent parent) {
    return parent instanceof BCsvBqlExport;
  }

  /*+ ------------------------------------------------------------ +*/
  /*+ BWebServlet Implementation 
  /*+ ------------------------------------------------------------ +*/
  
  public final IFuture post(Action action, BValue arg, Context cx)  {
    getCsvNetwork().enqueue( new Invocation( this, action, arg, cx ) );
    return null;
  }
  
  public final void doGet(WebOp op) throws Exception {
    BCsvBqlExport csvDevice = this.getBqlExport();
    
    op.setContentType( this.getContentType() );
    OutputStream out = op.getOutputStream();
    csvDevice.write( out );
    out.flush();
  }
  
  /*+ ------------------------------------------------------------ +*/
  /*+ BLifeCycle interface Implementation                           +*/
  /*+ ------------------------------------------------------------ +*/
  
  public final void started() throws Exception {
    updateServletName();
    super.started();
  }
  
  /*+ ------------------------------------------------------------ +*/
  /*+ Static initialization                                         +*/
  /*+ ------------------------------------------------------------ +*/
  
  static {
    icon = BIcon.std("web.png");
  }
  
}
