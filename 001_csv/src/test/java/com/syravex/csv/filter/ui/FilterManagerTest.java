/*
 * Opens the filter manager on an import's records extension, creates one filter of each new type
 * and checks the rows and a type-specific column. It then double-clicks a filter's Shortcuts cell
 * and checks that the shell moves to that filter's own ord.
 */
package com.syravex.csv.filter.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.StationFixture;
import com.syravex.csv.filter.BCsvNumericFilter;
import com.syravex.csv.filter.BCsvRecordDeviceExt;
import com.syravex.csv.filter.BCsvRecordSource;

import javax.baja.agent.AgentList;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrTypeInfo;

import org.junit.jupiter.api.Test;

class FilterManagerTest extends StationFixture
{
  @Test
  void filterManagerCreatesFiltersAndItsShortcutsHyperlinkToTheirTargets() throws Exception
  {
    BCsvRecordDeviceExt ext = fileImport("Import", "m.csv").getRecords();
    station.startStation();
    AgentList agents = ext.getAgents(null);
    // The wire sheet is the first agent, so the manager is the second.
    assertEquals("wiresheet:WireSheet", agents.get(0));
    BAbstractManager mgr = (BAbstractManager)Sys.getType(agents.get(1)).getInstance();
    BWbShell shell = new BWbShell();
    shell.setContent(mgr);
    mgr.loadValue(ext);

    // One component for each type the manager offers; with the record source already present, this
    // gives four rows.
    for (MgrTypeInfo type : mgr.getModel().getNewTypes()) mgr.getController().doNew(type, 1, null);
    BComponent[] rows = mgr.getModel().getRows();
    assertEquals(4, rows.length, "the record source and the three filters");
    assertTrue(rows[0] instanceof BCsvRecordSource);
    assertTrue(rows[2] instanceof BCsvNumericFilter);
    // Column 4 applies only to string filters, so a numeric filter has no value there.
    assertNull(mgr.getModel().getColumns()[4].get(rows[2]), "the string rule column of a numeric filter");

    // Shortcuts (column 3, cells 100 wide): a filter, being a record, has one icon, its own ord
    BMgrTable table = (BMgrTable)mgr.getModel().getTable();
    // The click falls on the first shortcut icon in column 3 of row 2, the numeric filter.
    mgr.getController().cellDoubleClicked(table, new BMouseEvent(300 + 4 + 5, 45), 2, 3);
    assertEquals(rows[2].getAbsoluteOrd(), shell.getActiveOrd());
  }
}
