// Stand-in for the host Workbench API (javax.baja.ui): a one-line text field.
package javax.baja.ui;

import javax.baja.sys.Topic;

public class BTextField extends BWidget
{
  public static final Topic actionPerformed = newTopic(0, null);
  public static final Topic textModified = newTopic(0, null);

  public BTextField(String text, int visibleColumns) { this(text, visibleColumns, true); }

  public BTextField(String text, int visibleColumns, boolean editable)
  {
    this.text = text;
    this.editable = editable;
  }

  public String getText() { return text; }
  public void setText(String text) { this.text = text; }
  public boolean isEditable() { return editable; }
  public void setEditable(boolean editable) { this.editable = editable; }
  /** The width in characters: nothing is laid out in the stand-in. */
  public void setVisibleColumns(int columns) {}

  private String text;
  private boolean editable;
}
