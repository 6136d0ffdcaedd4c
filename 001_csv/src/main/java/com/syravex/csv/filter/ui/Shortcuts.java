/*
 * Manager table column that draws a strip of 16-pixel icons for each row and opens the matching
 * link when an icon is double-clicked. getLinks chooses the links for each component and getIcons
 * the matching images. The painter and the click handler share one layout: a 4-pixel margin, then
 * 20 pixels per icon. Each row's icon array is cached after its first paint.
 */
package com.syravex.csv.filter.ui;

import com.syravex.csv.BCsvRecord;

import java.util.Hashtable;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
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
  public Object get(Object row)
  {
    return (BComponent)row;
  }

  public TableCellRenderer getCellRenderer()
  {
    return renderer;
  }

  void cellDoubleClicked(BMgrTable table, BMouseEvent event, int viewRow, int viewCol)
  {
    RectGeom cellBounds = table.getCellBounds(viewRow, viewCol);
    double x = event.getX() - cellBounds.x;

    BComponent comp = table.getComponentAt(viewRow);
    // The x offset of the click inside the cell picks the link. For example, x = 50 gives (50 - 4)
    // / 20 = 2, the third link. Because integer division truncates toward zero, the first pixels
    // of the margin also map to index 0.
    int col = ((int)x - 4) / 20;

    BOrd[] links = getLinks(comp);

    // clicks outside the icon strip hit no link
    if (col < 0 || col >= links.length) { return; }

    BOrd ord = links[col];
    if (ord != null)
    {
      BWbShell shell = table.getManager().getWbShell();
      // Navigation goes through the workbench shell, and nothing happens when there is no shell.
      if (shell != null) { shell.hyperlink(new HyperlinkInfo(ord, event)); }
    }
  }

  ////////////////////////////////////////////////////////
// Virtual
////////////////////////////////////////////////////////

  protected BImage[] getIcons(BOrd[] ords)
  {
    // A single link, which is what getLinks returns for records, gets only the property-sheet
    // icon. Any other count gets the three-icon set.
    if (ords.length == 1)
    {
      return new BImage[]{
            BImage.make(BIcon.std("views/propertySheet.png"))
            };
    }
    return new BImage[]{
          BImage.make(BIcon.std("views/view.png")),
          BImage.make(BIcon.std("views/propertySheet.png")),
          BImage.make(BIcon.std("database.png"))
          };
  }

  protected BOrd[] getLinks(BComponent comp)
  {
    BOrd main = comp.getAbsoluteOrd();
    // Filters get their own ord, their property sheet and their record slot, in that order. That
    // order must match the icon order from getIcons.
    if (comp instanceof BCsvRecord) { return new BOrd[]{ main }; }

    return
          new BOrd[]{
                main,
                BOrd.make(main, BOrd.make("view:workbench:PropertySheet")),
                BOrd.make(main, BOrd.make("slot:record")),
                };
  }
  ////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////

  static final BBrush bg = BBrush.makeSolid(BColor.white);

  public Shortcuts()
  {
    super("Shortcuts", 0);
    initFields();
  }

  private void initFields()
  {
    renderer = new CellRenderer();
    iconCache = new Hashtable();
  }

  ////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////

  TableCellRenderer renderer;
  Hashtable iconCache;
  ////////////////////////////////////////////////////////
// Icons and Inner Classes
////////////////////////////////////////////////////////

  static final BImage defaultIcon = BImage.make("module://icons/x16/object.png");
  static final BImage view = BImage.make("module://icons/x16/magnifyingGlass.png");

  private class CellRenderer
      extends ComponentTableCellRenderer
  {
    public double getPreferredCellWidth(Cell cell)
    {
      BComponent comp = (BComponent)cell.value;
      BOrd []ords = getLinks(comp);
      // With three links the width is 4 + 60 + 4 = 68.
      return 4 + (ords.length * 20) + 4;
    }

    public void paintCell(Graphics g, Cell cell)
    {
      paintCellBackground(g, cell);

      // The cache is keyed by the row component, so each row's links and icons are computed once
      // and reused on later repaints.
      BImage[] icons = (BImage[])Shortcuts.this.iconCache.get(cell.value);
      if (icons == null)
      {
        BComponent comp = (BComponent)cell.value;
        BOrd[] ords = getLinks(comp);
        icons = getIcons(ords);
        Shortcuts.this.iconCache.put(cell.value, icons);
      }

      for (int i = 0; i < icons.length; i++)
      {
        double x = 4 + i * 20;
        // Centers a 16-pixel icon vertically; a cell 20 high gives y = 2.
        double y = (cell.height - 16)/2;
        g.drawImage(icons[i], x, y);
      }
    }

    protected BComponentTable getComponentTable()
    {
      return Shortcuts.this.getManager().getModel().getTable();
    }
  }
}
