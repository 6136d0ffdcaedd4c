// Stand-in for the host framework API (javax.baja): an immutable block of bytes.
package javax.baja.sys;

public final class BBlob extends BSimple
{
  public static final BBlob DEFAULT = new BBlob(new byte[0]);

  public static BBlob make(byte[] bytes) { return new BBlob(bytes.clone()); }

  private BBlob(byte[] bytes) { this.bytes = bytes; }

  public byte[] copyBytes() { return bytes.clone(); }

  public int size() { return bytes.length; }

  public boolean equals(Object o) { return o instanceof BBlob && java.util.Arrays.equals(((BBlob)o).bytes, bytes); }

  public int hashCode() { return java.util.Arrays.hashCode(bytes); }

  public String encodeToString() { return java.util.Base64.getEncoder().encodeToString(bytes); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBlob.class);

  private final byte[] bytes;
}
