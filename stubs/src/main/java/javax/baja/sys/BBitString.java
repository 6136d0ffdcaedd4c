// Stand-in for the host framework API (javax.baja): the base of values made of flag bits.
package javax.baja.sys;

public abstract class BBitString extends BSimple
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBitString.class);
}
