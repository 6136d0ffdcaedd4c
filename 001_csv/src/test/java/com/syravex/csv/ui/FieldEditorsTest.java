/*
 * Tests the CSV module's workbench field editors. Each editor is created from a slot's facets or
 * from its registered type name, loaded with a value, driven through its widgets, and then read
 * back through saveValue. The column-choosing editors list the columns of the import device that
 * the shell's active ord points into. For that reason the first test makes a filter under the
 * device the active ord before creating any editor.
 */
package com.syravex.csv.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.BCsvFileImport;
import com.syravex.csv.StationFixture;
import com.syravex.csv.column.BCsvBooleanColumn;
import com.syravex.csv.column.BCsvNumericColumn;
import com.syravex.csv.column.BCsvStringColumn;
import com.syravex.csv.column.BCsvTimestampColumn;
import com.syravex.csv.filter.BCsvBooleanFilter;
import com.syravex.csv.filter.BCsvNumericFilter;
import com.syravex.csv.filter.BCsvStringFilter;
import com.syravex.csv.filter.BCsvTimestampFilter;
import com.syravex.csv.util.BCsvHistoryExt;
import com.syravex.csv.util.BCsvTimeRangeType;

import java.nio.file.Files;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.timezone.BTimeZone;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BTextDropDown;
import javax.baja.util.BFormat;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.jupiter.api.Test;

class FieldEditorsTest extends StationFixture
{
  /** The editor that the slot's facets name, in the shell, loaded with the value. */
  private static BWbFieldEditor edit(BWbShell shell, Property slot, BObject value)
  {
    BWbFieldEditor fe = BWbFieldEditor.makeFor(value, slot.getFacets());
    shell.setContent(fe);
    fe.loadValue(value);
    return fe;
  }

  /**
   * Assumes the editor's content is a drop-down and returns its items in display order, so the
   * assertions check order as well as contents.
   */
  private static List<Object> choices(BWbFieldEditor fe) { return List.of(((BDropDown)fe.getContent()).getList().getItems()); }

  @Test
  void columnEditorsOfferTheColumnsOfTheirTypeFromTheImportDevice() throws Exception
  {
    // The device gets one column of each kind, so each typed column editor should offer exactly
    // the column of its own kind.
    BCsvFileImport device = fileImport("Import", "m.csv");
    device.getColumns().add("name", new BCsvStringColumn());
    device.getColumns().add("kwh", new BCsvNumericColumn());
    device.getColumns().add("on", new BCsvBooleanColumn());
    device.getColumns().add("ts", new BCsvTimestampColumn());
    BComponent filter = new BCsvStringFilter();
    device.getRecords().add("F", filter);
    station.startStation();
    BWbShell shell = new BWbShell();
    // The active ord is a filter under the device's records; the column editors created below read
    // their device from it.
    shell.setActiveOrd(filter.getNavOrd());

    assertEquals(List.of("name"), choices(edit(shell, BCsvStringFilter.column, BString.make("name"))));
    assertEquals(List.of("kwh"), choices(edit(shell, BCsvNumericFilter.column, BString.make(""))));
    assertEquals(List.of("on"), choices(edit(shell, BCsvBooleanFilter.column, BString.make(""))));
    // The timestamp editor puts a fixed "timestamp" entry ahead of the device's own timestamp
    // column ts.
    assertEquals(List.of("timestamp", "ts"), choices(edit(shell, BCsvTimestampFilter.column, BString.make("ts"))));
    // The history extension's value column lists the string, numeric and boolean columns in the
    // order they were added, but not the timestamp column.
    BWbFieldEditor status = edit(shell, BCsvHistoryExt.valueColumn, BString.make("a$20b"));
    assertEquals(List.of("name", "kwh", "on"), choices(status));
    // The drop-down shows the slot-path escaped value unescaped, so "a$20b" appears as "a b".
    // Saving escapes the typed text again, so "c d" comes back as "c$20d".
    assertEquals("a b", ((BTextDropDown)status.getContent()).getText());
    ((BTextDropDown)status.getContent()).setText("c d");
    assertEquals("c$20d", status.saveValue().toString());
  }

  @Test
  void timeZoneEditorListsTheZonesByOffsetAndSavesTheSelectedOne() throws Exception
  {
    BTimeZone berlin = BTimeZone.make("Europe/Berlin");
    BWbFieldEditor fe = edit(new BWbShell(), BCsvTimestampColumn.timeZone, berlin);
    List<Object> zones = choices(fe);
    // Each neighbouring pair is compared, so the whole list must rise by UTC offset; zones with
    // equal offsets may come in any order.
    for (int i = 1; i < zones.size(); i++)
      assertTrue(((BTimeZone)zones.get(i - 1)).getUtcOffset() <= ((BTimeZone)zones.get(i)).getUtcOffset());
    // Saving without any change returns the zone that was loaded.
    assertEquals(berlin, fe.saveValue());
    fe.loadValue(BTimeZone.NULL);
    assertEquals(BTimeZone.NULL, choices(fe).get(0), "a zone missing from the database is put on top");
    assertEquals(BTimeZone.NULL, fe.saveValue());
  }

  @Test
  void timeRangeEditorShowsTheFieldsOfItsTypeAndSavesTheRangeText() throws Exception
  {
    BWbFieldEditor fe = (BWbFieldEditor)Sys.getType("csi3csv:CsvTimeRangeFE").getInstance();
    fe.loadValue(BString.make("thisMonth"));
    BComponent pane = fe.getContent();
    // The indexes rely on getChildren returning the type editor first and the units editor second.
    BWbFieldEditor type = (BWbFieldEditor)pane.getChildren(BWbFieldEditor.class)[0];
    BWbFieldEditor units = (BWbFieldEditor)pane.getChildren(BWbFieldEditor.class)[1];
    // With the range text "thisMonth" the units field is hidden.
    assertFalse(units.isVisible());

    // Loading the previous type alone is not enough here: setModified is what makes the outer
    // editor show the units field and report itself modified.
    type.loadValue(BCsvTimeRangeType.previous);
    type.setModified();
    assertTrue(units.isVisible());
    assertTrue(fe.isModified());
    ((BTextDropDown)pane.getChildren(BTextDropDown.class)[0]).setText("3");
    // The count 3 comes from the text drop-down and the units from the untouched units editor,
    // which yields months, giving "previous3months".
    assertEquals("previous3months", fe.saveValue().toString());
  }

  @Test
  void fileAndDirectoryEditorsSaveTheirTextAsAFormatAndBrowseFromTheTypedPath() throws Exception
  {
    // The file editor saves a BFormat whose pattern is the loaded text, unchanged.
    BWbFieldEditor file = edit(new BWbShell(), BCsvFileImport.file, BFormat.make("file:^a.csv"));
    assertEquals("file:^a.csv", ((BFormat)file.saveValue()).getFormat());

    // The folder is created under the fixture's home so that the typed path names a real
    // directory.
    Files.createDirectory(home.resolve("out"));
    BWbFieldEditor dir = (BWbFieldEditor)Sys.getType("csi3csv:CsvDirFE").getInstance();
    dir.loadValue(BFormat.make("file:^out"));
    // the stand-in's chooser answers with the folder it starts at: the typed one
    ((BButton)dir.getContent().getChildren(BButton.class)[0]).fire(BAbstractButton.actionPerformed, null, null);
    // After browsing, the saved pattern drops the "file:" prefix and keeps the path "^out".
    assertEquals("^out", ((BFormat)dir.saveValue()).getFormat());
  }
}
