// Stand-in for the host framework API (javax.baja): an ord that names nothing.
package javax.baja.naming;

public class UnresolvedException extends RuntimeException
{
  public UnresolvedException(String msg) { super(msg); }
  public UnresolvedException(String msg, Throwable cause) { super(msg, cause); }
}
