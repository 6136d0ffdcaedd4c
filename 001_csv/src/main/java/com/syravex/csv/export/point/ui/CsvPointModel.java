/*
 * Defines the database table of the CSV point manager: the four writable point types offered for
 * new points and the columns shown for each point, including the shortcuts column.
 */
package com.syravex.csv.export.point.ui;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringWritable;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class CsvPointModel
	extends PointModel
{
	public CsvPointModel(BCsvPointManager m) { super(m); }
	
	
	@Override
	public MgrTypeInfo[] getNewTypes()
	{
		return new MgrTypeInfo[]
		{
		  MgrTypeInfo.make(BNumericWritable.TYPE),
		  MgrTypeInfo.make(BBooleanWritable.TYPE),
		  MgrTypeInfo.make(BStringWritable.TYPE),
		  MgrTypeInfo.make(BEnumWritable.TYPE)
		};
	}

	@Override
	protected MgrColumn[] makeColumns()
	{
		// The toString column header comes from the lexicon of BComponent's module under the key
		// toString.
		String toString = Lexicon.make(BComponent.class).getText("toString");
		return new MgrColumn[]
		{
			new MgrColumn.Name(),
			new MgrColumn.Type(),
			new MgrColumn.ToString(toString, 0),
			new Shortcuts(),
			facets = new MgrColumn.PropPath(new Property[] { BControlPoint.facets }, 3),
			deviceFacets = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.deviceFacets }, 3)
		};
	}
	
	//////////////////////////////////////////////////////////////////////
	// Fields
	//////////////////////////////////////////////////////////////////////
	
	MgrColumn facets;
	/**
	 * Both column fields are assigned only inside makeColumns, and CsvPointLearn.toRow writes
	 * discovered facets through them, so they stay null until the columns have been built.
	 */
	MgrColumn deviceFacets;
}
