// Stand-in for the host framework API (javax.baja): the ordinals and tags an enum may take.
package javax.baja.sys;

import java.util.ArrayList;
import java.util.List;

public final class BEnumRange extends BSimple
{
  public static final BEnumRange DEFAULT = new BEnumRange(new int[0], new String[0]);
  public static final BEnumRange NULL = DEFAULT;

  public static BEnumRange make(String[] tags)
  {
    int[] ords = new int[tags.length];
    for (int i = 0; i < ords.length; i++) ords[i] = i;
    return new BEnumRange(ords, tags);
  }

  public static BEnumRange make(int[] ordinals, String[] tags) { return new BEnumRange(ordinals, tags); }

  private BEnumRange(int[] ordinals, String[] tags)
  {
    this.ordinals = ordinals.clone();
    this.tags = tags.clone();
    this.frozen = null;
  }

  BEnumRange(List<BFrozenEnum> values, List<String> tags)
  {
    this.ordinals = new int[values.size()];
    for (int i = 0; i < ordinals.length; i++) ordinals[i] = values.get(i).getOrdinal();
    this.tags = tags.toArray(new String[0]);
    this.frozen = new ArrayList<>(values);
  }

  public int[] getOrdinals() { return ordinals.clone(); }

  public boolean isOrdinal(int ordinal) { return indexOf(ordinal) >= 0; }

  public boolean isTag(String tag) { return indexOf(tag) >= 0; }

  public String getTag(int ordinal)
  {
    int i = indexOf(ordinal);
    return i >= 0 ? tags[i] : String.valueOf(ordinal);
  }

  public String getDisplayTag(int ordinal, Context cx) { return javax.baja.util.TextUtil.toFriendly(getTag(ordinal)); }

  public BEnum get(int ordinal) { return get(ordinal, true); }

  /** The value of an ordinal; an unknown one is an error when strict, else a dynamic value. */
  public BEnum get(int ordinal, boolean strict)
  {
    int i = indexOf(ordinal);
    if (i >= 0 && frozen != null) return frozen.get(i);
    if (i < 0 && (strict || frozen != null)) throw new IllegalArgumentException("Invalid ordinal: " + ordinal);
    return BDynamicEnum.make(ordinal, this);
  }

  public BEnum get(String tag)
  {
    int i = indexOf(tag);
    if (i < 0) throw new IllegalArgumentException("Invalid tag: " + tag);
    return get(ordinals[i], true);
  }

  private int indexOf(int ordinal)
  {
    for (int i = 0; i < ordinals.length; i++) if (ordinals[i] == ordinal) return i;
    return -1;
  }

  private int indexOf(String tag)
  {
    for (int i = 0; i < tags.length; i++) if (tags[i].equals(tag)) return i;
    return -1;
  }

  public boolean equals(Object o)
  {
    return o instanceof BEnumRange && java.util.Arrays.equals(((BEnumRange)o).ordinals, ordinals)
      && java.util.Arrays.equals(((BEnumRange)o).tags, tags);
  }

  public int hashCode() { return java.util.Arrays.hashCode(tags); }

  public String encodeToString()
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < tags.length; i++) b.append(i > 0 ? "," : "").append(tags[i]).append('=').append(ordinals[i]);
    return b.toString();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumRange.class);

  private final int[] ordinals;
  private final String[] tags;
  private final List<BFrozenEnum> frozen;
}
