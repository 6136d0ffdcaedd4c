// Stand-in for the FTP client (com.enterprisedt): its one global log level, handed on to java.util.logging.
package com.enterprisedt.util.debug;

public final class Logger
{
  /** Sets the level for every client in the process. */
  public static void setLevel(Level level) { LOG.setLevel(level.level); }

  /** The java.util.logging logger the clients write their protocol trace to (at FINE). */
  public static java.util.logging.Logger getLogger() { return LOG; }

  private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("com.enterprisedt");
}
