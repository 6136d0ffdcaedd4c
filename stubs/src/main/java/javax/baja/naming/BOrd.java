// Stand-in for the host framework API (javax.baja): an object name, queries joined by "|",
// resolved scheme by scheme ("station:", "slot:", "h:", "file:" and the registered schemes); a bare
// "^path" is a file path under the station home.
package javax.baja.naming;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrd extends BSimple
{
  public static final BOrd NULL = new BOrd("");
  public static final BOrd DEFAULT = NULL;

  public static BOrd make(String s) { return s == null || s.isEmpty() ? NULL : new BOrd(s.trim()); }

  public static BOrd make(BOrd base, BOrd child)
  {
    if (base == null || base.isNull()) return child;
    if (child == null || child.isNull()) return base;
    return make(base.s + "|" + child.s);
  }

  public static BOrd make(BOrd base, String child) { return make(base, make(child)); }

  private BOrd(String s) { this.s = s; }

  public boolean isNull() { return s.isEmpty(); }

  public OrdQuery[] parse()
  {
    String[] parts = s.split("\\|");
    OrdQuery[] out = new OrdQuery[parts.length];
    for (int i = 0; i < parts.length; i++)
    {
      String p = parts[i].trim();
      int c = p.indexOf(':');
      if (c < 0 && p.startsWith("^")) { out[i] = new BasicQuery("file", p); continue; }
      if (c < 0) throw new SyntaxException("Invalid ord: " + s);
      out[i] = new BasicQuery(p.substring(0, c), p.substring(c + 1));
    }
    return out;
  }

  public OrdTarget resolve() { return resolve(null, null); }

  public OrdTarget resolve(BObject base) { return resolve(base, null); }

  public OrdTarget resolve(BObject base, Context cx)
  {
    if (isNull()) throw new UnresolvedException("null ord");
    OrdTarget target = new OrdTarget(base);
    for (OrdQuery q : parse())
    {
      BOrdScheme scheme = BOrdScheme.lookup(q.getScheme());
      if (scheme == null) throw new UnresolvedException("Unknown scheme " + q.getScheme() + " in " + s);
      target = scheme.resolve(target, q);
      if (target == null || target.get() == null) throw new UnresolvedException(s);
    }
    return target;
  }

  public BObject get(BObject base) { return resolve(base).get(); }

  public BObject get() { return resolve().get(); }

  /**
   * Returns the ord unchanged in this stub, whereas the framework strips the host and session
   * queries so the ord is relative to the session.
   */
  public BOrd relativizeToSession() { return this; }

  /**
   * Returns the ord unchanged in this stub, whereas the framework rewrites its queries into
   * normalized form; two ords that differ only in redundant queries therefore compare unequal
   * here.
   */
  public BOrd normalize() { return this; }

  public String encodeToString() { return s; }

  public String toString(Context cx) { return s; }

  public boolean equals(Object o) { return o instanceof BOrd && ((BOrd)o).s.equals(s); }

  public int hashCode() { return s.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrd.class);

  private final String s;

  static final class BasicQuery implements OrdQuery
  {
    BasicQuery(String scheme, String body) { this.scheme = scheme; this.body = body; }
    public String getScheme() { return scheme; }
    public String getBody() { return body; }
    public String toString() { return scheme + ":" + body; }
    private final String scheme, body;
  }
}
