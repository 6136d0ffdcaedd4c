/*
 * Defines what the CSV filter manager shows: which child components appear as rows, which filter
 * types can be created, and the table columns. Filters and records both appear as rows, but only
 * string, numeric and boolean filters can be added. Most columns are ConditionalProp instances
 * that show and edit one property only for rows of a given type. This lets one table hold mixed
 * filter kinds, with blank cells where a property does not apply.
 */
package com.syravex.csv.filter.ui;

import com.syravex.csv.BCsvRecord;
import com.syravex.csv.filter.BCsvBooleanFilter;
import com.syravex.csv.filter.BCsvFilter;
import com.syravex.csv.filter.BCsvNumericFilter;
import com.syravex.csv.filter.BCsvStringFilter;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class CsvFilterModel
  extends MgrModel
{
  //////////////////////////////////////////////////////////
  // Properties
  //////////////////////////////////////////////////////////

  public javax.baja.sys.Type[] getIncludeTypes()
  {
    // Record rows appear alongside filters, and the Shortcuts column gives each record a single
    // property-sheet link.
    return new javax.baja.sys.Type[]{ BCsvFilter.TYPE, BCsvRecord.TYPE};
  }

  public MgrTypeInfo[] getNewTypes()
  {
    return new MgrTypeInfo[]{
      MgrTypeInfo.make(BCsvStringFilter.TYPE),
      MgrTypeInfo.make(BCsvNumericFilter.TYPE),
      MgrTypeInfo.make(BCsvBooleanFilter.TYPE),
      };
  }

  public BComponent newInstance(MgrTypeInfo t) throws Exception
  {
    // A new row is created directly from the chosen type info, with no further setup.
    return t.newInstance();
  }

  /**
   * Sets how deep the manager's component subscription reaches.
   */
  public int getSubscribeDepth() { return 4; }

  //////////////////////////////////////////////////////////
  // Manager Model
  //////////////////////////////////////////////////////////

  protected MgrColumn[] makeColumns()
  {
    // Every property column below receives this same flags value.
    final int flags = 3;
    // The Facets column is keyed to BCsvFilter.TYPE, so it applies to every filter subtype. Each
    // rule and value column applies only to its own filter type.
    return new MgrColumn[] {
      new MgrColumn.Name(),
      new MgrColumn.Type(),
      new MgrColumn.ToString("Summary", 0),
      new Shortcuts(),
      new ConditionalProp("String Rule",          BCsvStringFilter.TYPE, BCsvStringFilter.rule,   flags),
      new ConditionalProp("String Value",         BCsvStringFilter.TYPE, BCsvStringFilter.value,  flags),
      new ConditionalProp("Numeric Rule",         BCsvNumericFilter.TYPE, BCsvNumericFilter.rule, flags),
      new ConditionalProp("Numeric Value",        BCsvNumericFilter.TYPE, BCsvNumericFilter.value,flags),
      new ConditionalProp("Boolean Value",        BCsvBooleanFilter.TYPE, BCsvBooleanFilter.value,flags),
      new ConditionalProp("Facets",               BCsvFilter.TYPE,        BCsvFilter.facets,      flags),
    };
  }

  /**
   * Wraps a property column with a type test. Each read, display, load, save or editor call
   * reaches the parent only when the row's component is of the given type or a subtype of it.
   * Other rows read null, display as empty text and ignore saves.
   */
  private static class ConditionalProp
      extends MgrColumn.Prop
  {
    javax.baja.sys.Type type = null;

    public ConditionalProp(String name, javax.baja.sys.Type type, Property p, int flags)
    {
      super(name, p, flags);
      this.type = type;
    }

    public Object get(Object target)
    {
      if (((BComplex) target).getType().is(type)) {
        return super.get(target);
        }

      return null;
    }

    public String toDisplayString(Object row, Object value, Context cx)
    {
      if (((BComplex) row).getType().is(type)) {
        return super.toDisplayString(row, value, cx);
      }

      return "";
    }

    public BValue load(MgrEditRow row)
    {
      if (row.getTarget().getType().is(type)) {
        return super.load(row);
      }
      return null;
    }

    public void save(MgrEditRow row, BValue newValue, Context cx)
    {
      if (!row.getTarget().getType().is(type)) {  return; }
      super.save(row, newValue, cx);
    }

    public BWbEditor toEditor(MgrEditRow[] rows, int dir, BWbEditor editor)
    {
      for (int i = 0; i < rows.length; i++)
      {
        // If any selected row is not of the column's type, no editor is offered. A multi-row edit
        // across mixed filter kinds therefore leaves this column uneditable.
        if (!rows[i].getTarget().getType().is(type)) {
          return null;
        }
      }
      return super.toEditor(rows, dir, editor);
    }

    public void fromEditor(MgrEditRow[] rows, int dir, BWbEditor editor)
        throws Exception
    {
      for (int i = 0; i < rows.length; i++)
      {
        if (rows[i].getTarget().getType().is(type))  {  }
      }
      super.fromEditor(rows, dir, editor);
    }
  }

  /**
   * Applies the same type test as ConditionalProp, but to a column that follows a chain of
   * properties to reach a nested value.
   */
  private static class ConditionalPropPath
      extends MgrColumn.PropPath
  {
    javax.baja.sys.Type type = null;

    public ConditionalPropPath(String name, javax.baja.sys.Type type, Property[] ps, int flags)
    {
      super(name, ps, flags);
      this.type = type;
    }

    public Object get(Object target)
    {
      if (((BComplex) target).getType().is(type)) { return super.get(target); }
      return null;
    }

    public String toDisplayString(Object row, Object value, Context cx)
    {
      if (((BComplex)row).getType().is(type)) { return super.toDisplayString(row, value, cx); }
      
      return "";
    }

    public BValue load(MgrEditRow row)
    {
      if (row.getTarget().getType().is(type)) { return super.load(row); }
      return null;
    }

    public void save(MgrEditRow row, BValue newValue, Context cx)
    {
      if (!row.getTarget().getType().is(type)) {  return; }
      super.save(row, newValue, cx);
    }

    public BWbEditor toEditor(MgrEditRow[] rows, int dir, BWbEditor editor)
    {
      for (int i = 0; i < rows.length; i++)
      {
        // A mixed selection yields no editor here too, matching ConditionalProp.
        if (!rows[i].getTarget().getType().is(type))
        {
          return null;
        }
      }
      return super.toEditor(rows, dir, editor);
    }

    public void fromEditor(MgrEditRow[] rows, int dir, BWbEditor editor)
        throws Exception
    {
      for (int i = 0; i < rows.length; i++)
      {
        if (rows[i].getTarget().getType().is(type))
        {
          
        }
      }

      super.fromEditor(rows, dir, editor);
    }
  }

  //////////////////////////////////////////////////////////
  // Lifecycle
  //////////////////////////////////////////////////////////

  public CsvFilterModel(BCsvFilterManager manager) { super(manager); }

}
