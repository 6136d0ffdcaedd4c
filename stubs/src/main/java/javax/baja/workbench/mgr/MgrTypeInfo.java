// Stand-in for the host Workbench API (javax.baja.workbench.mgr): a type that a manager can create.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

public class MgrTypeInfo
{
  public static MgrTypeInfo make(Type type) { return new MgrTypeInfo(type); }

  private MgrTypeInfo(Type type) { this.type = type; }

  public Type getType() { return type; }

  public BComponent newInstance() throws Exception { return (BComponent)type.getInstance(); }

  private final Type type;
}
