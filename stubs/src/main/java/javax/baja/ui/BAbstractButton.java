// Stand-in for the host Workbench API (javax.baja.ui): a button; a press fires actionPerformed.
package javax.baja.ui;

import javax.baja.gx.BBrush;
import javax.baja.sys.Topic;
import javax.baja.ui.enums.BButtonStyle;

public abstract class BAbstractButton extends BWidget
{
  public static final Topic actionPerformed = newTopic(0, null);

  /** How the button is drawn: nothing is drawn in the stand-in. */
  public void setButtonStyle(BButtonStyle style) {}

  public void setBackground(BBrush background) {}
}
