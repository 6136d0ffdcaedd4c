// Stand-in for the host framework API (javax.baja): a unit of measure, by name and symbol.
package javax.baja.units;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUnit extends BSimple
{
  public static final BUnit NULL = new BUnit("null", "");
  public static final BUnit DEFAULT = NULL;

  public static BUnit getUnit(String name)
  {
    switch (name)
    {
      case "millisecond": return new BUnit(name, "ms");
      case "second": return new BUnit(name, "s");
      case "minute": return new BUnit(name, "min");
      case "hour": return new BUnit(name, "h");
      // Any other name gives a new unit whose symbol is the name itself; the real getUnit looks
      // the name up in the unit database and throws for an unknown one.
      default: return new BUnit(name, name);
    }
  }

  private BUnit(String name, String symbol) { this.name = name; this.symbol = symbol; }

  public String getUnitName() { return name; }

  public String getSymbol() { return symbol; }

  public boolean isNull() { return this == NULL || name.equals("null"); }

  public String encodeToString() { return name; }

  public boolean equals(Object o) { return o instanceof BUnit && ((BUnit)o).name.equals(name); }

  public int hashCode() { return name.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUnit.class);

  private final String name, symbol;
}
