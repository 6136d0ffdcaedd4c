/*
 * Edits a time range that is stored as a string. doLoadValue parses the value into a BCsvTimeRange
 * and builds a row of sub-editors: range type, a count drop-down, units, and a start/end pane.
 * doSaveValue copies each sub-editor's value back into that same range object and returns the
 * range's string form. The widgets are rebuilt on every load, and readonly reaches them only once
 * a load has created them. Changes in the type editor fire typeModified. Its handler shows the
 * start/end pane only for timeRange and the count and units only for current or previous, then
 * resizes any enclosing dialog.
 */
package com.syravex.csv.ui;

import com.syravex.csv.util.BCsvTimeRange;
import com.syravex.csv.util.BCsvTimeRangeType;

import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BCsvTimeRangeFE
    extends BWbFieldEditor
{

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public static final Action typeModified = newAction(0, null);



////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////
  
  public void typeModified()
  {
      // The framework routes this invoke to doTypeModified.
      invoke (typeModified, null, null);
  }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE;

  public Type getType() { return TYPE; }
  






  
  static
  {
    TYPE = Sys.loadType(BCsvTimeRangeFE.class);
  }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

    public void doTypeModified()
    {
        try
        {
            // Reads the type editor's current choice instead of the stored range, so visibility
            // follows unsaved edits. If the read or cast fails, visibility stays as it was and the
            // trace is printed.
            BCsvTimeRangeType type = (BCsvTimeRangeType)typeFE.saveValue();
            trPane.setVisible(type == BCsvTimeRangeType.timeRange);
            boolean unitsVisible = (type == BCsvTimeRangeType.current || type == BCsvTimeRangeType.previous);
            unitFE.setVisible(unitsVisible);
            numFE.setVisible(unitsVisible);
        
        // re-size any enclosing dialog to fit the changed content
            for (BWidget w = this; w != null; w = w.getParentWidget())
            {
                if (w instanceof BDialog)
                {
                    ((BDialog)w).setScreenSizeToPreferredSize();
                }
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    protected void doLoadValue(BObject value, Context cx) throws Exception
    {
        // The value is read through its string form, and the parsed range is kept so that
        // doSaveValue can update it later.
        range = BCsvTimeRange.make (value.toString(null));
        
        // Each sub-editor is chosen to match the type of its slot value. The values themselves are
        // loaded further down, after the layout exists.
        typeFE = BWbFieldEditor.makeFor(range.get (BCsvTimeRange.rangeType), null);
        unitFE = BWbFieldEditor.makeFor(range.get (BCsvTimeRange.units), null);
        startFE = BWbFieldEditor.makeFor(range.get (BCsvTimeRange.startTs), null);
        endFE = BWbFieldEditor.makeFor(range.get (BCsvTimeRange.endTs), null);

        numFE = new BTextDropDown(true);
        // Because the drop-down is editable, the stored count shows here even when it is not one
        // of the preset entries.
        numFE.setText(String.valueOf(range.getNum()));
        numFE.getEditor().setVisibleColumns (7);
        BList list = numFE.getList();
        // Preset counts only; any other whole number can still be typed.
        list.addItem("1");
        list.addItem("2");
        list.addItem("3");
        list.addItem("4");
        list.addItem("5");
        list.addItem("6");
        list.addItem("7");
        list.addItem("8");
        list.addItem("9");
        list.addItem("10");
        list.addItem("12");
        list.addItem("14");
        list.addItem("15");
        list.addItem("20");
        list.addItem("24");
        list.addItem("28");
        list.addItem("30");
        list.addItem("36");
        list.addItem("45");
        list.addItem("48");
        list.addItem("60");
        list.addItem("72");
        list.addItem("90");
        list.addItem("96");
        list.addItem("180");
        list.addItem("360");
        list.addItem("365");

        trPane = new BFlowPane (BHalign.left);
        trPane.add (null, new BLabel("Start"));
        trPane.add (null, startFE);
        trPane.add (null, new BLabel ("- End"));
        trPane.add (null, endFE);
        
        BFlowPane pane = new BFlowPane (BHalign.left);
        pane.add (null, typeFE);
        pane.add (null, numFE);
        pane.add (null, unitFE);
        pane.add (null, trPane);
        setContent (pane);

        typeFE.loadValue(range.get (BCsvTimeRange.rangeType), null);
        unitFE.loadValue(range.get (BCsvTimeRange.units), null);
        // Start and end get timeFacets, so they display a date but no time zone.
        startFE.loadValue(range.get (BCsvTimeRange.startTs), timeFacets);
        endFE.loadValue(range.get (BCsvTimeRange.endTs), timeFacets);
        
        // Called directly, before the links below exist, so that the first layout matches the
        // loaded type.
        doTypeModified ();
        
        // Type changes feed both setModified and typeModified, so the layout updates as a new type
        // is picked.
        linkTo (null, typeFE, BWbFieldEditor.pluginModified, setModified);
        linkTo (null, typeFE, BWbFieldEditor.actionPerformed, setModified);
        linkTo (null, typeFE, BWbFieldEditor.pluginModified, typeModified);
        linkTo (null, typeFE, BWbFieldEditor.actionPerformed, typeModified);
        linkTo (null, unitFE, BWbFieldEditor.pluginModified, setModified);
        linkTo (null, unitFE, BWbFieldEditor.actionPerformed, setModified);
        linkTo (null, startFE, BWbFieldEditor.pluginModified, setModified);
        linkTo (null, startFE, BWbFieldEditor.actionPerformed, setModified);
        linkTo (null, endFE, BWbFieldEditor.pluginModified, setModified);
        linkTo (null, endFE, BWbFieldEditor.actionPerformed, setModified);
        linkTo (null, numFE, BTextDropDown.valueModified, setModified);
        linkTo (null, numFE, BTextDropDown.actionPerformed, setModified);
    }


    protected BObject doSaveValue(BObject value, Context cx) throws Exception
    {
        // Writes into the range kept from the last load, so a doLoadValue must have run first.
        range.set (BCsvTimeRange.rangeType, (BValue)typeFE.saveValue());
        range.set (BCsvTimeRange.units, (BValue)unitFE.saveValue());
        range.set (BCsvTimeRange.startTs, (BValue)startFE.saveValue());
        range.set (BCsvTimeRange.endTs, (BValue)endFE.saveValue());

        try
        {
            // Empty text keeps the range's previous count. Non-numeric text prints a trace and
            // also keeps it, so the save still succeeds.
            String numStr = numFE.getText();
            if (!numStr.equals(""))
                range.setNum(Integer.parseInt(numStr));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return BString.make (range.toString(null));
    }


    protected void doSetReadonly(boolean readonly) 
    {
        
        // Before the first load the sub-editors do not exist yet, so a readonly change made then
        // is not applied to them.
        if (typeFE != null)
        {
            typeFE.setReadonly(readonly);
            unitFE.setReadonly(readonly);
            numFE.setEnabled(!readonly);
            startFE.setReadonly(readonly);
            endFE.setReadonly(readonly);
        }
    }

    
    private static final BFacets makeTimeFacets()
    {
        // The nested make adds showTimeZone false on top of showDate true.
        return BFacets.make (BFacets.make("showDate", BBoolean.TRUE), 
                             "showTimeZone", BBoolean.FALSE);
    }
 
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

    private BCsvTimeRange range;
    private BFlowPane trPane;
    private BWbFieldEditor  typeFE;
    private BWbFieldEditor  unitFE;
    private BTextDropDown numFE; // num drop down  
    private BWbFieldEditor  startFE;
    private BWbFieldEditor  endFE;
    private static BFacets timeFacets = makeTimeFacets();
  
}
