// Stand-in for the host Workbench API (javax.baja.ui): a widget with a drop-down list of items.
package javax.baja.ui;

import javax.baja.sys.Topic;
import javax.baja.ui.list.BList;

public abstract class BDropDown extends BWidget
{
  public static final Topic actionPerformed = newTopic(0, null);
  public static final Topic listActionPerformed = newTopic(0, null);
  public static final Topic valueModified = newTopic(0, null);

  public BList getList() { return list; }

  public Object getSelectedItem() { return list.getSelectedItem(); }

  public boolean isDropDownEnabled() { return dropDownEnabled; }
  public void setDropDownEnabled(boolean v) { dropDownEnabled = v; }

  private final BList list = new BList();
  private boolean dropDownEnabled = true;
}
