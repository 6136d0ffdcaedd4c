// Stand-in for the host Workbench API (javax.baja.workbench.mgr): the commands of a manager. What
// the commands' dialogs would ask is given as arguments; nothing is shown.
package javax.baja.workbench.mgr;

import java.util.Map;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;

public class MgrController
{
  public MgrController(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  public CommandArtifact doDiscover(Context cx) throws Exception { return null; }

  /** New: count new components of the type, named after it, added to the loaded component. */
  public CommandArtifact doNew(MgrTypeInfo type, int count, Context cx) throws Exception
  {
    for (int i = 0; i < count; i++)
      commit(new MgrEditRow(manager.getModel().newInstance(type), type.getType().getTypeName()), cx);
    return null;
  }

  /**
   * Add: each discovered item as a new component of the type chosen for it (null: the first one
   * the learn offers), filled by the learn's toRow. Items the learn offers no type for are skipped.
   */
  public CommandArtifact doAdd(Object[] items, MgrTypeInfo[] types, Context cx) throws Exception
  {
    MgrLearn learn = manager.getLearn();
    for (int i = 0; i < items.length; i++)
    {
      MgrTypeInfo[] offered = learn.toTypes(items[i]);
      if (offered == null) continue;
      MgrTypeInfo type = types != null && types[i] != null ? types[i] : offered[0];
      MgrEditRow row = new MgrEditRow(manager.getModel().newInstance(type), type.getType().getTypeName());
      learn.toRow(items[i], row);
      commit(row, cx);
    }
    return null;
  }

  public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col) {}

  private void commit(MgrEditRow row, Context cx)
  {
    for (Map.Entry<MgrColumn, BValue> e : row.cells.entrySet()) e.getKey().save(row, e.getValue(), cx);
    BComponent parent = manager.getCurrentValue().asComponent();
    String name = SlotPath.escape(row.getName());
    parent.add(parent.getSlot(name) == null ? name : name + "?", row.getTarget(), 0, null, cx);
    manager.getModel().load(parent);
  }

  private final BAbstractManager manager;
}
