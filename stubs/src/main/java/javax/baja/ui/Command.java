// Stand-in for the host Workbench API (javax.baja.ui): a command of a view, with its flags.
package javax.baja.ui;

public class Command
{
  public Command(String label, int flags) { this.label = label; this.flags = flags; }

  public int getFlags() { return flags; }

  public void setFlags(int flags) { this.flags = flags; }

  final String label;
  private int flags;
}
