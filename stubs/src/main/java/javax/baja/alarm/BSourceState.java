// Stand-in for the host framework API (javax.baja): the state of an alarm's source.
package javax.baja.alarm;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSourceState extends BFrozenEnum
{
  public static final int NORMAL = 0;
  public static final int OFFNORMAL = 1;
  public static final int FAULT = 2;
  public static final int ALERT = 3;

  public static final BSourceState normal = new BSourceState(NORMAL);
  public static final BSourceState offnormal = new BSourceState(OFFNORMAL);
  public static final BSourceState fault = new BSourceState(FAULT);
  public static final BSourceState alert = new BSourceState(ALERT);
  public static final BSourceState DEFAULT = normal;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSourceState.class);

  private BSourceState(int ordinal) { super(ordinal); }
}
