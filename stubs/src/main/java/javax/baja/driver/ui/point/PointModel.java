// Stand-in for the host Workbench API (javax.baja.driver.ui.point): the model of a point manager.
// A new point gets the proxy extension type of the point device extension it is made under.
package javax.baja.driver.ui.point;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BPointFolder;
import javax.baja.driver.point.BProxyExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public abstract class PointModel extends MgrModel
{
  protected PointModel(BPointManager manager) { super(manager); }

  public BComponent newInstance(MgrTypeInfo type) throws Exception
  {
    BComponent c = super.newInstance(type);
    BObject cv = getManager().getCurrentValue();
    BPointDeviceExt ext = cv instanceof BPointFolder ? ((BPointFolder)cv).getDeviceExt() : (BPointDeviceExt)cv;
    if (c instanceof BControlPoint) ((BControlPoint)c).setProxyExt((BProxyExt)ext.getProxyExtType().getInstance());
    return c;
  }
}
