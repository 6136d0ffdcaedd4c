// Stand-in for the host framework API (javax.baja): the pending result of a posted action.
package javax.baja.util;

public interface IFuture
{
  Object get() throws Exception;
}
