// Stand-in for the host framework API (javax.baja): the set of categories (numbered from 1) that
// a component belongs to.
package javax.baja.category;

import java.util.BitSet;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCategoryMask extends BSimple
{
  public static final BCategoryMask NULL = new BCategoryMask(new BitSet());
  public static final BCategoryMask DEFAULT = NULL;

  public static BCategoryMask make(int[] indices)
  {
    BitSet bits = new BitSet();
    for (int i : indices) bits.set(i);
    return new BCategoryMask(bits);
  }

  public static BCategoryMask or(BCategoryMask a, BCategoryMask b)
  {
    BitSet bits = (BitSet)a.bits.clone();
    bits.or(b.bits);
    return new BCategoryMask(bits);
  }

  private BCategoryMask(BitSet bits) { this.bits = bits; }

  public boolean get(int index) { return bits.get(index); }

  public int size() { return bits.length(); }

  /**
   * Gives BitSet text such as {1, 3} in this stub, whereas the framework's mask encodes as a hex
   * string.
   */
  public String encodeToString() { return bits.toString(); }

  public boolean equals(Object o) { return o instanceof BCategoryMask && ((BCategoryMask)o).bits.equals(bits); }

  public int hashCode() { return bits.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCategoryMask.class);

  private final BitSet bits;
}
