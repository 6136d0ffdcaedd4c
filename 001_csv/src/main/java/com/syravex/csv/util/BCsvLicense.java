package com.syravex.csv.util;

import com.syravex.license.BAbstractLicense;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCsvLicense extends BAbstractLicense {
  public static final Property connections = newProperty(268435456, 10, null);
  
  public final int getConnections() { return getInt(connections); }
  
  public final void setConnections(int v) { setInt(connections, v, null); }
  
  public static final Type TYPE = Sys.loadType(BCsvLicense.class);
  
  public final Type getType() { return TYPE; }
}
