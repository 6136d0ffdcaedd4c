// Stand-in for the host Workbench API (javax.baja.driver.ui.point): the state of a point manager.
package javax.baja.driver.ui.point;

import javax.baja.workbench.mgr.MgrState;

public class PointState extends MgrState
{
}
