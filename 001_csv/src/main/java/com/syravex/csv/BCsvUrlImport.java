package com.syravex.csv;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;

import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * URL-based CSV source: formats the url property into a URL and reads the response body (HTTP GET,
 * optional Basic Auth) in the device's encoding.
 */
public class BCsvUrlImport
  extends BCsvImportDevice
{
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  //@ The URL of the CSV data, formatted with the device's facets,
  //@    e.g. http://www.example.com/data-%time(yyyyMMdd)%.csv
  public static final Property url = newProperty(0, BFormat.make("http://www.example.com/data.csv"), BFacets.make("fieldWidth", BInteger.make(80)));

  public BFormat getUrl() { return (BFormat)get(url); }

  public void setUrl(BFormat v) { set(url, v, null); }


  //@ The current resolved URL.
  public static final Property resolvedUrl = newProperty(Flags.READONLY | Flags.TRANSIENT, "", BFacets.make("fieldWidth", BInteger.make(80)));

  public String getResolvedUrl() { return getString(resolvedUrl); }

  public void setResolvedUrl(String v) { setString(resolvedUrl, v, null); }


  //@ HTTP Basic Auth user name, none if empty.
  public static final Property httpUser = newProperty(0, "", null);

  public String getHttpUser() { return getString(httpUser); }

  public void setHttpUser(String v) { setString(httpUser, v, null); }


  //@ HTTP Basic Auth password.
  public static final Property httpPass = newProperty(0, BPassword.make(""), null);

  public BPassword getHttpPass() { return (BPassword)get(httpPass); }

  public void setHttpPass(BPassword v) { set(httpPass, v, null); }

  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////

  //@ Resolve Format to URL.
  public static final Action resolveUrl = newAction(0, null);

  public BString resolveUrl() { return (BString)invoke(resolveUrl, null, null); }

  ////////////////////////////////////////////////////////////////
  // BAbstractImportDevice
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  /**
   * The resolved URL depends on url and the facets used to format it, so either change re-resolves
   * it while running.
   */
  public void changed(Property p, Context cx)
  {
    if (isRunning())
    {
      if (p == url || p == facets)
      {
        resolveUrl();
      }
    }
    super.changed(p, cx);
  }

  public BString doResolveUrl(Context cx)
  {
    String curUrl = getUrl().format(this, getFacets());
    setResolvedUrl(curUrl);
    return BString.make(curUrl);
  }

  public BIcon getIcon() { return icon; }

  /**
   * Every open formats the URL again. A failed request throws, so the poll ends in pingFail.
   */
  public BufferedReader open() throws Exception
  {
    URLConnection conn = new URL(resolveUrl().getString()).openConnection();
    if (!getHttpUser().equals(""))
    {
      String auth = getHttpUser().trim() + ':' + getHttpPass().getString().trim();
      conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes()));
    }
    conn.setUseCaches(false);
    return new BufferedReader(new InputStreamReader(conn.getInputStream(), getEncoding()));
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BCsvUrlImport.class);

  /**
   * Class constructor for fast reflection.
   */
  public BCsvUrlImport()
  {}

  private static BIcon icon = BIcon.std("hyperlink.png");
}
