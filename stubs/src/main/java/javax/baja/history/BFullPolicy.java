// Stand-in for the host framework API (javax.baja): what a full history does on append (roll
// drops the oldest records, stop drops the new one).
package javax.baja.history;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFullPolicy extends BFrozenEnum
{
  public static final int ROLL = 0;
  public static final int STOP = 1;

  public static final BFullPolicy roll = new BFullPolicy(ROLL);
  public static final BFullPolicy stop = new BFullPolicy(STOP);
  public static final BFullPolicy DEFAULT = roll;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFullPolicy.class);

  private BFullPolicy(int ordinal) { super(ordinal); }
}
