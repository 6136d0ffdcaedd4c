/*
 * Tests the device manager that the CSV network names as its first agent, shown in a workbench
 * shell and loaded with the fixture's network. One device is created for each type the manager
 * offers, and the rows are checked against those types in order. A double-click on the shortcuts
 * cell of the first row must then move the shell to that device's first extension.
 */
package com.syravex.csv.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.StationFixture;

import javax.baja.driver.BDeviceExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrTypeInfo;

import org.junit.jupiter.api.Test;

class DeviceManagerTest extends StationFixture
{
  @Test
  void deviceManagerCreatesEachNewTypeAndItsShortcutsHyperlinkToTheExtensions() throws Exception
  {
    // The manager is built from the network's agent list rather than a named class, so the test
    // follows whichever view is registered first for the network.
    BAbstractManager mgr = (BAbstractManager)Sys.getType(network.getAgents(null).get(0)).getInstance();
    station.startStation();
    BWbShell shell = new BWbShell();
    // The manager is placed in the shell so that the hyperlink from the double-click has a shell
    // whose active ord it can change.
    shell.setContent(mgr);
    mgr.loadValue(network);

    MgrTypeInfo[] types = mgr.getModel().getNewTypes();
    // Each type is created once; the length check below confirms one row per type, and the loop
    // after it relies on rows lining up with types index for index.
    for (MgrTypeInfo type : types) mgr.getController().doNew(type, 1, null);
    BComponent[] rows = mgr.getModel().getRows();
    assertEquals(types.length, rows.length);
    for (int i = 0; i < rows.length; i++) assertEquals(types[i].getType(), rows[i].getType());

    // Shortcuts (column 3, cells 100 wide): a device's icons are itself, then its extensions
    BMgrTable table = (BMgrTable)mgr.getModel().getTable();
    // The x coordinate starts at 300, the left edge of column 3. The extra offset lands on the
    // second icon of row 0's cell, which the assertion expects to lead to the device's first
    // extension.
    mgr.getController().cellDoubleClicked(table, new BMouseEvent(300 + 4 + 20 + 5, 5), 0, 3);
    assertEquals(((BDeviceExt[])rows[0].getChildren(BDeviceExt.class))[0].getNavOrd(), shell.getActiveOrd());
  }
}
