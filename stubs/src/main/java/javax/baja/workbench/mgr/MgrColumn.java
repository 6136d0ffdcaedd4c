// Stand-in for the host Workbench API (javax.baja.workbench.mgr): a column of a manager's table:
// what a row shows, and how an edit row's cell is loaded, edited and saved into its component.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class MgrColumn
{
  public MgrColumn(String name, int flags) { this.name = name; this.flags = flags; }

  public BAbstractManager getManager() { return manager; }

  /** The value this column shows for a row. */
  public Object get(Object row) { return null; }

  public String toDisplayString(Object row, Object value, Context cx)
  {
    return value == null ? "" : value instanceof BObject ? ((BObject)value).toString(cx) : value.toString();
  }

  public TableCellRenderer getCellRenderer() { return null; }

  /** The value of the row's cell: set on the row, else the component's. */
  public BValue load(MgrEditRow row)
  {
    BValue v = row.getCell(this);
    if (v != null) return v;
    Object o = get(row.getTarget());
    return o instanceof BValue ? (BValue)o : null;
  }

  /** The facets of the column's values (their field editor). */
  public BFacets getFacets() { return BFacets.NULL; }

  /** Writes a cell value into the row's component. */
  public void save(MgrEditRow row, BValue value, Context cx) {}

  /** An editor on the current row's cell. */
  public BWbEditor toEditor(MgrEditRow[] rows, int curRow, BWbEditor editor)
  {
    BValue v = load(rows[curRow]);
    BWbFieldEditor fe = BWbFieldEditor.makeFor(v, getFacets());
    fe.loadValue(v);
    return fe;
  }

  /** Sets the editor's value as the cell of every row. */
  public void fromEditor(MgrEditRow[] rows, int curRow, BWbEditor editor) throws Exception
  {
    BValue v = (BValue)editor.saveValue();
    for (MgrEditRow r : rows) r.setCell(this, v);
  }

  /** The columns of a manager's model or learn. */
  static MgrColumn[] of(BAbstractManager manager, MgrColumn[] columns)
  {
    for (MgrColumn c : columns) c.manager = manager;
    return columns;
  }

  final String name;
  final int flags;
  private BAbstractManager manager;

  /** The name of the row's component. */
  public static class Name extends MgrColumn
  {
    public Name() { this(0); }
    public Name(int flags) { super("Name", flags); }
    public Object get(Object row) { return ((BComplex)row).getName(); }
  }

  /** The type of the row's component. */
  public static class Type extends MgrColumn
  {
    public Type() { this(0); }
    public Type(int flags) { super("Type", flags); }
    public Object get(Object row) { return ((BObject)row).getType(); }
  }

  /** The row's text. */
  public static class ToString extends MgrColumn
  {
    public ToString(String name, int flags) { super(name, flags); }
    public Object get(Object row) { return ((BObject)row).toString(null); }
  }

  /** A property reached from the row's component through a path of properties. */
  public static class PropPath extends MgrColumn
  {
    public PropPath(Property[] path, int flags) { this(path[path.length - 1].getName(), path, flags); }

    public PropPath(String name, Property[] path, int flags) { super(name, flags); this.path = path; }

    public Object get(Object row)
    {
      BComplex c = parent(row);
      return c == null ? null : c.get(path[path.length - 1]);
    }

    public BFacets getFacets() { return path[path.length - 1].getFacets(); }

    public void save(MgrEditRow row, BValue value, Context cx) { parent(row.getTarget()).set(path[path.length - 1], value, cx); }

    private BComplex parent(Object row)
    {
      BComplex c = (BComplex)row;
      for (int i = 0; c != null && i < path.length - 1; i++) c = (BComplex)c.get(path[i]);
      return c;
    }

    final Property[] path;
  }

  /** A property of the row's component. */
  public static class Prop extends PropPath
  {
    public Prop(Property prop) { this(prop, 0); }
    public Prop(Property prop, int flags) { this(prop.getName(), prop, flags); }
    public Prop(String name, Property prop, int flags) { super(name, new Property[] { prop }, flags); }
  }
}
