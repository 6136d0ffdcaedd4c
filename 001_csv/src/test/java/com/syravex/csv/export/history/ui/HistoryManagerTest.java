/*
 * Drives the Workbench manager and the history-id field editor for a history export's descriptors
 * in a bare shell. Before each test an export is started and two empty numeric histories are
 * created under the device test, one with the stored name b$20c, which the editor shows as b c.
 * The first test goes from discovery through learn and add to double-clicking a shortcut. The
 * second lists devices, finds a history by its shown name and saves the stored id.
 */
package com.syravex.csv.export.history.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.StationFixture;
import com.syravex.csv.export.history.BCsvHistoryDescriptor;
import com.syravex.csv.export.history.BCsvHistoryDeviceExt;
import com.syravex.csv.export.history.BCsvHistoryExport;

import java.util.List;

import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrLearn;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HistoryManagerTest extends StationFixture
{
  private BCsvHistoryDeviceExt histories;

  @BeforeEach
  void start()
  {
    BCsvHistoryExport export = new BCsvHistoryExport();
    network.add("Export", export);
    // Kept so both tests can load it into the manager, read descriptors from it or use its nav
    // ord.
    histories = export.getHistories();
    station.startStation();
    for (String name : new String[] { "a", "b$20c" })
      ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase().createHistory(
        new BHistoryConfig(BHistoryId.make("test", name), BNumericTrendRecord.TYPE.getTypeSpec(), BCapacity.UNLIMITED));
  }

  @Test
  void discoverListsTheHistoriesLearnAddsDescriptorsAndShortcutsHyperlinkToThem() throws Exception
  {
    // The first agent registered on the histories ext is instantiated by its type and shown in the
    // shell as the manager.
    BAbstractManager mgr = (BAbstractManager)Sys.getType(histories.getAgents(null).get(0)).getInstance();
    BWbShell shell = new BWbShell();
    shell.setContent(mgr);
    mgr.loadValue(histories);

    mgr.getController().doDiscover(null);
    MgrLearn learn = mgr.getLearn();
    // Discovery runs in the background, so learn roots stay null until it finishes.
    waitFor(() -> learn.getRoots() != null);
    Object device = learn.getRoots()[0];
    // A null type list means the device row itself cannot be added, only the histories under it.
    assertNull(learn.toTypes(device), "a history device is no history");
    Object history = learn.getChildren(device)[0];
    mgr.getController().doAdd(new Object[] { history }, null, null);

    // The added descriptor is named from device and history, giving test_a.
    BCsvHistoryDescriptor descriptor = (BCsvHistoryDescriptor)histories.get("test_a");
    assertEquals(BHistoryId.make("test", "a"), descriptor.getHistory());
    assertTrue(learn.isExisting(history, descriptor));
    mgr.loadValue(histories);
    // Reloading keeps the same root object, so discovery is not rerun for an unchanged device.
    assertSame(device, learn.getRoots()[0], "the discovery is kept for the same device");

    // Shortcuts (column 3, cells 100 wide): one icon, the descriptor's own ord
    BComponent[] rows = mgr.getModel().getRows();
    assertSame(descriptor, rows[0]);
    // The x coordinate is 300 for three preceding columns of 100 plus 4 + 5 into the cell, inside
    // its one icon; double-clicking there navigates the shell.
    mgr.getController().cellDoubleClicked((BMgrTable)mgr.getModel().getTable(), new BMouseEvent(300 + 4 + 5, 5), 0, 3);
    assertEquals(descriptor.getAbsoluteOrd(), shell.getActiveOrd());
  }

  @Test
  void historyIdEditorListsTheDevicesFindsTheHistoryAndSavesTheIdEscaped() throws Exception
  {
    BWbShell shell = new BWbShell();
    shell.setActiveOrd(histories.getNavOrd());
    BWbFieldEditor fe = BWbFieldEditor.makeFor(BHistoryId.DEFAULT, BCsvHistoryDescriptor.history.getFacets());
    shell.setContent(fe);
    fe.loadValue(BHistoryId.make("test", "b$20c"));

    BComponent pane = fe.getContent();
    // Only the device test exists, so the drop-down lists just that.
    assertEquals(List.of("test"), List.of(((BDropDown)pane.getChildren(BDropDown.class)[0]).getList().getItems()));
    BTextField name = (BTextField)pane.getChildren(BTextField.class)[0];
    assertEquals("b c", name.getText());
    name.setText("x");
    ((BCsvHistoryIdFe)fe).find();
    // A name with no matching history leaves the text as typed and changes nothing.
    assertEquals("x", name.getText(), "no history is named x, so none is chosen");
    name.setText("b c");
    ((BCsvHistoryIdFe)fe).find();
    // A matching name chooses the history and marks the editor modified, and saving gives back the
    // stored id b$20c.
    assertTrue(fe.isModified());
    assertEquals(BHistoryId.make("test", "b$20c"), fe.saveValue());
  }
}
