// Stand-in for the host Workbench API (javax.baja.workbench.mgr): what a manager keeps while it
// shows other values.
package javax.baja.workbench.mgr;

public class MgrState
{
  protected void saveForType(BAbstractManager manager) {}

  protected void restoreForType(BAbstractManager manager) {}
}
