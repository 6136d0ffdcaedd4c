// Stand-in for the host framework API (javax.baja): text helpers.
package javax.baja.util;

public final class TextUtil
{
  public static String replace(String s, String from, String to) { return s.replace(from, to); }

  /** "someName" as "Some Name". */
  public static String toFriendly(String s)
  {
    if (s == null || s.isEmpty()) return s;
    StringBuilder b = new StringBuilder().append(Character.toUpperCase(s.charAt(0)));
    for (int i = 1; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (Character.isUpperCase(c) && !Character.isUpperCase(s.charAt(i - 1))) b.append(' ');
      b.append(c);
    }
    return b.toString();
  }

  private TextUtil() {}
}
