/*
 * Adds a manager column that draws a row of icons for each point and opens a link when one is
 * double-clicked. getLinks and getIcons are the two hooks: here each row gets one link, its
 * component's absolute ORD, shown with the property sheet icon. The renderer lays icons out in 20
 * pixel slots after a 4 pixel margin, and cellDoubleClicked maps a click back to a slot using the
 * same numbers.
 */
package com.syravex.csv.export.point.ui;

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
	public Shortcuts() { super("Shortcuts", 0); initFields(); }
	
	////////////////////////////////////////////////////////////////
	// MgrColumn
	////////////////////////////////////////////////////////////////
	
	@Override
	public Object get(Object row)
	{
		// Row objects are the point components themselves, so the cell value is the component that
		// the renderer and the click handling work on.
		return (BComponent)row;
	}
	
	@Override
	public TableCellRenderer getCellRenderer()
	{
		return renderer;
	}
	
	////////////////////////////////////////////////////////////////
	// Behavior
	////////////////////////////////////////////////////////////////
	
	protected BOrd[] getLinks(BComponent comp)
	{
		return new BOrd[] { comp.getAbsoluteOrd() };
	}
	
	protected BImage[] getIcons(BOrd[] links)
	{
		return new BImage[] { BImage.make(BIcon.std("views/propertySheet.png")) };
	}
	
	void cellDoubleClicked(BMgrTable table, BMouseEvent ev, int row, int col)
	{
		RectGeom r = table.getCellBounds(row, col);
		BOrd[] links = getLinks(table.getComponentAt(row));
		// Each icon is 20 pixels wide after a 4 pixel margin
		int index = ((int)(ev.getX() - r.x) - 4) / 20;
		// Example: a click 30 pixels into the cell gives (30 - 4) / 20 = 1, past the single link,
		// so it is ignored; a click at 10 pixels gives index 0.
		if (index < 0 || index >= links.length) return;
		BOrd link = links[index];
		if (link != null)
		{
			BWbShell shell = table.getManager().getWbShell();
			if (shell != null)
				shell.hyperlink(new HyperlinkInfo(link, ev));
		}
	}
	
	private final void initFields() { renderer = new CellRenderer(); iconCache = new Hashtable(); }
	
	////////////////////////////////////////////////////////////////
	// Renderer
	////////////////////////////////////////////////////////////////
	
	private class CellRenderer
		extends ComponentTableCellRenderer
	{
		@Override
		public double getPreferredCellWidth(Cell cell)
		{
			// With one link the width is 4 + 20 + 4 = 28 pixels.
			return 4 + getLinks((BComponent)cell.value).length * 20 + 4;
		}
		
		@Override
		public void paintCell(Graphics g, Cell cell)
		{
			paintCellBackground(g, cell);
			// Icons are built once per row component and then reused from this cache.
			BImage[] icons = (BImage[])iconCache.get(cell.value);
			if (icons == null)
			{
				BOrd[] links = getLinks((BComponent)cell.value);
				icons = getIcons(links);
				iconCache.put(cell.value, icons);
			}
			// Icons are centred as if 16 pixels tall; in a 20 pixel tall cell each is drawn at y =
			// 2.
			for(int i = 0; i < icons.length; i++)
				g.drawImage(icons[i], 4 + i * 20, (cell.height - 16) / 2.0);
		}
		
		@Override
		protected BComponentTable getComponentTable()
		{
	    return getManager().getModel().getTable();
		}
	}
	
	////////////////////////////////////////////////////////////////
	// Fields
	////////////////////////////////////////////////////////////////
	
	TableCellRenderer renderer;
	Hashtable iconCache;
}
