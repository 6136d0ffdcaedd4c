// Stand-in for the host framework API (javax.baja): a value that reads as a number.
package javax.baja.sys;

public interface BINumeric
{
  double getNumeric();
}
