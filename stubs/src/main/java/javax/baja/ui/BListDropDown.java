// Stand-in for the host Workbench API (javax.baja.ui): a drop-down that selects one list item.
package javax.baja.ui;

public class BListDropDown extends BDropDown
{
  public BListDropDown() {}
}
