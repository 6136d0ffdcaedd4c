// Stand-in for the host framework API (javax.baja): a component found by Sys.getService.
package javax.baja.sys;

public interface BIService
{
  Type[] getServiceTypes();

  void serviceStarted();

  void serviceStopped();
}
