// Stand-in for the host Workbench API (javax.baja.ui.pane): a multi-line text editor.
package javax.baja.ui.pane;

import javax.baja.ui.BWidget;

public class BTextEditorPane extends BWidget
{
  public BTextEditorPane(String text, int rows, int columns, boolean editable)
  {
    this.text = text;
  }

  public String getText() { return text; }

  public void setText(String text) { this.text = text; }

  private String text;
}
