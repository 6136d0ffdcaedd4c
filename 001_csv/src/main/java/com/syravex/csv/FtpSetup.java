package com.syravex.csv;

import com.enterprisedt.util.debug.Level;
import com.enterprisedt.util.debug.Logger;

/**
 * One-time set-up of the FTP client, run by each FTP class when it loads, before any connection.
 * The client's log level is global: it rests at ERROR, and a device with debug on raises it only
 * around its own transfer and turns it back down to ERROR afterwards.
 */
public final class FtpSetup
{
  public static synchronized void init()
  {
    if (done) return;
    done = true;
    Logger.setLevel(Level.ERROR);
  }

  private FtpSetup() {}

  private static boolean done;
}
