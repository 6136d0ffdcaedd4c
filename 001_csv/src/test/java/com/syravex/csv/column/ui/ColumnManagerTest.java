/*
 * Drives the column manager view of a file import's column extension. Discovery lists the file's
 * fields, adding two of them creates columns of the chosen types at their field indexes, and the
 * found fields are kept per extension. The manager type comes from the extension's first agent. A
 * second import on the same file checks that loading another extension clears the found fields and
 * that loading the first one brings them back.
 */
package com.syravex.csv.column.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.StationFixture;
import com.syravex.csv.column.BCsvColumnDeviceExt;
import com.syravex.csv.column.BCsvNumericColumn;
import com.syravex.csv.column.BCsvStringColumn;

import javax.baja.sys.Sys;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

import org.junit.jupiter.api.Test;

class ColumnManagerTest extends StationFixture
{
  @Test
  void discoverFindsTheFieldsAndAddAddsThemAsColumnsOfTheChosenTypes() throws Exception
  {
    write("m.csv", "meter,kwh,when\nA,1.5,2024-01-01\n");
    BCsvColumnDeviceExt ext = fileImport("Import", "m.csv").getColumns();
    BCsvColumnDeviceExt other = fileImport("Other", "m.csv").getColumns();
    station.startStation();
    // The extension's first agent names the manager type, which is created here directly.
    BAbstractManager mgr = (BAbstractManager)Sys.getType(ext.getAgents(null).get(0)).getInstance();
    mgr.loadValue(ext);

    mgr.getController().doDiscover(null);
    MgrLearn learn = mgr.getLearn();
    // Discovery runs asynchronously, and the roots stay null until it ends.
    waitFor(() -> learn.getRoots() != null);
    Object[] found = learn.getRoots();
    assertEquals(3, found.length);
    // Fields 1 and 2 are added; kwh gets the numeric type, and the null type leaves when as the
    // default string column.
    mgr.getController().doAdd(new Object[] { found[1], found[2] },
      new MgrTypeInfo[] { MgrTypeInfo.make(BCsvNumericColumn.TYPE), null }, null);
    // The cast works for kwh as well, so the numeric column type extends the string column type.
    BCsvStringColumn kwh = (BCsvStringColumn)ext.get("kwh"), when = (BCsvStringColumn)ext.get("when");
    assertEquals(BCsvNumericColumn.TYPE, kwh.getType());
    assertEquals(1, kwh.getIndex());
    assertEquals(BCsvStringColumn.TYPE, when.getType());
    assertEquals(2, when.getIndex());
    assertEquals(2, mgr.getModel().getRows().length);
    // The new column is matched to the field it came from, so discovery marks that field as
    // existing.
    assertTrue(learn.isExisting(found[1], kwh));

    // the discovered fields come back with the extension they were found on, not on another one
    mgr.loadValue(other);
    assertNull(learn.getRoots());
    mgr.loadValue(ext);
    assertSame(found, learn.getRoots());
  }
}
