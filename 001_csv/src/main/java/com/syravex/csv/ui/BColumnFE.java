/*
 * Edits a column reference as text in an editable drop-down, whose list holds column names taken
 * from the enclosing csv import device. Loading unescapes the stored string into the text box and
 * then refills the list through load(). load() walks up the component tree to the device and asks
 * it for names matching getColumnType(). Subclasses override getColumnType() to filter on another
 * column type. Saving slot-path escapes the text again, so a name with special characters is
 * stored in a different form from how it is shown.
 */
package com.syravex.csv.ui;

import com.syravex.csv.BCsvImportDevice;
import com.syravex.csv.column.BCsvStringColumn;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.list.BList;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BColumnFE
    extends BWbFieldEditor
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE;

  public Type getType() { return TYPE; }

  
  static
  {
    TYPE = Sys.loadType(BColumnFE.class);
  }


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    protected void doLoadValue(BObject value, Context cx)
    {
        String v = value.toString(cx);
        // An empty stored value leaves the selector's current text in place.
        if (!v.equals(""))
            selector.setText(SlotPath.unescape(v));
        
        BList list = selector.getList();
        
        // Cleared first so that reloading does not append the same names a second time.
        list.removeAllItems();
        
        try
        {
            // Any failure while finding the device or reading its names is swallowed, which leaves
            // the list empty while free typing still works.
            Object[] columns = load(cx);
            for (int i=0; i<columns.length; i++)
                list.addItem(columns[i].toString());
        }
        catch (Exception e)
        {
        }        
        
        // Linked on the first load only.
        if (getLinks(setModified).length == 0)
        {
            // Both typing and picking an entry from the list mark the editor modified.
            linkTo(selector, BTextDropDown.valueModified, setModified);
            linkTo(selector, BTextDropDown.actionPerformed, setModified);
        }
    }


    protected BObject doSaveValue(BObject value, Context cx)
    {
        String t = selector.getText();
        
        // Null or empty text saves as the default string rather than as an escaped empty name.
        if (t == null || t.equals(""))
            return BString.DEFAULT;
        else
            return BString.make(SlotPath.escape(selector.getText()));
    }
    

    protected void doSetReadonly(boolean readonly)
    {
        selector.getEditor().setEditable(!readonly);
        selector.setDropDownEnabled(!readonly);
    }


     protected Object[] load(Context cx)
    {
        // walk up from the active component to the owning csv device
        BComplex c = getWbShell().getActiveOrd().resolve(this).getComponent();
        while (!(c instanceof BCsvImportDevice))
        {
            // Reaching the root without meeting a device yields an empty array, so the list stays
            // empty.
            if (c == null)
                return new String[0];
            c = c.getParent();
        }
        
        // Only the BString children of the returned names component become list entries.
        return ((BCsvImportDevice)c).getColumnNames(getColumnType()).getChildren(BString.class);
    }


    
    protected BTypeSpec getColumnType() {
        // By default the list is filtered to string columns.
        return BCsvStringColumn.TYPE.getTypeSpec();
    }
    
    private final void initSelector()
    {
        selector= new BTextDropDown(true);
    }
    
    public BColumnFE()
    {
        initSelector();
        setContent(selector);
    }
    
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
    
    private BTextDropDown selector;
    
}
