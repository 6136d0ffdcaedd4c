// Stand-in for the host Workbench API (javax.baja.ui): a push button with an image and a text.
package javax.baja.ui;

import javax.baja.gx.BImage;

public class BButton extends BAbstractButton
{
  public BButton(BImage image) { this(image, ""); }

  public BButton(BImage image, String text) { this.text = text; }

  public String getText() { return text; }

  private final String text;
}
