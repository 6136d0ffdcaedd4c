// Stand-in for the host Workbench API (javax.baja.workbench.mgr): a component being created, with
// its name and the cell values that its columns save into it.
package javax.baja.workbench.mgr;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;

public class MgrEditRow
{
  public MgrEditRow(BComponent target, String name) { this.target = target; this.name = name; }

  public BComponent getTarget() { return target; }

  public String getName() { return name; }

  public void setName(String name) { this.name = name; }

  public BValue getCell(MgrColumn column) { return cells.get(column); }

  public void setCell(MgrColumn column, BValue value) { cells.put(column, value); }

  private final BComponent target;
  private String name;
  final Map<MgrColumn, BValue> cells = new LinkedHashMap<>();
}
