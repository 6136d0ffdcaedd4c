// Stand-in for the host Workbench API (javax.baja.driver.ui.device): the commands of a device
// manager.
package javax.baja.driver.ui.device;

import javax.baja.workbench.mgr.MgrController;

public class DeviceController extends MgrController
{
  public DeviceController(BDeviceManager manager) { super(manager); }
}
