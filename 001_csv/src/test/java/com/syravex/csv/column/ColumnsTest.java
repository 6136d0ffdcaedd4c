/*
 * Calls each column type's getValue directly on sample texts, without a station. The tests check
 * the status value or time each text becomes, how defaults and facet settings change the result,
 * and which inputs throw which exceptions.
 */
package com.syravex.csv.column;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.util.MessageException;
import com.syravex.csv.util.WrapperException;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BMonth;
import javax.baja.timezone.BTimeZone;

import org.junit.jupiter.api.Test;

class ColumnsTest
{
  @Test
  void stringAndPaddedString()
  {
    BCsvStringColumn s = new BCsvStringColumn();
    // Leading and trailing spaces are kept as given, and empty text still gives a status string.
    assertEquals(" a b ", ((BStatusString)s.getValue(" a b ")).getValue());
    assertTrue(s.getValue("") instanceof BStatusString);

    BCsvPaddedStringColumn p = new BCsvPaddedStringColumn();
    // The default settings pad 42 to 000042, adding characters at the front.
    assertEquals("000042", ((BStatusString)p.getValue("42")).getValue());
    p.setPrefix(false);
    p.setPad("ab");
    p.setMinLength(5);
    // With prefix off the pad text goes after the value: xyz plus ab reaches the minimum length of
    // 5.
    assertEquals("xyzab", ((BStatusString)p.getValue("xyz")).getValue());
  }

  @Test
  void numericStripsTextAndFallsBackToDefault()
  {
    BCsvNumericColumn n = new BCsvNumericColumn();
    // Parentheses become a minus sign and the grouping comma is dropped, so (1,234.50) gives
    // -1234.5.
    assertEquals(-1234.5, ((BStatusNumeric)n.getValue("(1,234.50)")).getValue());
    // While useDefaultForParseErrors is on, empty and non-numeric text both fall back to 0.0.
    assertEquals(0.0, ((BStatusNumeric)n.getValue("")).getValue());
    assertEquals(0.0, ((BStatusNumeric)n.getValue("abc")).getValue());
    assertEquals(0.0015, ((BStatusNumeric)n.getValue("1.5e-3")).getValue());
    assertEquals(0.5, ((BStatusNumeric)n.getValue(".5")).getValue());
    // Unit text after the number is ignored.
    assertEquals(21.5, ((BStatusNumeric)n.getValue("21.5 degC")).getValue());
    n.setUseDefaultForParseErrors(false);
    // With the fallback off, the same text throws NumberFormatException instead.
    assertThrows(NumberFormatException.class, () -> n.getValue("abc"));
  }

  @Test
  void booleanTexts()
  {
    BCsvBooleanColumn b = new BCsvBooleanColumn();
    assertTrue(((BStatusBoolean)b.getValue("true")).getValue());
    assertFalse(((BStatusBoolean)b.getValue("")).getValue());
    b.setFacets(BFacets.make("falseText", "off"));
    // With falseText set to off, only off reads false, and other text such as on reads true.
    assertFalse(((BStatusBoolean)b.getValue("off")).getValue());
    assertTrue(((BStatusBoolean)b.getValue("on")).getValue());
    b.setFacets(BFacets.NULL);
    // Without facets, 1 reads true, while text it does not know, such as maybe, throws
    // MessageException.
    assertTrue(((BStatusBoolean)b.getValue("1")).getValue());
    assertThrows(MessageException.class, () -> b.getValue("maybe"));
  }

  @Test
  void enumByTagOrOrdinal()
  {
    BCsvEnumColumn e = new BCsvEnumColumn();
    // With no facets the tag june resolves to the month enum.
    assertEquals(BMonth.june, ((BStatusEnum)e.getValue("june")).getValue());
    e.setConvertNumeric(true);
    e.setFacets(BFacets.makeEnum(BEnumRange.make(new String[] { "off", "on" })));
    // With convertNumeric and an off/on range, 1 is read as an ordinal and gives on; empty text
    // gives ordinal 0.
    assertEquals("on", ((BStatusEnum)e.getValue("1")).getValue().getTag());
    assertEquals(0, ((BStatusEnum)e.getValue("")).getValue().getOrdinal());
    e.setFacets(BFacets.NULL);
    // Without a range, the numeric text cannot be converted and throws.
    assertThrows(MessageException.class, () -> e.getValue("1"));
  }

  @Test
  void timestampWithFormatAndTimeZone()
  {
    BCsvTimestampColumn t = new BCsvTimestampColumn();
    // The sample is read in the default zone; the year and the hour come straight from the text.
    BAbsTime local = (BAbsTime)t.getValue("2024/03/05 14:30:00");
    assertEquals(2024, local.getYear());
    assertEquals(14, local.getHour());
    t.setTimeZone(BTimeZone.make("UTC"));
    BAbsTime utc = (BAbsTime)t.getValue("2024/03/05 14:30:00");
    // With UTC set, the hour stays 14 and the result carries the UTC zone.
    assertEquals(14, utc.getHour());
    assertEquals(BTimeZone.make("UTC"), utc.getTimeZone());
    // Empty text gives the null time, here and again after the zone changes.
    assertTrue(((BAbsTime)t.getValue("")).isNull());
    t.setTimeZone(BTimeZone.make("Asia/Tokyo"));
    assertTrue(((BAbsTime)t.getValue("")).isNull());
    // Text that cannot be parsed throws WrapperException.
    assertThrows(WrapperException.class, () -> t.getValue("not a time"));
    BCsvTimestampColumn timeOfDay = new BCsvTimestampColumn();
    timeOfDay.setFacets(BFacets.make("timeFormat", "HH:mm"));
    // A time-only format takes its date from the current day, so the year is this year.
    assertEquals(BAbsTime.now().getYear(), ((BAbsTime)timeOfDay.getValue("08:15")).getYear());
  }
}
