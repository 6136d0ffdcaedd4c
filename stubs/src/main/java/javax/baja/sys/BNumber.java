// Stand-in for the host framework API (javax.baja): a numeric simple.
package javax.baja.sys;

public abstract class BNumber extends BSimple implements BINumeric
{
  public double getNumeric() { return getDouble(); }

  public abstract double getDouble();

  public int getInt() { return (int)getDouble(); }

  public long getLong() { return (long)getDouble(); }

  public float getFloat() { return (float)getDouble(); }
}
