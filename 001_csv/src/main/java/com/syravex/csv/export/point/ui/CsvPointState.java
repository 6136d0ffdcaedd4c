/*
 * Keeps discovery state per manager type: on save it records the ORD of the device being viewed,
 * the learn table roots and the discovery job, and on restore it puts the roots and job back only
 * when the manager again views a device with the same ORD.
 */
package com.syravex.csv.export.point.ui;

import com.syravex.csv.export.point.BCsvPointDiscoveryJob;

import javax.baja.driver.ui.point.PointState;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Slot;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrLearn;

/**
 * The {@code CsvPointState} class saves the discovery job and the roots of
 * the learn table so that they are restored when the manager returns to
 * the same device.
 */
public class CsvPointState
	extends PointState
{
	//////////////////////////////////////////////////////////////////////
	// Fields
	//////////////////////////////////////////////////////////////////////
	
	BOrd savedOrd;
	Object[] roots;
	BCsvPointDiscoveryJob job;
	
	//////////////////////////////////////////////////////////////////////
	// Saving
	//////////////////////////////////////////////////////////////////////
	
	@Override
	protected void saveForType(BAbstractManager manager)
	{
		super.saveForType(manager);
		CsvPointLearn learn = asLearn(manager.getLearn());
		savedOrd = deviceOrd(manager.getCurrentValue().asComponent());
		roots = learn.getRoots();
		job = learn.getCsvJob();
	}
	
	@Override
	protected void restoreForType(BAbstractManager manager)
	{
		super.restoreForType(manager);
		BOrd currentOrd = deviceOrd(manager.getCurrentValue().asComponent());
		// Nothing is restored when no device ORD was saved, or when the current ORD differs, for
		// example after moving to another device.
		if ((savedOrd == null) ||
		    !savedOrd.equals(currentOrd))
		{
			return;
		}

		CsvPointLearn learn = asLearn(manager.getLearn());
		learn.setCsvJob(job);
		learn.updateRoots(roots);
	}
	
	private final BOrd deviceOrd(BComponent current)
	{
		// The device ORD comes from invoking the component's getDeviceOrd action; a component
		// without that slot yields null, which then blocks any restore.
		Slot getDeviceOrd = current.getSlot("getDeviceOrd");
		if (getDeviceOrd == null) return null;
		return (BOrd)current.invoke((Action)getDeviceOrd, null);
	}
	
	private final CsvPointLearn asLearn(MgrLearn learn)
	{
		return (CsvPointLearn)learn;
	}
}
