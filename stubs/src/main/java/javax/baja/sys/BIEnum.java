// Stand-in for the host framework API (javax.baja): a value that reads as an enum.
package javax.baja.sys;

public interface BIEnum
{
  BEnum getEnum();
}
