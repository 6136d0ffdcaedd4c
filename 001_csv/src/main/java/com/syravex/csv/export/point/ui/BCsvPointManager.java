/*
 * Workbench point manager for CSV export points, built from four CSV-specific helpers: a
 * controller that starts discovery and routes shortcut clicks, a learn side that turns discovery
 * results into new points, a model for the columns and new types, and a state that keeps discovery
 * results between visits.
 */
package com.syravex.csv.export.point.ui;

import javax.baja.driver.ui.point.BPointManager;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;

public class BCsvPointManager
	extends BPointManager
{
	//////////////////////////////////////////////////////////////////////
	// Type
	//////////////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BCsvPointManager.class);
	
	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////

	@Override
	protected MgrController makeController()
	{
		return new CsvPointController(this);
	}
	
	@Override
	protected MgrLearn makeLearn()
	{
		return new CsvPointLearn(this);
	}
	
	@Override
	protected MgrModel makeModel()
	{
		return new CsvPointModel(this);
	}
	
	@Override
	protected MgrState makeState()
	{
		// The state takes no manager here; it receives the manager as an argument when saving and
		// restoring.
		return new CsvPointState();
	}
}
