// Stand-in for the host framework API (javax.baja): the "bql:" ord scheme, a plain query
//   select <columns|*> [from <module:Type>] [where <path> <op> <literal> [and ...]]
// over the components below the base (not the base itself), or over the records of a history.
// Columns and where paths walk slots and getX() getters ("name", "out.value"); literals are
// 'text', numbers, true/false and AbsTime 'yyyy-MM-ddTHH:mm:ss.SSS+hh:mm'.
package javax.baja.bql;

import com.tridium.util.ComponentTreeCursor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BIHistory;
import javax.baja.history.HistoryCursor;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Each resolve first loads the whole history, or every matching component below the base, into a
 * list, then drops the rows that fail the where tests. The resulting table keeps that list and
 * walks the column path on a row again on every get. Real BQL accepts far more syntax than this,
 * and anything outside the grammar above is either rejected or misread here.
 */
public final class BBqlScheme extends BOrdScheme
{
  public static final BBqlScheme INSTANCE = new BBqlScheme();

  private BBqlScheme() { super("bql"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query) throws SyntaxException, UnresolvedException
  {
    Object on = base == null ? null : base.get();
    if (on == null) throw new UnresolvedException("bql needs a base");
    String q = query.getBody().trim();
    if (!q.regionMatches(true, 0, "select ", 0, 7)) throw new SyntaxException("Expected select: " + q);
    q = q.substring(7).trim();
    String where = null, from = null;
    int w = indexOfWord(q, "where");
    if (w >= 0) { where = q.substring(w + 5).trim(); q = q.substring(0, w).trim(); }
    int f = indexOfWord(q, "from");
    if (f >= 0) { from = q.substring(f + 4).trim(); q = q.substring(0, f).trim(); }

    List<Object> rows = new ArrayList<>();
    Type rowType;
    BFacets tableFacets = BFacets.NULL;
    if (on instanceof BIHistory)
    {
      BIHistory h = (BIHistory)on;
      HistoryCursor c = h.timeQuery(null, null).cursor();
      while (c.next()) rows.add(c.get());
      rowType = h.getRecordType().getResolvedType();
      BHistoryConfig cfg = h.getConfig();
      if (cfg.get("valueFacets") instanceof BFacets) tableFacets = (BFacets)cfg.get("valueFacets");
    }
    else if (on instanceof BComponent)
    {
      rowType = from == null ? BComponent.TYPE : Sys.getType(from);
      ComponentTreeCursor c = new ComponentTreeCursor((BComponent)on, null);
      while (c.next()) if (c.get().getType().is(rowType)) rows.add(c.get());
    }
    else throw new UnresolvedException("bql cannot query " + on);

    if (where != null)
    {
      List<String[]> tests = parseWhere(where);
      rows.removeIf(row -> !matches(row, tests));
    }

    List<Column> columns = new ArrayList<>();
    if (q.equals("*"))
    {
      BComplex proto = (BComplex)rowType.getInstance();
      for (Property p : proto.getPropertiesArray())
        columns.add(new Column(p.getName(), p.getType(), p.getFacets()));
    }
    else
    {
      for (String expr : q.split(","))
      {
        String path = expr.trim();
        Object first = rows.isEmpty() ? null : walk(rows.get(0), path);
        Type t = first instanceof BObject ? ((BObject)first).getType() : BString.TYPE;
        columns.add(new Column(path, t, BFacets.NULL));
      }
    }
    return new OrdTarget(base, new BBqlTable(new ColumnList(columns), tableFacets, rows));
  }

  /** Where the word stands on its own, outside quotes, or -1. */
  private static int indexOfWord(String s, String word)
  {
    boolean quoted = false;
    for (int i = 0; i + word.length() <= s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '\'') quoted = !quoted;
      // Only a plain space marks the edge of a keyword, so a where, from or and set off by a tab
      // or line break is not found, though real BQL accepts any whitespace there.
      if (!quoted && s.regionMatches(true, i, word, 0, word.length())
        && (i == 0 || s.charAt(i - 1) == ' ')
        && (i + word.length() == s.length() || s.charAt(i + word.length()) == ' '))
        return i;
    }
    return -1;
  }

  /** Each comparison as { path, op, literal }. */
  private static List<String[]> parseWhere(String where)
  {
    // Only "and" joins comparisons, and real BQL's "or" is not split off: in name = 'a' or name =
    // 'b' the whole tail, a' or name = 'b, becomes one text literal.
    List<String[]> out = new ArrayList<>();
    String rest = where;
    while (!rest.isEmpty())
    {
      int and = indexOfWord(rest, "and");
      String part = (and < 0 ? rest : rest.substring(0, and)).trim();
      rest = and < 0 ? "" : rest.substring(and + 3).trim();
      java.util.regex.Matcher m =
        java.util.regex.Pattern.compile("([\\w.$]+)\\s*(<=|>=|!=|=|<|>)\\s*(.+)").matcher(part);
      if (!m.matches()) throw new SyntaxException("Cannot read comparison: " + part);
      out.add(new String[] { m.group(1), m.group(2), m.group(3).trim() });
    }
    return out;
  }

  private static boolean matches(Object row, List<String[]> tests)
  {
    for (String[] t : tests)
    {
      int c = compare(walk(row, t[0]), literal(t[2]));
      boolean ok;
      switch (t[1])
      {
        case "=": ok = c == 0; break;
        case "!=": ok = c != 0; break;
        case "<": ok = c < 0; break;
        case "<=": ok = c <= 0; break;
        case ">": ok = c > 0; break;
        default: ok = c >= 0; break;
      }
      if (!ok) return false;
    }
    return true;
  }

  private static Object literal(String s)
  {
    if (s.regionMatches(true, 0, "AbsTime", 0, 7)) return BAbsTime.make(unquote(s.substring(7).trim()));
    if (s.startsWith("'")) return unquote(s);
    if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) return BBoolean.make(s);
    return BDouble.make(Double.parseDouble(s));
  }

  private static String unquote(String s)
  {
    if (s.length() < 2 || !s.startsWith("'") || !s.endsWith("'")) throw new SyntaxException("Expected 'text': " + s);
    return s.substring(1, s.length() - 1);
  }

  private static int compare(Object value, Object literal)
  {
    if (value instanceof BStatusValue) value = ((BStatusValue)value).getValueValue();
    if (value instanceof BAbsTime && literal instanceof BAbsTime)
      return Long.compare(((BAbsTime)value).getMillis(), ((BAbsTime)literal).getMillis());
    if (value instanceof BNumber && literal instanceof BNumber)
      return Double.compare(((BNumber)value).getDouble(), ((BNumber)literal).getDouble());
    if (value instanceof BBoolean && literal instanceof BBoolean)
      return Boolean.compare(((BBoolean)value).getBoolean(), ((BBoolean)literal).getBoolean());
    String a = value instanceof BEnum ? ((BEnum)value).getTag()
      : value instanceof BObject ? ((BObject)value).toString(null) : String.valueOf(value);
    return a.compareTo(String.valueOf(literal));
  }

  /** Walks a dotted path of slots and getX() getters from a row. */
  static Object walk(Object row, String path)
  {
    Object cur = row;
    for (String seg : path.split("\\."))
    {
      if (cur == null) return null;
      if (cur instanceof BComplex && ((BComplex)cur).getProperty(seg) != null) { cur = ((BComplex)cur).get(seg); continue; }
      cur = getter(cur, "get" + Character.toUpperCase(seg.charAt(0)) + seg.substring(1));
    }
    return cur;
  }

  private static Object getter(Object on, String name)
  {
    for (Method m : on.getClass().getMethods())
    {
      if (!m.getName().equals(name)) continue;
      try
      {
        if (m.getParameterCount() == 0) return m.invoke(on);
        if (m.getParameterCount() == 1 && m.getParameterTypes()[0] == Context.class) return m.invoke(on, (Object)null);
      }
      catch (Exception e) { return null; }
    }
    return null;
  }

  /** The result of a query. */
  static final class BBqlTable extends BObject implements BITable
  {
    BBqlTable(ColumnList columns, BFacets facets, List<Object> rows) { this.columns = columns; this.facets = facets; this.rows = rows; }

    public ColumnList getColumns() { return columns; }

    public BFacets getTableFacets() { return facets; }

    public Cursor cursor()
    {
      return new TableCursor()
      {
        public boolean next() { return ++i < rows.size(); }
        public BObject get() { return (BObject)rows.get(i); }
        public BITable getTable() { return BBqlTable.this; }
        public BObject get(Column c)
        {
          Object v = walk(rows.get(i), c.getName());
          return v instanceof BObject ? (BObject)v : v == null ? null : BString.make(String.valueOf(v));
        }
        private int i = -1;
      };
    }

    private final ColumnList columns;
    private final BFacets facets;
    private final List<Object> rows;
  }
}
