/*
 * An export device that adds a hidden ping action to BCsvDevice and registers its Niagara type. It
 * is the common parent for export devices such as the bql export, which hold their export
 * extensions as child components.
 */
package com.syravex.csv.export;

import com.syravex.csv.BCsvDevice;

import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCsvExportDevice
  extends BCsvDevice
{

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

public static final Action ping = newAction(Flags.HIDDEN, null);
public void ping() { invoke(ping, null, null); }

///////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BCsvExportDevice.class);

}
