// Stand-in for the host framework API (javax.baja): whether an alarm has been acknowledged.
package javax.baja.alarm;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAckState extends BFrozenEnum
{
  public static final int ACKED = 0;
  public static final int UNACKED = 1;
  public static final int ACK_PENDING = 2;

  public static final BAckState acked = new BAckState(ACKED);
  public static final BAckState unacked = new BAckState(UNACKED);
  public static final BAckState ackPending = new BAckState(ACK_PENDING);
  public static final BAckState DEFAULT = unacked;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAckState.class);

  private BAckState(int ordinal) { super(ordinal); }
}
