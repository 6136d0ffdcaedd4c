package com.syravex.csv.util;

import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCsvPollScheduler extends BPollScheduler {
  public static final Type TYPE = Sys.loadType(BCsvPollScheduler.class);
  
  public Type getType() { return TYPE; }
  
  public void doPoll(BIPollable poll) { ((BICsvPollable)poll).poll(); }
  
  public boolean isNavChild() { return false; }
}
