/*
 * Frozen enum of the three choices the alarm extension's recordChanged uses when an open alarm
 * already exists for its source: ignore keeps it untouched, update refreshes and re-routes it, and
 * newAlarm routes a fresh record instead. The int constants are the ordinals the switch tests, and
 * make resolves an ordinal or tag to one of the shared instances.
 */
package com.syravex.csv.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCsvAlarmRule extends BFrozenEnum
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Range
////////////////////////////////////////////////////////////////

  public static final int IGNORE = 0;
  public static final int UPDATE = 1;
  /**
   * With this ordinal a found open alarm is set aside and a new record stamped with the current
   * time is routed.
   */
  public static final int NEW_ALARM = 2;
////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public static final BCsvAlarmRule ignore = new BCsvAlarmRule(IGNORE);
  public static final BCsvAlarmRule update = new BCsvAlarmRule(UPDATE);
  public static final BCsvAlarmRule newAlarm = new BCsvAlarmRule(NEW_ALARM);

  public static final BCsvAlarmRule make(int ordinal)
  {
    // All three constants share one range, so ignore only serves as the handle for looking up the
    // ordinal.
    return (BCsvAlarmRule)ignore.getRange().get(ordinal, false);
  }

  public static final BCsvAlarmRule make(String tag)
  {
    return (BCsvAlarmRule)ignore.getRange().get(tag);
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  private BCsvAlarmRule(int ordinal) { super(ordinal); }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvAlarmRule.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
