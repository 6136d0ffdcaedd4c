// Stand-in for the host framework API (javax.baja): a complex with frozen slots only.
package javax.baja.sys;

public abstract class BStruct extends BComplex
{
}
