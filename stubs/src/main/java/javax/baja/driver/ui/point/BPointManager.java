// Stand-in for the host Workbench API (javax.baja.driver.ui.point): the manager of a device's
// points.
package javax.baja.driver.ui.point;

import javax.baja.workbench.mgr.BAbstractManager;

public abstract class BPointManager extends BAbstractManager
{
}
