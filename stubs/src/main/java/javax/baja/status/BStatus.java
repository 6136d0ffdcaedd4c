// Stand-in for the host framework API (javax.baja): status bits of a value or component.
package javax.baja.status;

import javax.baja.sys.BBitString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStatus extends BBitString
{
  public static final int DISABLED = 0x01;
  public static final int FAULT = 0x02;
  public static final int DOWN = 0x04;
  public static final int ALARM = 0x08;
  public static final int STALE = 0x10;
  public static final int OVERRIDDEN = 0x20;
  public static final int NULL = 0x40;
  public static final int UNACKED_ALARM = 0x80;

  public static final BStatus ok = new BStatus(0);
  public static final BStatus disabled = new BStatus(DISABLED);
  public static final BStatus fault = new BStatus(FAULT);
  public static final BStatus down = new BStatus(DOWN);
  public static final BStatus alarm = new BStatus(ALARM);
  public static final BStatus stale = new BStatus(STALE);
  public static final BStatus overridden = new BStatus(OVERRIDDEN);
  public static final BStatus nullStatus = new BStatus(NULL);
  public static final BStatus DEFAULT = ok;

  public static BStatus make(int bits) { return bits == 0 ? ok : new BStatus(bits); }

  public static BStatus make(BStatus s, int bit, boolean set) { return make(set ? s.bits | bit : s.bits & ~bit); }

  public static BStatus makeDown(BStatus s, boolean down) { return make(s, DOWN, down); }
  public static BStatus makeFault(BStatus s, boolean fault) { return make(s, FAULT, fault); }
  public static BStatus makeDisabled(BStatus s, boolean disabled) { return make(s, DISABLED, disabled); }
  public static BStatus makeStale(BStatus s, boolean stale) { return make(s, STALE, stale); }
  public static BStatus makeNull(BStatus s, boolean isNull) { return make(s, NULL, isNull); }

  private BStatus(int bits) { this.bits = bits; }

  public int getBits() { return bits; }

  public boolean isOk() { return bits == 0; }
  public boolean isValid() { return (bits & (DISABLED | FAULT | DOWN | STALE | NULL)) == 0; }
  public boolean isDisabled() { return (bits & DISABLED) != 0; }
  public boolean isFault() { return (bits & FAULT) != 0; }
  public boolean isDown() { return (bits & DOWN) != 0; }
  public boolean isAlarm() { return (bits & ALARM) != 0; }
  public boolean isStale() { return (bits & STALE) != 0; }
  public boolean isOverridden() { return (bits & OVERRIDDEN) != 0; }
  public boolean isNull() { return (bits & NULL) != 0; }

  public boolean equals(Object o) { return o instanceof BStatus && ((BStatus)o).bits == bits; }
  public int hashCode() { return bits; }

  public String encodeToString() { return Integer.toHexString(bits); }

  public String toString(Context cx) { return "{" + flagsToString(cx) + "}"; }

  /** The names of the set bits joined by commas, or "ok". */
  public String flagsToString(Context cx)
  {
    if (bits == 0) return "ok";
    StringBuilder b = new StringBuilder();
    String[] names = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm" };
    for (int i = 0; i < names.length; i++)
      if ((bits & (1 << i)) != 0) b.append(b.length() > 0 ? "," : "").append(names[i]);
    return b.toString();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatus.class);

  /**
   * The status holds only these bits, with no facets; the framework's status can also carry
   * facets, and this stub has no place for them.
   */
  private final int bits;
}
