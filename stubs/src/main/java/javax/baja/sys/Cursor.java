// Stand-in for the host framework API (javax.baja): an iteration over objects.
package javax.baja.sys;

public interface Cursor
{
  boolean next();

  BObject get();

  default void close() {}
}
