// Stand-in for the host Workbench API (javax.baja.gx): a fill of a solid colour or an image.
package javax.baja.gx;

import javax.baja.sys.BSimple;

public final class BBrush extends BSimple
{
  public static BBrush makeSolid(BColor color) { return new BBrush(color.encodeToString()); }

  public static BBrush makeImage(BImage image) { return new BBrush("image(" + image.encodeToString() + ")"); }

  private BBrush(String s) { this.s = s; }

  public String encodeToString() { return s; }

  private final String s;
}
