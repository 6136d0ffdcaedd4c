// Stand-in for the host framework API (javax.baja): a path of slot names, and the escaping of
// names ("$xx" for each character that a name may not hold).
package javax.baja.naming;

import java.util.ArrayList;
import java.util.List;

public class SlotPath
{
  public SlotPath(List<String> names) { this.names = new ArrayList<>(names); }

  public String[] getNames() { return names.toArray(new String[0]); }

  public int depth() { return names.size(); }

  public String toString() { return "/" + String.join("/", names); }

  public static String escape(String s)
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || (i > 0 && c >= '0' && c <= '9');
      if (ok) b.append(c);
      else if (c < 0x100) b.append('$').append(String.format("%02x", (int)c));
      else b.append("$u").append(String.format("%04x", (int)c));
    }
    return b.toString();
  }

  public static String unescape(String s)
  {
    if (s == null || s.indexOf('$') < 0) return s;
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      try
      {
        if (c == '$' && i + 5 < s.length() + 0 && s.charAt(i + 1) == 'u')
        {
          b.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16)); i += 5; continue;
        }
        if (c == '$' && i + 2 < s.length() + 1 && i + 3 <= s.length())
        {
          b.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; continue;
        }
      }
      catch (NumberFormatException e) { /* kept as it is */ }
      b.append(c);
    }
    return b.toString();
  }

  public static boolean isValidName(String s)
  {
    if (s == null || s.isEmpty()) return false;
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || c == '$'
        || (i > 0 && c >= '0' && c <= '9');
      if (!ok) return false;
    }
    return true;
  }

  public static void verifyValidName(String s)
  {
    if (!isValidName(s)) throw new IllegalArgumentException("Illegal name: " + s);
  }

  private final List<String> names;
}
