// Stand-in for the host Workbench API (javax.baja.workbench.fieldeditor): the editor of one value.
package javax.baja.workbench.fieldeditor;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.workbench.BWbEditor;

public class BWbFieldEditor extends BWbEditor
{
  /**
   * The editor for a value: the type named by the "fieldEditor" facet of the context, else a plain
   * editor that holds the value.
   */
  public static BWbFieldEditor makeFor(BObject value, Context cx)
  {
    BObject fe = cx == null ? null : cx.getFacet("fieldEditor");
    if (fe != null) return (BWbFieldEditor)Sys.getType(fe.toString()).getInstance();
    return new BWbFieldEditor();
  }
}
