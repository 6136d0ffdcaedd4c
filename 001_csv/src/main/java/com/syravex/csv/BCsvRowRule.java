package com.syravex.csv;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Which rows of a source an import takes: every row, only the first, or only the last non-empty
 * one. The ordinals are the ones BAbstractImportDevice switches on.
 */
public final class BCsvRowRule
  extends BFrozenEnum
{
  public static final int ALL = 0;
  public static final int FIRST = 1;
  public static final int LAST = 2;

  public static final BCsvRowRule all = new BCsvRowRule(ALL);
  public static final BCsvRowRule first = new BCsvRowRule(FIRST);
  public static final BCsvRowRule last = new BCsvRowRule(LAST);

  public static final BCsvRowRule DEFAULT = all;

  public static BCsvRowRule make(int ordinal) { return (BCsvRowRule)all.getRange().get(ordinal, false); }

  public static BCsvRowRule make(String tag) { return (BCsvRowRule)all.getRange().get(tag); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvRowRule.class);

  private BCsvRowRule(int ordinal) { super(ordinal); }
}
