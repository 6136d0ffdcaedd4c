/*
 * Workbench field editor for a history id, shown as a device drop-down, a history-name text field
 * and a find button. Loading fills the drop-down from the history space under the shell's active
 * ord and shows the history name unescaped. Saving escapes the text again and pairs it with the
 * selected device. The find button fires the find action, whose handler lists the selected
 * device's histories in a dialog and copies the chosen name into the text field.
 */
package com.syravex.csv.export.history.ui;

import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.history.BHistoryDevice;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistorySpace;
import javax.baja.history.BIHistory;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BCsvHistoryIdFe extends BWbFieldEditor {

  /**
   * Fired through the button link set up in the constructor; doFind is its handler.
   */
  public static final Action find = newAction(0, null);

  @Override
  public Type getType()
  {
    return TYPE;
  }


  public void find()
  {
    invoke(find, null, null);
  }

public static final Type TYPE = Sys.loadType(BCsvHistoryIdFe.class);

  private static final BImage findImg                              = BImage.make(BIcon.std("find.png"));
  private BButton button;
  private BListDropDown devices;
  private BTextField history;

  /**
   * Uses the current drop-down selection and typed text rather than the loaded value.
   */
  public void doFind(Context c)
  {
    final BWbShell shl = getWbShell();

    final String dName = (String) devices.getSelectedItem();
    final String hName = history.getText();

    final BOrd spaceOrd = BOrd.make(shl.getActiveOrd(), BOrd.make("history:"));
    final BHistorySpace hSpace = (BHistorySpace) spaceOrd.resolve().get();
    final BHistoryDevice device = hSpace.getDevice(dName);
    final BIHistory[] kids = hSpace.listHistories(device);

    final BList list = new BList();
    list.setMultipleSelection(false);
    // The entry equal to the typed name is preselected, so the dialog opens on it.
    for (int i = 0; i < kids.length; i++)
    {
      final BIHistory kid = kids[i];
      final String name = kid.getNavDisplayName(c);
      list.addItem(name);
      if (name.equals(hName))
        list.setSelectedIndex(i);
    }

    // ok/cancel dialog; 1 is returned for ok
    int ans = BDialog.open(this, "Select History", list, 3);
    if (ans == 1)
    {
      String sel = (String) list.getSelectedItem();
      // Confirming with nothing selected leaves the field and the modified state unchanged.
      if (sel != null)
      {
        history.setText(sel);
        setModified();
      }
    }
  }

  protected void doLoadValue(BObject o, Context c)
  {
    final BHistoryId id = (BHistoryId) o;

    // load devices
    try
    {
      // A failure while listing devices is printed, and the history name is still loaded.
      load(id);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // Names are kept escaped as slot paths; the field shows them unescaped and doSaveValue escapes
    // them back.
    history.setText(SlotPath.unescape(id.getHistoryName()));

    // Linked after the initial values are set, so events raised while loading are not routed to
    // setModified, and on the first load only.
    if (getLinks(setModified).length == 0)
    {
      linkTo(devices, BTextDropDown.actionPerformed, setModified);
      linkTo(devices, BTextDropDown.listActionPerformed, setModified);

      linkTo(history, BTextField.textModified, setModified);
      linkTo(history, BTextField.actionPerformed, setModified);
    }
  }

  protected BObject doSaveValue(BObject o, Context c)
  {
    String deviceName = (String) devices.getSelectedItem();
    // With no device selected, the loaded device name is kept.
    deviceName = deviceName == null ? ((BHistoryId) o).getDeviceName() : deviceName;
    String historyName = SlotPath.escape(history.getText());
    return BHistoryId.make(deviceName, historyName);
  }

  protected void doSetReadonly(boolean readonly)
  {
    devices.setDropDownEnabled(!readonly);
    history.setEnabled(!readonly);
    button.setEnabled(!readonly);
  }

  /**
   * Clears and refills the drop-down and selects the device named in the id. Any failure resolving
   * the history space is ignored, which can leave the list empty or partly filled.
   */
  private final void load(BHistoryId id)
  {
    final String dName = id.getDeviceName();

    final BList list = devices.getList();
    list.removeAllItems();

    final BWbShell shl = getWbShell();

    try
    {
      final BOrd spaceOrd = BOrd.make(shl.getActiveOrd(), BOrd.make("history:"));
      final BHistorySpace hSpace = (BHistorySpace) spaceOrd.resolve().get();
      final BHistoryDevice[] kids = hSpace.listDevices();
      for (int i = 0; i < kids.length; i++)
      {
        final BHistoryDevice kid = kids[i];
        final String name = kid.getDeviceName();
        list.addItem(name);
        if (name.equals(dName))
          list.setSelectedIndex(i);
      }
    }
    catch (Exception e)
    {

    }

  }

  private final void init()
  {
    devices = new BListDropDown();
    history = new BTextField("", 50, true);
  }

  public BCsvHistoryIdFe()
  {
    init();

    final BFlowPane pane = new BFlowPane(BHalign.left);
    pane.add(null, devices);
    pane.add(null, history);

    // The find button is a toolbar-style icon button with an empty image as background.
    button = new BButton(findImg);
    button.setButtonStyle(BButtonStyle.toolBar);
    button.setBackground(BBrush.makeImage(BImage.NULL));
    pane.add(null, button);

    setContent(pane);

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

    linkTo(button, BButton.actionPerformed, find);
  }

}
