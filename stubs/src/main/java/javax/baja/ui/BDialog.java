// Stand-in for the host Workbench API (javax.baja.ui): a dialog. Nothing is shown: a dialog that
// is opened answers at once with 1 (OK), its content as the caller left it.
package javax.baja.ui;

public class BDialog extends BWidget
{
  public static int open(BWidget owner, String title, Object content, int buttons) { return 1; }

  public void setScreenSizeToPreferredSize() {}
}
