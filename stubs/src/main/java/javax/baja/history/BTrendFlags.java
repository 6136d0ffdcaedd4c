// Stand-in for the host framework API (javax.baja): the flag bits of a trend record.
package javax.baja.history;

import javax.baja.sys.BBitString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTrendFlags extends BBitString
{
  public static final int START = 0x01;
  public static final int OUT_OF_ORDER = 0x02;
  public static final int HIDDEN = 0x04;
  public static final int MODIFIED = 0x08;
  public static final int INTERPOLATED = 0x10;

  public static final BTrendFlags DEFAULT = new BTrendFlags(0);

  public static BTrendFlags make(int bits) { return bits == 0 ? DEFAULT : new BTrendFlags(bits); }

  private BTrendFlags(int bits) { this.bits = bits; }

  public int getBits() { return bits; }

  public boolean equals(Object o) { return o instanceof BTrendFlags && ((BTrendFlags)o).bits == bits; }

  public int hashCode() { return bits; }

  public String encodeToString() { return Integer.toHexString(bits); }

  public String toString(Context cx)
  {
    StringBuilder b = new StringBuilder("{");
    String[] names = { "start", "outOfOrder", "hidden", "modified", "interpolated" };
    for (int i = 0; i < names.length; i++)
      if ((bits & (1 << i)) != 0) b.append(b.length() > 1 ? "," : "").append(names[i]);
    return b.append('}').toString();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTrendFlags.class);

  private final int bits;
}
