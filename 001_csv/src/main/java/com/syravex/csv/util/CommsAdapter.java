/*
 * Pairs an input stream, wrapped in a DebugInputStream, with an output stream and hands both out
 * through getters. The debug flag is kept here and pushed down to the wrapper by setDebug. clear
 * discards whatever input is already waiting, and start and stop are empty hooks a subclass can
 * override.
 */
package com.syravex.csv.util;

import java.io.InputStream;
import java.io.OutputStream;

public class CommsAdapter
{

  //////////////////////////////////////////////////////////////////////
  // Construction
  //////////////////////////////////////////////////////////////////////

  public CommsAdapter(InputStream in, OutputStream out)
  {
    // This runs before the streams are assigned, so it may touch only plain fields; calling
    // setDebug here would dereference the still-null wrapper.
    initDefaults();
    
    this.in = new DebugInputStream(in);
    this.out = out;
  }

  private final void initDefaults()
  {
    debug = false;
  }

  //////////////////////////////////////////////////////////////////////
  // Public APIs
  //////////////////////////////////////////////////////////////////////

  /** Start hook; does nothing by default. */
  public void start() { }
   
  /** Stop hook; does nothing by default. */
  public void stop() { }

  public void clear()
    throws Exception
  {
    // Reads and discards chunks sized by available() until it reports zero; read may return fewer
    // bytes, and the loop just asks again.
    int a = in.available();
    while (a > 0)
    {
      byte[] buf = new byte[a];
      in.read(buf);
      a = in.available();
    }
  }
    
  //////////////////////////////////////////////////////////////////////
  // Properties
  //////////////////////////////////////////////////////////////////////

  /** debug enables tapping into the bytes as they are read. */
  public boolean getDebug() { return debug; }
  public void setDebug(boolean newDebug)
  {
    this.debug = newDebug;
    // Forwarding keeps the wrapper's flag in step with this one.
    in.setDebug(newDebug);
  }

  public InputStream getIn() { return in; }

  public OutputStream getOut() { return out; }

  //////////////////////////////////////////////////////////////////////
  // Private fields
  //////////////////////////////////////////////////////////////////////
  private DebugInputStream in;
  private OutputStream out;

  /** The debug flag. */
  private boolean debug;
}
