/*
 * Defines what the CSV device manager shows and can create: its table lists only CSV devices and
 * CSV device folders, its new-type choices are six import and export device types, and each row
 * shows name, type, enabled flag, a shortcuts column and fault cause.
 */
package com.syravex.csv.ui;

import com.syravex.csv.BCsvDevice;
import com.syravex.csv.BCsvDeviceFolder;
import com.syravex.csv.BCsvFileImport;
import com.syravex.csv.BCsvUrlImport;
import com.syravex.csv.BFixedLengthFileImport;
import com.syravex.csv.BFixedLengthUrlImport;
import com.syravex.csv.export.history.BCsvHistoryExport;
import com.syravex.csv.export.point.BCsvPointExport;

import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * CsvModel provides modeling for a csv device manager.
 *
 */
public class CsvModel
    extends DeviceModel
{
  /**
   * Match {@link BCsvDevice} and {@link BCsvDeviceFolder}
   */
  public Type[] getIncludeTypes()
  {
    // Components of any other type under the manager are left out of the table.
    return new Type[] {BCsvDevice.TYPE, BCsvDeviceFolder.TYPE};
  }
  
  /**
   * Return the new types that this model supports.
   */
  public MgrTypeInfo[] getNewTypes()
  {
    return new MgrTypeInfo[]
    {
      MgrTypeInfo.make(BCsvFileImport.TYPE),
      MgrTypeInfo.make(BCsvUrlImport.TYPE),
      MgrTypeInfo.make(BCsvPointExport.TYPE),
      MgrTypeInfo.make(BCsvHistoryExport.TYPE),
      MgrTypeInfo.make(BFixedLengthFileImport.TYPE),
      MgrTypeInfo.make(BFixedLengthUrlImport.TYPE)
    };
  }
  
  protected MgrColumn[] makeColumns()
  {
    // The Shortcuts column sits between the enabled and fault-cause properties, and CsvController
    // forwards double clicks in that column to Shortcuts.
    return new MgrColumn[]
    {
      new MgrColumn.Name(),
      new MgrColumn.Type(),
      new MgrColumn.Prop(BCsvDevice.enabled, 3),
      new Shortcuts(),
      new MgrColumn.Prop(BCsvDevice.faultCause)
    };
  }
  

  /**
   * Constructor.
   * @param manager a <code>BCsvDeviceManager</code> value
   */
  public CsvModel(BCsvDeviceManager manager)
  {
    super(manager);
  }
}
