// Stand-in for the host Workbench API (javax.baja.workbench.view): a view of a value.
package javax.baja.workbench.view;

import javax.baja.workbench.BWbEditor;

public class BWbView extends BWbEditor
{
}
