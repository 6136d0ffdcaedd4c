/*
 * Checks the preview table a file import builds from its columns, reached both through getTable
 * and through an ord. It also checks the lists of column names that the import gives field
 * editors, filtered by column type. device() writes a two-row file and adds four columns: a string
 * column with an escaped name, a numeric, a boolean and a timestamp.
 */
package com.syravex.csv;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.column.BCsvBooleanColumn;
import com.syravex.csv.column.BCsvNumericColumn;
import com.syravex.csv.column.BCsvStringColumn;
import com.syravex.csv.column.BCsvTimestampColumn;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.util.BTypeSpec;

import org.junit.jupiter.api.Test;

class TableTest extends StationFixture
{
  private BCsvFileImport device() throws Exception
  {
    write("t.csv", "a,1,true\nb,2,false\n");
    BCsvFileImport device = fileImport("Import", "t.csv");
    // $20 is the escaped space in the slot name; getColumnNames shows it unescaped as Room Name.
    device.getColumns().add("Room$20Name", new BCsvStringColumn());
    BCsvNumericColumn n = new BCsvNumericColumn();
    n.setIndex(1);
    device.getColumns().add("count", n);
    BCsvBooleanColumn b = new BCsvBooleanColumn();
    b.setIndex(2);
    device.getColumns().add("on", b);
    device.getColumns().add("when", new BCsvTimestampColumn());
    return device;
  }

  @Test
  void getTableAndOrdSchemeGiveThePreview() throws Exception
  {
    BCsvFileImport device = device();
    // Removing the timestamp column leaves three columns in the table's column set.
    device.getColumns().remove("when");
    station.startStation();
    BCsvTable table = device.getTable();
    assertEquals(3, table.getColumnSet().getChildComponents().length);
    BCsvRecord[] records = (BCsvRecord[])table.getChildren(BCsvRecord.class);
    assertEquals(2, records.length);
    assertEquals("b", records[1].get("Room$20Name").toString(null));

    // Under the last-row rule the table keeps only row b, whose count reads 2.0.
    device.setIncludeRows(BCsvRowRule.last);
    // The ord finds the device by its slot path, and the scheme after the last pipe builds the
    // table for it.
    BCsvTable viaOrd = (BCsvTable)BOrd.make("station:|slot:/CsvNetwork/Import|csi3csv:").get();
    records = (BCsvRecord[])viaOrd.getChildren(BCsvRecord.class);
    assertEquals(1, records.length);
    assertEquals("2.0", records[0].get("count").toString(null));
  }

  @Test
  void columnNameListsForTheFieldEditors() throws Exception
  {
    BCsvFileImport device = device();
    station.startStation();
    // Of the four columns, only count matches the numeric type spec.
    BComponent all = device.getColumnNames(BTypeSpec.make(BCsvNumericColumn.TYPE));
    assertEquals(1, all.getDynamicPropertiesArray().length);
    assertEquals(BString.make("count"), all.get("count"));

    // Each value is the unescaped display name, and a column of another type, count here, is left
    // out.
    BComponent strings = device.getColumnNames(BCsvStringColumn.TYPE.getTypeSpec());
    assertEquals(BString.make("Room Name"), strings.get("Room$20Name"));
    assertNull(strings.get("count"));

    BComponent status = device.getStatusColumnNames();
    // The status column list leaves out the timestamp column, so three of the four columns remain.
    assertEquals(3, status.getDynamicPropertiesArray().length);
    assertNull(status.get("when"));
  }
}
