// Stand-in for the host framework API (javax.baja): walks the rows of a table.
package javax.baja.collection;

import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;

public interface TableCursor extends Cursor
{
  BITable getTable();

  /** The cell of the current row in the column. */
  BObject get(Column column);
}
