// Stand-in for the host Workbench API (javax.baja.ui.event): a mouse event at a point of a widget.
package javax.baja.ui.event;

public class BMouseEvent
{
  public BMouseEvent(double x, double y) { this.x = x; this.y = y; }

  public double getX() { return x; }

  final double x, y;
}
