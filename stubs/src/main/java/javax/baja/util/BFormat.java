// Stand-in for the host framework API (javax.baja): text with %...% parts filled from an object.
// A part is a path of names walked from the base: a slot, a facets key, a getX() getter, or an
// x() method; "%.%" is the base itself, "%time()%" the current time (or "%time(pattern)%"), "%%" a
// percent.
package javax.baja.util;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFormat extends BSimple
{
  public static final BFormat DEFAULT = new BFormat("");

  public static BFormat make(String pattern) { return pattern == null || pattern.isEmpty() ? DEFAULT : new BFormat(pattern); }

  private BFormat(String pattern) { this.pattern = pattern; }

  public String getFormat() { return pattern; }

  public String format(Object base) { return format(base, null); }

  public static String format(String pattern, Object base) { return make(pattern).format(base, null); }

  public static String format(String pattern, Object base, Context cx) { return make(pattern).format(base, cx); }

  public String format(Object base, Context cx)
  {
    StringBuilder out = new StringBuilder();
    int i = 0;
    while (i < pattern.length())
    {
      int start = pattern.indexOf('%', i);
      if (start < 0) { out.append(pattern.substring(i)); break; }
      int end = pattern.indexOf('%', start + 1);
      if (end < 0) { out.append(pattern.substring(i)); break; }
      out.append(pattern, i, start);
      String expr = pattern.substring(start + 1, end);
      out.append(expr.isEmpty() ? "%" : eval(base, expr, cx));
      i = end + 1;
    }
    return out.toString();
  }

  private static String eval(Object base, String expr, Context cx)
  {
    Object cur = base;
    if (!expr.equals("."))
    {
      for (String seg : split(expr))
      {
        if (cur == null) break;
        cur = step(cur, seg, cx);
      }
    }
    if (cur instanceof BAbsTime && timeArg.get() != null)
    {
      SimpleDateFormat f = new SimpleDateFormat(timeArg.get());
      timeArg.remove();
      return f.format(new Date(((BAbsTime)cur).getMillis()));
    }
    if (cur instanceof BObject) return ((BObject)cur).toString(cx);
    return String.valueOf(cur);
  }

  /** The dotted parts of an expression, keeping the dots inside a method's parentheses. */
  private static java.util.List<String> split(String expr)
  {
    java.util.List<String> out = new java.util.ArrayList<>();
    int depth = 0, from = 0;
    for (int i = 0; i < expr.length(); i++)
    {
      char c = expr.charAt(i);
      if (c == '(') depth++;
      else if (c == ')') depth--;
      else if (c == '.' && depth == 0) { out.add(expr.substring(from, i)); from = i + 1; }
    }
    out.add(expr.substring(from));
    return out;
  }

  private static Object step(Object cur, String seg, Context cx)
  {
    int paren = seg.indexOf('(');
    if (paren >= 0)
    {
      String name = seg.substring(0, paren);
      String arg = seg.substring(paren + 1, seg.lastIndexOf(')'));
      if (name.equals("time"))
      {
        if (!arg.isEmpty()) timeArg.set(arg);
        return Clock.time();
      }
      // Other functions, such as the real BFormat's lexicon(module:key), are only tried here as a
      // method of the current object, and give "null" when none matches.
      return call(cur, name, arg.isEmpty() ? null : arg, cx);
    }
    if (cur instanceof BComplex && ((BComplex)cur).getProperty(seg) != null) return ((BComplex)cur).get(seg);
    if (cur instanceof BFacets) return ((BFacets)cur).get(seg);
    return call(cur, "get" + Character.toUpperCase(seg.charAt(0)) + seg.substring(1), null, cx);
  }

  private static Object call(Object cur, String name, String arg, Context cx)
  {
    for (Method m : cur.getClass().getMethods())
    {
      if (!m.getName().equals(name)) continue;
      Class<?>[] pt = m.getParameterTypes();
      try
      {
        if (arg == null && pt.length == 0) return m.invoke(cur);
        if (arg == null && pt.length == 1 && pt[0] == Context.class) return m.invoke(cur, cx);
        if (arg != null && pt.length == 1 && pt[0] == String.class) return m.invoke(cur, arg);
      }
      catch (Exception e) { return null; }
    }
    return null;
  }

  public String encodeToString() { return pattern; }

  public boolean equals(Object o) { return o instanceof BFormat && ((BFormat)o).pattern.equals(pattern); }

  public int hashCode() { return pattern.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFormat.class);

  private static final ThreadLocal<String> timeArg = new ThreadLocal<>();

  private final String pattern;
}
