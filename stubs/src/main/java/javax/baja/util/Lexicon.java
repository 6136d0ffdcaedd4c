// Stand-in for the host framework API (javax.baja): the display texts of a module. No lexicon files
// are read: a text is its key.
package javax.baja.util;

public final class Lexicon
{
  public static Lexicon make(Class<?> cls) { return new Lexicon(); }

  public String getText(String key) { return key; }

  private Lexicon() {}
}
