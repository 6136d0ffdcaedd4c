// Stand-in for the host framework API (javax.baja.util): the texts of a module's lexicon; the
// stand-in has no lexicon files, so a key is its own text.
package javax.baja.util;

public class Lexicon
{
  public static Lexicon make(Class<?> cls) { return new Lexicon(); }

  public String getText(String key) { return key; }
}
