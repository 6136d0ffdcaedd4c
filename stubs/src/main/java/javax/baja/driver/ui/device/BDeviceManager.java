// Stand-in for the host Workbench API (javax.baja.driver.ui.device): the manager of a network's
// devices.
package javax.baja.driver.ui.device;

import javax.baja.workbench.mgr.BAbstractManager;

public abstract class BDeviceManager extends BAbstractManager
{
}
