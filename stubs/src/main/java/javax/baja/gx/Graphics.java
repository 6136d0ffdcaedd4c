// Stand-in for the host Workbench API (javax.baja.gx): what cell renderers paint on (nothing is
// painted in the stand-in).
package javax.baja.gx;

public interface Graphics
{
  void drawImage(BImage image, double x, double y);
}
