/*
 * Provides the "csi3csv" ord scheme, which resolves an ord on an import device to that device's
 * table. The scheme has a single shared instance, as the constructor is private.
 */
package com.syravex.csv;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCsvOrdScheme
  extends BOrdScheme
{
  ////////////////////////////////////////////////////////////////
  // Instance
  ////////////////////////////////////////////////////////////////
  public static final BCsvOrdScheme INSTANCE = new BCsvOrdScheme();
  
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvOrdScheme.class);
  
  ////////////////////////////////////////////////////////////////
  // Ords
  ////////////////////////////////////////////////////////////////
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
    throws SyntaxException, UnresolvedException
  { 
    // The query text is not used; the base must be a BCsvImportDevice, or the cast throws.
    BCsvImportDevice csvdev = (BCsvImportDevice) base.get();
    return new OrdTarget(base, csvdev.getTable());
  }
  
  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////
  
  private BCsvOrdScheme()
  { 
     super("csi3csv");
  }
}
