/*
 * Adds a device manager column that draws a row of 16-pixel icons for each row component and turns
 * a double click on an icon into a hyperlink. getLinks picks the targets: the row itself first,
 * then, for a device, each child that is a device extension or web servlet. The inner CellRenderer
 * sizes and paints the cell from that list and caches icon arrays per row object.
 * cellDoubleClicked maps the click position back to an index in the same list, using the same
 * 4-pixel margin and 20-pixel step.
 */
package com.syravex.csv.ui;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.web.BWebServlet;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.component.table.BComponentTable;
import javax.baja.workbench.component.table.ComponentTableCellRenderer;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;

/**
 *  Shortcuts is a device manager column that displays
 *  a list of shortcut info items.
 *
 */
public class Shortcuts
    extends MgrColumn
{

////////////////////////////////////////////////////////////////
// MgrColumn
////////////////////////////////////////////////////////////////

  /**
   * For our column, we return the component being managed
   */
  public Object get(Object row)
  {
    // The cell value is the row component itself, so the renderer and getLinks receive it
    // directly.
    return (BComponent)row;
  }

  /**
   * CellRenderer
   *
   */
  public TableCellRenderer getCellRenderer()
  {
    return this.renderer;
  }


//////////////////////////////////////////////////////////////////
// Events
//////////////////////////////////////////////////////////////////

  void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col)
  {
    RectGeom cb = table.getCellBounds(row, col);
    int x = (int)(event.getX() - cb.x);
    // Each icon has a 20 pixel slot after a 4 pixel margin, matching paintCell; e.g. a click 47
    // pixels into the cell gives (47-4)/20 = 2, the third icon, and a click in the margin gives -1.
    x = Math.floorDiv(x - 4, 20);
    // The link list is rebuilt here rather than read from the icon cache, so the index refers to
    // the row's current children.
    BComponent obj = table.getComponentAt(row);
    BComponent[] links = this.getLinks( obj );
    // ignore clicks outside of the painted icons
    if (x < 0 || x >= links.length) return;
    // Index 0 is the row component, so its first icon opens the row's own nav ord.
    BOrd ord = links[x].getNavOrd();
    if (ord != null)
    {
      BWbShell shell = table.getManager().getWbShell();
      if (shell != null) shell.hyperlink( new HyperlinkInfo(ord, event) );
    }
  }


//////////////////////////////////////////////////////////////////
// CellRenderer
//////////////////////////////////////////////////////////////////

  private class CellRenderer
    extends ComponentTableCellRenderer
  {

    public double getPreferredCellWidth(TableCellRenderer.Cell cell)
    {
      BComponent obj = (BComponent)cell.value;
      int linkCount = shortcuts.getLinks(obj).length;

      // The width is a margin on both sides plus one 20-pixel slot per link; a device with two
      // extensions has three links and asks for 4+60+4 = 68 pixels.
      return 4 + (linkCount*20) + 4;
    }

    public void paintCell(Graphics g, TableCellRenderer.Cell cell)
    {
      paintCellBackground(g, cell);

      // The icon array is built on the first paint of a row object and reused on later paints
      // while the row has as many links.
      BComponent obj = (BComponent)cell.value;
      BComponent[] links = shortcuts.getLinks(obj);
      BImage[] icons = (BImage[])shortcuts.iconCache.get(cell.value);
      if (icons == null || icons.length != links.length)
      {
        icons = shortcuts.getIcons(links);
        shortcuts.iconCache.put(cell.value, icons);
      }

      // Each icon is drawn at the same x offsets that cellDoubleClicked uses to find the clicked
      // icon, and a 16-pixel icon is centred vertically in the cell.
      for(int i=0; i<icons.length; i++)
        g.drawImage(icons[i], 4+(i*20), (cell.height-16.0)/2.0);
    }

    protected BComponentTable getComponentTable()
    {
      return shortcuts.getManager().getModel().getTable();
    }

    CellRenderer(Shortcuts shortcuts)
    {
      this.shortcuts = shortcuts;
    }

    final Shortcuts shortcuts;

  }

  protected BImage[] getIcons(BComponent[] items)
  {
    BImage[] icons = new BImage[items.length];
    // getLinks always returns at least the row object, so slot 0 exists and gets the
    // property-sheet icon rather than the component's own icon.
    icons[0] = view;
    for(int i=1; i<items.length; i++)
    {
      BImage icon = BImage.make(items[i].getIcon());
      // A component whose icon cannot be loaded falls back to the generic object icon.
      if (icon == null || icon.isNull())
      {
        icon = defaultIcon;
      }
      icons[i] = icon;
    }
    return icons;
  }

  protected BComponent[] getLinks(BComponent obj)
  {
    if (obj instanceof BDevice)
    {
      ArrayList childList = new ArrayList();
      BComponent[] children = obj.getChildComponents();
      for(int i=0; i<children.length; i++)
      {
        // Only device extensions and web servlets become shortcuts; other child components are
        // skipped.
        if (children[i] instanceof BDeviceExt)
          childList.add(children[i]);
        else if (children[i] instanceof BWebServlet)
          childList.add(children[i]);
      }

      BComponent[] result = (BComponent[])childList.toArray( new BComponent[childList.size()]);
      // One extra slot puts the device itself ahead of its children, which keep their child order.
      BComponent[] objectList = new BComponent[result.length+1];
      objectList[0] = obj;
      System.arraycopy(result, 0, objectList, 1, result.length);

      return objectList;
    }

    // Any non-device row gets only its own shortcut.
    return new BComponent[]{obj};
  }

//////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////

  {
    // The renderer and the icon cache are created per column instance, so each Shortcuts column
    // keeps its own cache.
    renderer = new CellRenderer(this);
    iconCache = new Hashtable();
  }

  public Shortcuts()
  {
    super("Shortcuts", 0);
  }

//////////////////////////////////////////////////////////////////
// Private Data
//////////////////////////////////////////////////////////////////

  TableCellRenderer renderer;

  Hashtable iconCache;

  final static BBrush bg = BBrush.makeSolid(BColor.white);


  final static BImage defaultIcon = BImage.make( "module://icons/x16/object.png");

  final static BImage view = BImage.make("module://icons/x16/views/propertySheet.png");

}
