package com.syravex.csv.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCsvState extends BFrozenEnum {
  public static final int ATTACHING = 0;
  
  public static final int ATTACHED = 1;
  
  public static final int DETACHING = 2;
  
  public static final int DETACHED = 3;
  
  public static final BCsvState attaching = new BCsvState(ATTACHING);
  
  public static final BCsvState attached = new BCsvState(ATTACHED);
  
  public static final BCsvState detaching = new BCsvState(DETACHING);
  
  public static final BCsvState detached = new BCsvState(DETACHED);
  
  public static final Type TYPE = Sys.loadType(BCsvState.class);
  
  public final Type getType() { return TYPE; }
  
  public static final BCsvState make(int ordinal) { return (BCsvState)attaching.getRange().get(ordinal, false); }
  
  public static final BCsvState make(String tag) { return (BCsvState)attaching.getRange().get(tag); }
  
  public final boolean isAttached() {
    return this == attached;
  }
  
  public final boolean isAttaching() {
    return this == attaching;
  }
  
  public final boolean isDetached() {
    return this == detached;
  }
  
  public final boolean isDetaching() {
    return this == detaching;
  }
  
  public final boolean isDisengaged() {
    return isDetached() || isDetaching();
  }
  
  public final boolean isEngaged() {
    return isAttached() || isAttaching();
  }
  
  private BCsvState(int ordinal) { super(ordinal); }
}
