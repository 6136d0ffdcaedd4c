/*
 * Defines the column manager's table: which types are listed and may be created, and its columns
 * Name, Type, index, facets and time zone. The time zone column is a ConditionalProp, which shows,
 * loads, saves and edits its property only for rows whose type is BCsvTimestampColumn and leaves
 * every other row blank.
 */
package com.syravex.csv.column.ui;

import com.syravex.csv.column.BCsvBooleanColumn;
import com.syravex.csv.column.BCsvEnumColumn;
import com.syravex.csv.column.BCsvNumericColumn;
import com.syravex.csv.column.BCsvStringColumn;
import com.syravex.csv.column.BCsvTimestampColumn;

import java.util.ArrayList;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class CsvColumnModel
    extends MgrModel
{
  /**
   * Set in makeColumns; CsvColumnLearn.toRow uses it to put the discovered index into a new row.
   */
  MgrColumn index;

  @Override
  public javax.baja.sys.Type[] getIncludeTypes()
  {
    return new javax.baja.sys.Type[] {BCsvStringColumn.TYPE};
  }

  @Override
  public MgrTypeInfo[] getNewTypes()
  {
    // Enum columns can be created here, though the learn pane offers only four types.
    return new MgrTypeInfo[] {
        MgrTypeInfo.make(BCsvStringColumn.TYPE),
        MgrTypeInfo.make(BCsvNumericColumn.TYPE),
        MgrTypeInfo.make(BCsvBooleanColumn.TYPE),
        MgrTypeInfo.make(BCsvTimestampColumn.TYPE),
        MgrTypeInfo.make(BCsvEnumColumn.TYPE),
    };
  }

  @Override
  public int getSubscribeDepth()
  {
    return 100;
  }

  @Override
  public BComponent newInstance(MgrTypeInfo info) throws Exception
  {
    return info.newInstance();
  }

  @Override
  protected MgrColumn[] makeColumns()
  {
    // The facets and time zone columns share this flag value, while the index column passes 1.
    final int cellMods = 3;

    return new MgrColumn[] {
        new MgrColumn.Name(),
        new MgrColumn.Type(),
        index = new MgrColumn.Prop(BCsvStringColumn.index, 1),
        new MgrColumn.Prop(BCsvStringColumn.facets, cellMods),
        new ConditionalProp("TimeZone", BCsvTimestampColumn.TYPE, BCsvTimestampColumn.timeZone, cellMods),
    };
  }

  public CsvColumnModel(BCsvColumnManager manager)
  {
    super(manager);
  }

  /**
   * A property column whose cells only apply to rows of the given type
   * (or, with mustMatch off, to rows not of that type).
   */
  private static class ConditionalProp
      extends MgrColumn.Prop
  {
    boolean mustMatch;
    javax.baja.sys.Type type;

    @Override
    public Object get(Object value)
    {
      // Non-matching rows yield null, so string or numeric columns show no time zone.
      if(isMatch((BComplex)value))
        return super.get(value);

      return null;
    }

    @Override
    public String toDisplayString(Object target, Object value, Context cx)
    {
      BComplex t = (BComplex)target;
      if(isMatch(t))
        return super.toDisplayString(target, value, cx);

      // A row that does not match has no value to show.
      return "";
    }

    @Override
    public BValue load(MgrEditRow row)
    {
      if(isMatch(row.getTarget()))
        return super.load(row);

      return null;
    }

    @Override
    public void save(MgrEditRow row, BValue value, Context cx)
    {
      if(!isMatch(row.getTarget()))
        return;

      super.save(row, value, cx);
    }

    @Override
    public BWbEditor toEditor(MgrEditRow[] rows, int curRow, BWbEditor editor)
    {
      for(int i = 0; i < rows.length; i++)
      {
        // One non-matching row disables the editor for the whole selection, e.g. a timestamp plus
        // a string column gives no time zone editor.
        if(!isMatch(rows[i].getTarget()))
          return null;
      }

      return super.toEditor(rows, curRow, editor);
    }

    @Override
    public void fromEditor(MgrEditRow[] rows, int curRow, BWbEditor editor) throws Exception
    {
      // Drops rows of the wrong type before the base class writes the edit; the array is rebuilt
      // only if something was removed.
      final ArrayList filter = new ArrayList();
      for(int i = 0; i < rows.length; i++)
      {
        if(isMatch(rows[i].getTarget()))
          filter.add(rows[i]);
      }

      if(filter.size() != rows.length)
      {
        rows = new MgrEditRow[filter.size()];
        filter.toArray(rows);
      }

      super.fromEditor(rows, curRow, editor);
    }

    private final boolean isMatch(javax.baja.sys.Type type)
    {
      return type.is(this.type);
    }

    private final boolean isMatch(BObject object)
    {
      // With mustMatch true, rows of the type or its subtypes (via Type.is) match; with false,
      // every other row matches.
      if(mustMatch)
        return isMatch(object.getType());
      else
        return !isMatch(object.getType());
    }

    /**
     * Returns this so the mode can be chained onto the constructor.
     */
    public ConditionalProp setMode(boolean mustMatch)
    {
      this.mustMatch = mustMatch;
      return this;
    }

    private final void initMustMatch()
    {
      mustMatch = true;
    }

    /**
     * Starts with mustMatch true, so a new ConditionalProp applies only to rows of the given type.
     */
    public ConditionalProp(String name, javax.baja.sys.Type type, Property property, int flags)
    {
      super(name, property, flags);
      initMustMatch();
      this.type = type;
    }
  }  
}
