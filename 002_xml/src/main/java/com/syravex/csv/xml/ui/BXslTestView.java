/*
 * Workbench view that runs a test on the XmlImport object it is loaded with and shows the result
 * as text. Pressing the button invokes the test action, which reaches doTest through the
 * framework. doTest calls target.test() and puts the returned string in the text pane, or the
 * stack trace if anything is thrown. doLoadValue must run before the button is pressed so that
 * target is set, and saving returns the object unchanged.
 */
package com.syravex.csv.xml.ui;

import com.syravex.csv.xml.XmlImport;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.workbench.view.BWbView;

public class BXslTestView extends BWbView {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Action "test"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code test} action.
   * @see com.syravex.csv.xml.ui.BXslTestView#test()
   */
  public static final Action test = newAction(0, null);
  
  /**
   * Invoke the {@code test} action.
   * @see com.syravex.csv.xml.ui.BXslTestView#test()
   */
  public void test() { invoke(test, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BXslTestView.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	
	BButton butTest = new BButton(imgTest, "Test");
    BTextEditorPane textPane;
    
    /**
     * Set only by doLoadValue and null until then, in which case doTest shows the resulting
     * NullPointerException trace in the pane.
     */
    XmlImport target;
    
    /**
     * Static, so it is set when the class loads, before the butTest instance initializer reads it.
     */
    private static final BImage imgTest = BImage.make(BIcon.std("apple.png")); 
	
	public BXslTestView() {
		styleButton(butTest);
		linkTo(butTest, BButton.actionPerformed, test);
		BFlowPane bottom = new BFlowPane(BHalign.center);
		bottom.add(null, butTest);
		
		BEdgePane main = new BEdgePane();
		
		textPane = new BTextEditorPane("", 1, 1, false);
		
		main.setCenter(textPane);
		main.setBottom(bottom);
		setContent(main);
	}
	
	public void doTest(Context cx) {
		try {
				textPane.setText("");
				textPane.setText(target.test().getString());

		} catch(Throwable t) {
			// Show the failure's stack trace in the text pane
			ByteArrayOutputStream trace = new ByteArrayOutputStream();
			PrintStream out = new PrintStream(trace);
			t.printStackTrace(out);
			// Closing flushes the PrintStream, so the whole trace is in the buffer before it is
			// read.
			out.close();
			// Decoded with the platform default charset, the same one this PrintStream used to
			// encode the trace.
			textPane.setText(new String(trace.toByteArray()));
		}
	}
	
	public void styleButton(BAbstractButton but){
		but.setButtonStyle(BButtonStyle.toolBar);
		but.setBackground(BBrush.makeImage(BImage.NULL));
	}
	
	@Override
	protected void doLoadValue(BObject ob, Context cx) {
		// Throws ClassCastException if the view is loaded with any other kind of object.
		target = (XmlImport)ob;
	}
	
	@Override
	protected BObject doSaveValue(BObject ob, Context cx) {
		// We have not modified the value here
		return ob;
	}
}
