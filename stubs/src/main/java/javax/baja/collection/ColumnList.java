// Stand-in for the host framework API (javax.baja): the columns of a table.
package javax.baja.collection;

import java.util.List;

public class ColumnList
{
  public ColumnList(List<Column> columns) { this.columns = columns.toArray(new Column[0]); }

  public Column[] list() { return columns.clone(); }

  public int size() { return columns.length; }

  public Column get(int i) { return columns[i]; }

  public Column get(String name)
  {
    for (Column c : columns) if (c.getName().equals(name)) return c;
    return null;
  }

  private final Column[] columns;
}
