// Stand-in for the host framework API (javax.baja): something a poll scheduler polls.
package javax.baja.driver.util;

public interface BIPollable
{
}
