// Stand-in for the FTP client (com.enterprisedt): a log level, standing for a java.util.logging level.
package com.enterprisedt.util.debug;

public final class Level
{
  public static final Level ERROR = new Level(java.util.logging.Level.SEVERE);
  public static final Level DEBUG = new Level(java.util.logging.Level.FINE);

  private Level(java.util.logging.Level level) { this.level = level; }

  final java.util.logging.Level level;
}
