// Stand-in for the host framework API (javax.baja): a value that reads as a boolean.
package javax.baja.sys;

public interface BIBoolean
{
  boolean getBoolean();
}
