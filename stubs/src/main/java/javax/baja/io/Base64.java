// Stand-in for the host framework API (javax.baja): Base64 text of bytes, by java.util.Base64.
package javax.baja.io;

public final class Base64
{
  public static String encode(byte[] bytes) { return java.util.Base64.getEncoder().encodeToString(bytes); }

  private Base64() {}
}
