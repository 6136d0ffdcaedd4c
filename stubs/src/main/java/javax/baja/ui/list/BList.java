// Stand-in for the host Workbench API (javax.baja.ui.list): a list of items with a selection.
package javax.baja.ui.list;

import java.util.ArrayList;
import java.util.List;

import javax.baja.ui.BWidget;

public class BList extends BWidget
{
  public BList() {}

  public void addItem(Object item) { items.add(item); }

  public void insertItem(int index, Object item) { items.add(index, item); }

  public void removeAllItems() { items.clear(); selected = -1; }

  public Object[] getItems() { return items.toArray(); }

  public int getSelectedIndex() { return selected; }

  public void setSelectedIndex(int index) { selected = index; }

  public Object getSelectedItem() { return selected < 0 || selected >= items.size() ? null : items.get(selected); }

  /** Whether more than one item can be selected: the stand-in selects one. */
  public void setMultipleSelection(boolean multiple) {}

  private final List<Object> items = new ArrayList<>();
  private int selected = -1;
}
