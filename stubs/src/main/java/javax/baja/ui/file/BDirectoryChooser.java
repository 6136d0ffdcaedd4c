// Stand-in for the host Workbench API (javax.baja.ui.file): a directory chooser, answering as the
// file chooser does.
package javax.baja.ui.file;

import javax.baja.ui.BWidget;

public class BDirectoryChooser extends BFileChooser
{
  public static BDirectoryChooser make(BWidget owner) { return new BDirectoryChooser(); }
}
