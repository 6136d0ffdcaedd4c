// Stand-in for the host framework API (javax.baja): an object with a status.
package javax.baja.status;

public interface BIStatus
{
  BStatus getStatus();
}
