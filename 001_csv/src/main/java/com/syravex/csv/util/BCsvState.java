package com.syravex.csv.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCsvState extends BFrozenEnum {
  public static final int ATTACHING = 0;
  
  public static final int ATTACHED = 1;
  
  public static final int DETACHING = 2;
  
  public static final int DETACHED = 3;
  
  public static final BCsvState attaching = new BCsvState(0);
  
  public static final BCsvState attached = new BCsvState(1);
  
  public static final BCsvState detaching = new BCsvState(2);
  
  public static final BCsvState detached = new BCsvState(3);
  
  public static final Type TYPE = Sys.loadType(BCsvState.class);
  
  public final Type getType() { return TYPE; }
  
  public static final BCsvState make(int ordinal) { return (BCsvState)attaching.getRange().get(ordinal, false); }
  
  public static final BCsvState make(String tag) { return (BCsvState)attaching.getRange().get(tag); }
  
  public final boolean isAttached() {
    boolean x = false;
    if (this == attached)
      x = true; 
    return x;
  }
  
  public final boolean isAttaching() {
    boolean x = false;
    if (this == attaching)
      x = true; 
    return x;
  }
  
  public final boolean isDetached() {
    boolean x = false;
    if (this == detached)
      x = true; 
    return x;
  }
  
  public final boolean isDetaching() {
    boolean x = false;
    if (this == detaching)
      x = true; 
    return x;
  }
  
  public final boolean isDisengaged() {
    boolean x = false;
    if (isDetached() || isDetaching())
      x = true; 
    return x;
  }
  
  public final boolean isEngaged() {
    boolean x = false;
    if (isAttached() || isAttaching())
      x = true; 
    return x;
  }
  
  private BCsvState(int ordinal) { super(ordinal); }
}
