/*
 * Filters CSV records by comparing a timestamp in each record with a reference timestamp held on
 * the filter itself, then hands the record to accepted or rejected. The column property names the
 * slot to compare. resolve can derive that name from columnFormat, and it runs at steady state and
 * whenever either property is edited while the component is running. The rule property sets how
 * strict the comparison is, using the ordinals defined in BCsvTimestampRule.
 */
package com.syravex.csv.filter;

import com.syravex.csv.BCsvRecord;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public class BCsvTimestampFilter
        extends BCsvFilter {
     public String getColumnFormat()
      {
        return getString(columnFormat);
      }

      public void setColumnFormat(String v)
      {
        setString(columnFormat, v, null);
      }

      public static final Property columnFormat = newProperty(0, "", null);

  public String getColumn() { return getString(column); }
  public void setColumn(String v) { setString(column, v, null); }
  public static final Property column = newProperty(Flags.SUMMARY, "timestamp", 
      BFacets.make("fieldEditor", "csi3csv:TimestampColumnFE"));

  public BCsvTimestampRule getRule() { return (BCsvTimestampRule)get(rule); }
  public void setRule(BCsvTimestampRule v) { set(rule, v, null); }
  public static final Property rule = newProperty(Flags.SUMMARY, BCsvTimestampRule.ignoreOlder, null);


  //////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvTimestampFilter.class);

  //////////////////////////////////////////////
  // Behaviors and Methods
  //////////////////////////////////////////////

  public void atSteadyState()
            throws Exception
  {
    // Resolving before the parent's steady-state handling settles the column name before any
    // record is processed.
    resolve();
    super.atSteadyState();
  }

  public void changed(Property property, Context context)
  {
    if (isRunning()) {
      if (property == column || property == columnFormat) { resolve(); }
    }
    super.changed(property, context);
  }


  /**
   * Compare the value of field described by the column in the record to the value
   * of the field in the filter, accepting if the result of the rule evaluation is
   * true.
   */
  public void process(BCsvRecord rec)
  {
    // The value is read from the record's column and from this filter's own slot of the same name,
    // and each is cast to BAbsTime. A null from either lookup raises IllegalArgumentException
    // naming the column.
    BAbsTime got = (BAbsTime) rec.get(getColumn());
    if (got == null) {  throw new IllegalArgumentException(getColumn() + " not found in input record."); }
    BAbsTime expected = (BAbsTime) get(getColumn());
    if (expected == null) {  throw new IllegalArgumentException(getColumn() + " not found in filter record."); }

    switch (getRule().getOrdinal())
    {
    // The cases fall through on purpose. The equal-or-older rule rejects an equal time and then
    // continues into the older check, so it rejects both. ignoreOlder rejects only earlier times,
    // and ignoreNone or any other ordinal accepts.
    case BCsvTimestampRule.IGNORE_EQUAL_OR_OLDER:
      if (got.equals(expected))
      {
        rejected(rec);
        return;
      }

    case BCsvTimestampRule.IGNORE_OLDER:
      if (got.isBefore(expected))
      {
        rejected(rec);
        return;
      }
    case BCsvTimestampRule.IGNORE_NONE:
    default:
    }
    accepted(rec);
    return;
  }

  protected void resolve()
  {
    String s = getColumnFormat();
    if (!s.equals("")) // an empty format leaves the column unchanged
    {
      // The format is expanded against this filter's slots, and the result is escaped as a slot
      // name before it is stored as the column.
      setColumn(SlotPath.escape(BFormat.format(s, this)));
    }
  }
}
