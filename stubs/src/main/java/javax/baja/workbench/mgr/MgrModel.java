// Stand-in for the host Workbench API (javax.baja.workbench.mgr): the rows (children of the loaded
// component of the include types), the columns and the new types of a manager.
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;
import javax.baja.workbench.component.table.BComponentTable;

public abstract class MgrModel
{
  protected MgrModel(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  public Type[] getIncludeTypes() { return new Type[] { BComponent.TYPE }; }

  public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[0]; }

  public int getSubscribeDepth() { return 1; }

  public BComponent newInstance(MgrTypeInfo type) throws Exception { return type.newInstance(); }

  protected abstract MgrColumn[] makeColumns();

  public MgrColumn[] getColumns()
  {
    if (columns == null) columns = MgrColumn.of(manager, makeColumns());
    return columns;
  }

  public BComponentTable getTable() { return manager.table; }

  public BComponent[] getRows() { return rows; }

  public void load(BComponent target)
  {
    List<BComponent> out = new ArrayList<>();
    for (BComponent c : target.getChildComponents())
      for (Type t : getIncludeTypes())
        if (c.getType().is(t)) { out.add(c); break; }
    rows = out.toArray(new BComponent[0]);
  }

  private final BAbstractManager manager;
  private MgrColumn[] columns;
  private BComponent[] rows = new BComponent[0];
}
