// Stand-in for the host framework API (javax.baja): a table of rows with typed columns.
package javax.baja.collection;

import javax.baja.sys.BFacets;
import javax.baja.sys.Cursor;

public interface BITable
{
  ColumnList getColumns();

  BFacets getTableFacets();

  Cursor cursor();
}
