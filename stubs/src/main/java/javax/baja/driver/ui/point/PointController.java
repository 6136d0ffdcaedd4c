// Stand-in for the host Workbench API (javax.baja.driver.ui.point): the commands of a point
// manager, with its New Folder command.
package javax.baja.driver.ui.point;

import javax.baja.ui.Command;
import javax.baja.workbench.mgr.MgrController;

public class PointController extends MgrController
{
  public PointController(BPointManager manager) { super(manager); }

  public final Command newFolder = new Command("New Folder", 1);
}
