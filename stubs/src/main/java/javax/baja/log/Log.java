// Stand-in for the host framework API (javax.baja): a named log, handed on to java.util.logging.
package javax.baja.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Log
{
  public static Log getLog(String name) { return LOGS.computeIfAbsent(name, Log::new); }

  private Log(String name) { this.name = name; this.logger = Logger.getLogger(name); }

  public String getLogName() { return name; }

  public void error(String msg) { logger.log(Level.SEVERE, msg); }
  public void error(String msg, Throwable t) { logger.log(Level.SEVERE, msg, t); }
  public void warning(String msg) { logger.log(Level.WARNING, msg); }
  public void warning(String msg, Throwable t) { logger.log(Level.WARNING, msg, t); }
  public void message(String msg) { logger.log(Level.INFO, msg); }
  public void message(String msg, Throwable t) { logger.log(Level.INFO, msg, t); }
  public void trace(String msg) { logger.log(Level.FINE, msg); }
  public void trace(String msg, Throwable t) { logger.log(Level.FINE, msg, t); }
  public boolean isTraceOn() { return logger.isLoggable(Level.FINE); }

  private static final Map<String, Log> LOGS = new ConcurrentHashMap<>();
  private final String name;
  private final Logger logger;
}
