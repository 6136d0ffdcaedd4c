/*
 * Edits a directory path stored as a BFormat, using a text field and a find button. The
 * constructor links the button's actionPerformed to the buttonPressed action. Its handler,
 * doButtonPressed, turns the typed text into an ord, made relative to the active ord when a shell
 * is present, and uses it to seed a directory chooser. It then writes the chosen directory's file
 * path back into the field. Loading copies the format text into the field, saving wraps the
 * current text in a new BFormat, and readonly disables both controls.
 */
package com.syravex.csv.ui;

import javax.baja.file.BIFile;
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
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.util.BFormat;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BCsvDirFE
    extends BWbFieldEditor
{
    public BCsvDirFE()
    {
        textfield = new BTextField ("", 80);
        button = new BButton (BImage.make(BIcon.std("find.png")), "");
        button.setButtonStyle (BButtonStyle.toolBar);
        button.setBackground (BBrush.makeImage (BImage.NULL));
    
       BFlowPane pane = new BFlowPane (BHalign.left);
        pane.add (null, textfield);
        pane.add (null, button);
        
        setContent (pane);
        // The press goes through the action, so the framework dispatches it to doButtonPressed.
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
      // Invokes the action with no argument, which the framework routes to doButtonPressed.
      invoke (buttonPressed, null, null);
  }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE;

  public Type getType() { return TYPE; }
  





  
  static
  {
    TYPE = Sys.loadType(BCsvDirFE.class);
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
            // Resolving is used only as a check: a bad or empty path throws and falls to the
            // catch, which leaves fileOrd null.
            fileOrd.resolve (this);
        }
        catch (Exception e)
        {
            fileOrd = null;
        }
        
        // The chooser's start folder has three cases: the resolved typed path, else the file:^
        // location under the active ord, else the chooser's own default.
        BDirectoryChooser dirChooser = BDirectoryChooser.make(this);
        if (fileOrd == null)
        {
            if (curOrd != null)
            {
                dirChooser.setCurrentDirectory(BOrd.make(curOrd, BOrd.make("file:^")));
            }
        }
        else
            dirChooser.setCurrentDirectory (fileOrd);
    
        // A null result leaves the text field as it was.
        BOrd chosenDir = dirChooser.show();
        if (chosenDir != null)
        {
            // The chosen ord is resolved to a BIFile so that its file path, rather than the full
            // ord text, is shown.
            BIFile chosenFile = (BIFile) chosenDir.resolve(this).get();
            textfield.setText (chosenFile.getFilePath().toString());
        }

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
      // The text is stored as typed, with no check that the directory exists.
      return BFormat.make (textfield.getText());
   }

   protected void doSetReadonly(boolean readonly)
   {
      textfield.setEditable(!readonly);
      // The button is disabled too, so a readonly editor cannot change the path through the
      // chooser.
      button.setEnabled (!readonly);
   }


   private BTextField textfield;
   private BButton button;

}
