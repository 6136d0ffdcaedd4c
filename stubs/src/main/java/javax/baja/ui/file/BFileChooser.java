// Stand-in for the host Workbench API (javax.baja.ui.file): a file chooser. Nothing is shown: the
// chooser answers at once with the ord it starts at, as if that were chosen.
package javax.baja.ui.file;

import javax.baja.naming.BOrd;
import javax.baja.ui.BWidget;

public class BFileChooser
{
  public static BFileChooser makeOpen(BWidget owner) { return new BFileChooser(); }

  protected BFileChooser() {}

  public void setCurrentDirectory(BOrd ord) { current = ord; }

  public BOrd show() { return current; }

  private BOrd current;
}
