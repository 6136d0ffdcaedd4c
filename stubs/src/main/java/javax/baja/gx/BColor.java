// Stand-in for the host Workbench API (javax.baja.gx): a colour.
package javax.baja.gx;

import javax.baja.sys.BSimple;

public final class BColor extends BSimple
{
  public static final BColor white = new BColor("#FFFFFF");

  private BColor(String s) { this.s = s; }

  public String encodeToString() { return s; }

  private final String s;
}
