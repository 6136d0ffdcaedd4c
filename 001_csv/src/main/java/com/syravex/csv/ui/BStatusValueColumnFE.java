package com.syravex.csv.ui;

import com.syravex.csv.BCsvImportDevice;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.list.BList;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * <code>BStatusValueColumnFE</code> is the field editor
 * for status value column properties.
 *
 */
public class BStatusValueColumnFE
    extends BWbFieldEditor
{

////////////////////////////////////////////////////////////////
// Type Info
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusValueColumnFE.class);

////////////////////////////////////////////////////////////////
// AbstractFieldEditor
////////////////////////////////////////////////////////////////

  /**
   * Load the value and the list of status column names.
   */
  protected void doLoadValue(final BObject obj, Context cx)
  {
    // An empty stored value clears the text; otherwise the stored slot-path-escaped name is
    // shown unescaped.
    String path = obj.toString(cx);
    if (!path.equals(""))
      selector.setText(SlotPath.unescape(path));
    else
      selector.setText("");

    // Choices are rebuilt on every load so they follow the device's current status column names.
    BList list = selector.getList();
    list.removeAllItems();

    // If the lookup fails, the list stays empty but the text is kept, so a name can still be
    // typed.
    try
    {
      Object[] items = load(cx);
      for(int i = 0; i < items.length; i++)
        list.addItem(items[i].toString());
    }
    catch(Exception err)
    {
    }
  }

  /**
   * Save the selected value.
   */
  protected BObject doSaveValue(BObject obj, Context context)
  {
    String text = selector.getText();
    // Empty text is saved as the default string rather than as an escaped empty name.
    if ((text == null) || (text.equals("")))
      return BString.DEFAULT;

    // Escaped so that doLoadValue can unescape it on the next load.
    return BString.make(SlotPath.escape(selector.getText()));
  }

  /**
   * ReadOnly
   */
  protected void doSetReadonly(boolean b)
  {
    selector.getEditor().setEditable(!b);
    selector.setDropDownEnabled(!b);
  }

//////////////////////////////////////////////////////////////////
// Implementation
//////////////////////////////////////////////////////////////////

  /**
   * Load
   *
   * @param cx a <code>Context</code> value
   * @return an <code>Object[]</code> value
   */
  protected Object[] load(Context cx)
  {
    // try to get the workbench shell
    BWbShell shell = BWbShell.getWbShell(this);
    if (shell == null) return new String[0];

    // walk up the parents of the active ord until we find the import device
    BComplex resolved = shell.getActiveOrd().resolve(this).getComponent();
    // Stops at the nearest import device above the active ord; running out of parents yields no
    // names.
    while (!(resolved instanceof BCsvImportDevice))
    {
      if (resolved == null) return new String[0];
      resolved = resolved.getParent();
    }
    // get the status column names
    return ((BCsvImportDevice)resolved).getStatusColumnNames().getChildren(BString.class);
  }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  private void initSelector()
  {
    selector = new BTextDropDown(true);
  }
  
  private BTextDropDown selector;
  
  public BStatusValueColumnFE()
  {
    initSelector();
    setContent(selector);
    // Edits in the drop down mark this editor modified, and its actions are forwarded.
    this.linkTo("la", selector, BTextDropDown.valueModified, this.setModified);
    this.linkTo("lb", selector, BTextDropDown.actionPerformed, this.actionPerformed);
  }
}
