// Stand-in for the maker's licence library: a plain component base. It holds no key and nothing
// in it marks a device licensed.
package com.syravex.license;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractLicense extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractLicense.class);
}
