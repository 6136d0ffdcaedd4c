/*
 * Edits a file reference stored as a BFormat, using a text field and a find button. The
 * constructor links the button to the buttonPressed action. Its handler, doButtonPressed, resolves
 * the typed text, made relative to the active ord when a shell is present, to pick the start
 * folder of an open-file chooser. The chosen ord's text then goes through scrub() to drop host
 * prefixes before it is written back into the field. Loading copies the format text into the
 * field, saving wraps the field's text in a new BFormat, and readonly disables both the field and
 * the button.
 */
package com.syravex.csv.ui;

import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.util.BFormat;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BCsvFormatFE
    extends BWbFieldEditor
{
    public BCsvFormatFE()
    {
        textfield = new BTextField ("", 80);
        button = new BButton (BImage.make(BIcon.std("find.png")), "");
        button.setButtonStyle (BButtonStyle.toolBar);
        button.setBackground (BBrush.makeImage (BImage.NULL));
    
       BFlowPane pane = new BFlowPane (BHalign.left);
        pane.add (null, textfield);
        pane.add (null, button);
        
        setContent (pane);
        // Routing the click through the action lets the framework dispatch it to doButtonPressed.
        linkTo (button, BButton.actionPerformed, buttonPressed);
    }

    
////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public static final Action buttonPressed = newAction(0, null);



////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////
  
  public void buttonPressed()
  {
      // Fires the action with no argument, and the framework calls doButtonPressed in response.
      invoke (buttonPressed, null, null);
  }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE;

  public Type getType() { return TYPE; }
  





  
  static
  {
    TYPE = Sys.loadType(BCsvFormatFE.class);
  }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

    public void doButtonPressed (Context cx)
    {
        BWbShell wbShell = getWbShell();
        BOrd curOrd = null;
        if (wbShell != null)
            curOrd = wbShell.getActiveOrd();
        
        BOrd fileOrd;
        try 
        {
        // have to do gymnastics here to catch null pointer exceptions
        // that happen naturally when the ords are null
            if (curOrd == null)
                fileOrd = BOrd.make(textfield.getText());
            else 
                fileOrd = BOrd.make(curOrd, BOrd.make(textfield.getText()));
            // Resolution only tests whether the typed path exists: an empty or bad path throws,
            // and the catch sets fileOrd to null.
            fileOrd.resolve (this);
        }
        catch (Exception e)
        {
            fileOrd = null;
        }
        
        // With no usable typed path the chooser starts at file:^ under the active ord, and with no
        // active ord it keeps its own default.
        BFileChooser fileChooser = BFileChooser.makeOpen(this);
        if (fileOrd == null)
        {
            if (curOrd != null)
            {
                fileChooser.setCurrentDirectory(BOrd.make(curOrd, BOrd.make("file:^")));
            }
        }
        else
            fileChooser.setCurrentDirectory (fileOrd);
    
        // A null result, meaning nothing was chosen, leaves the field untouched.
        BOrd chosenFile = fileChooser.show();
        if (chosenFile != null)
        {
            // The chosen ord's full text is used here rather than a resolved file path, which is
            // why scrub() is needed.
            String fileStr = chosenFile.toString(cx);
            fileStr = scrub(fileStr);
            textfield.setText(fileStr);
        }
    
    }
    
////////////////////////////////////////////////////////////////
// implementation
////////////////////////////////////////////////////////////////

    // strips leading "local:|" and "local:|fox:|" prefixes from a file ord
    private final String scrub(String s) 
    {
        // Repeats until a pass strips nothing, so stacked prefixes all go. For example,
        // "local:|local:|file:a.csv" loses one "local:|" per pass and ends as "file:a.csv". The
        // "fox:|" part is only removed when "file:" follows it directly, so
        // "local:|fox:|station:|x" becomes "fox:|station:|x".
        boolean done = false;
        String urlString = s;
        
        while (!done) {
            done = true;
            if (urlString.startsWith("local:|fox:|file:")) {
                urlString = urlString.substring("local:|fox:|".length());
                done = false;
            }
            if (urlString.startsWith("local:|")) {
                urlString = urlString.substring("local:|".length());
                done = false;
            }
        }
        
        return urlString;
    }
    
////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

    protected void doLoadValue(BObject value, Context cx)
   {
      BFormat file = (BFormat) value;

      textfield.setText(file.getFormat());
      // Linked on the first load only.
      if (getLinks(setModified).length == 0)
      {
        linkTo (textfield, BTextField.actionPerformed, setModified);
        linkTo (textfield, BTextField.textModified, setModified);
      }
   }

   protected BObject doSaveValue(BObject value, Context cx)
   {
      // The text is saved as typed, with no check that the file exists.
      return BFormat.make (textfield.getText());
   }

   protected void doSetReadonly(boolean readonly)
   {
      textfield.setEditable(!readonly);
      button.setEnabled (!readonly);
   }


   private BTextField textfield;
   private BButton button;

}
