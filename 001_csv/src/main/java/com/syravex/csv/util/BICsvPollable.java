/*
 * Extends the pollable interface with a no-argument poll, and registers itself as a type.
 */
package com.syravex.csv.util;

import javax.baja.driver.util.BIPollable;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BICsvPollable extends BIPollable
{
  void poll();

  Type TYPE = Sys.loadType(BICsvPollable.class);
}
