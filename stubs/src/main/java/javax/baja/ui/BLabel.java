// Stand-in for the host Workbench API (javax.baja.ui): a text label.
package javax.baja.ui;

public class BLabel extends BWidget
{
  public BLabel(String text) { this.text = text; }

  public String getText() { return text; }

  private final String text;
}
