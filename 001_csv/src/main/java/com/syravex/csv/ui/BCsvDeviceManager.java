/*
 * Workbench device manager for the csv driver. The framework builds its controller and its model
 * through the two factory methods, and each factory passes this manager to the object it creates,
 * so the controller and model can reach their view.
 */
package com.syravex.csv.ui;

import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;

public class BCsvDeviceManager
    extends BDeviceManager
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE;

  public Type getType() { return TYPE; }

  
  static
  {
    TYPE = Sys.loadType(BCsvDeviceManager.class);
  }

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

    protected final MgrController makeController() {return new CsvController(this);}
    protected final MgrModel makeModel() {return new CsvModel(this);}
    
}
