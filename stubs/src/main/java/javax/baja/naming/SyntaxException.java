// Stand-in for the host framework API (javax.baja): an ord that does not parse.
package javax.baja.naming;

public class SyntaxException extends RuntimeException
{
  public SyntaxException(String msg) { super(msg); }
}
