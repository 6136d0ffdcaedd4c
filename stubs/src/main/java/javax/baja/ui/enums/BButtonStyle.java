// Stand-in for the host Workbench API (javax.baja.ui.enums): how a button is drawn.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;

public final class BButtonStyle extends BFrozenEnum
{
  public static final BButtonStyle normal = new BButtonStyle(0);
  public static final BButtonStyle toolBar = new BButtonStyle(1);

  private BButtonStyle(int ordinal) { super(ordinal); }
}
