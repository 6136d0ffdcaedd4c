/*
 * Shows a row of clickable icons in each row of a manager table, with each icon opening a link for
 * that row's component. The renderer sizes and paints the icons and caches them per component. A
 * double-click maps the click's x offset to an icon index and hyperlinks to the matching ord
 * through the workbench shell. The getIcons and getLinks hooks supply the icons and the targets,
 * by index.
 */
package com.syravex.csv.export.history.ui;

import java.util.Hashtable;

import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.component.table.BComponentTable;
import javax.baja.workbench.component.table.ComponentTableCellRenderer;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;

public class Shortcuts
  extends MgrColumn
{

  public Shortcuts() { super("Shortcuts", 0); }

  /**
   * Returns the row's component itself, so the renderer receives it as cell.value.
   */
  public Object get(Object row) { return (BComponent)row; }

  public TableCellRenderer getCellRenderer() { return renderer; }

  void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col)
  {
    RectGeom rect = table.getCellBounds(row, col);

    BComponent component = (BComponent) table.getComponentAt(row);

    BOrd[] links = getLinks(component);

    int x = (int)(event.getX() - rect.x);

    // Maps the click to an icon, e.g. x=30 gives (30-4)/20 = 1, the second icon; the margin gives -1.
    int i = Math.floorDiv(x - 4 /*margin*/, 20 /*icon width*/);
    // Clicks in the left margin or past the last icon do nothing.
    if (i < 0 || i >= links.length) return;

    BOrd ord = links[i];
    if (ord != null)
    {
      BWbShell shell = table.getManager().getWbShell();
      // Without a shell, the click is ignored.
      if (shell != null) shell.hyperlink(new HyperlinkInfo(ord, event));
    }
  }

////////////////////////////////////////////////////////////////
// Rendering
////////////////////////////////////////////////////////////////

  private class CellRenderer
    extends ComponentTableCellRenderer
  {
    public double getPreferredCellWidth(Cell cell)
    {
      BOrd[] links = getLinks((BComponent)cell.value);
      // Three links give 4 + 60 + 4 = 68.
      return 4 /*margin*/ + (links.length * 20/*icon width*/) + 4;
    }

    public void paintCell(Graphics g, Cell cell)
    {
      paintCellBackground(g, cell);

      // Icons are cached per component, so getIcons and getLinks run only on the first paint of
      // each row.
      BImage[] icons = (BImage[])iconCache.get(cell.value);
      if (icons == null)
      {
        BOrd[] links = getLinks((BComponent)cell.value);
        icons = getIcons(links);
        iconCache.put(cell.value, icons);
      }

      for (int i=0; i<icons.length; ++i)
      {
        // Centres 16-pixel icons vertically, so a cell 20 high gives y = 2.
        g.drawImage(icons[i], 4 /*margin*/ + (i * 20 /*icon width*/), (cell.height-16.0) / 2.0);
      }
    }

    protected BComponentTable getComponentTable()
    {
      return getManager().getModel().getTable();
    }

  }

////////////////////////////////////////////////////////////////
// Hooks
////////////////////////////////////////////////////////////////

  protected BImage[] getIcons(BOrd[] links)
  {
    return new BImage[] { BImage.make(BIcon.std("views/propertySheet.png"))};
  }

  /**
   * The link at each index must match the icon at the same index, because clicks index this array
   * and painting indexes the icons.
   */
  protected BOrd[] getLinks(BComponent cellValue)
  {
    return new BOrd[] {cellValue.getAbsoluteOrd()};
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  TableCellRenderer renderer = new CellRenderer();
  Hashtable iconCache = new Hashtable();
}
