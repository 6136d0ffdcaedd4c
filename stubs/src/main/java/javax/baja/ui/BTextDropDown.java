// Stand-in for the host Workbench API (javax.baja.ui): a text field with a drop-down of choices.
package javax.baja.ui;

public class BTextDropDown extends BDropDown
{
  public BTextDropDown(boolean editable) { editor = new BTextField("", 20, editable); }

  public BTextField getEditor() { return editor; }

  public String getText() { return editor.getText(); }

  public void setText(String text) { editor.setText(text); }

  private final BTextField editor;
}
