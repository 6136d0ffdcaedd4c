// Stand-in for the host Workbench API (javax.baja.ui.table): sizes and paints table cells (the
// stand-in paints nothing).
package javax.baja.ui.table;

import javax.baja.gx.Graphics;

public class TableCellRenderer
{
  public double getPreferredCellWidth(Cell cell) { return 0; }

  public void paintCell(Graphics g, Cell cell) {}

  public void paintCellBackground(Graphics g, Cell cell) {}

  /** A cell being sized or painted. */
  public static class Cell
  {
    public Object value;
    public double width, height;
  }
}
