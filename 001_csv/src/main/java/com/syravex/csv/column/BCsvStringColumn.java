package com.syravex.csv.column;

import javax.baja.status.BStatusString;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A CSV column class that returns a simple BStatusString value.  This class is designed to return
 * string values from the csv file that are not required to be formatted in any particular way.
 */
public class BCsvStringColumn
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "index"
////////////////////////////////////////////////////////////////
  
/**
 * Slot for the <i>index</i> property.
 * @see com.syravex.csv.column.BCsvStringColumn#getIndex
 * @see com.syravex.csv.column.BCsvStringColumn#setIndex
 */
public static final Property index = newProperty(Flags.SUMMARY, 0, null);
  
/**
 * Get the <i>index</i> property.
 * @see com.syravex.csv.column.BCsvStringColumn#index
 */
public int getIndex() { return getInt(index); }
  
/**
 * Set the <i>index</i> property.
 * @see com.syravex.csv.column.BCsvStringColumn#index
 */
public void setIndex(int v) { setInt(index, v, null); }

////////////////////////////////////////////////////////////////
// Property "facets"
////////////////////////////////////////////////////////////////
  
/**
 * Slot for the <i>facets</i> property.
 * @see com.syravex.csv.column.BCsvStringColumn#getFacets
 * @see com.syravex.csv.column.BCsvStringColumn#setFacets
 */
public static final Property facets = newProperty(Flags.READONLY | Flags.HIDDEN, BFacets.NULL, null);
  
/**
 * Get the <i>facets</i> property.
 * @see com.syravex.csv.column.BCsvStringColumn#facets
 */
public BFacets getFacets() { return (BFacets)get(facets); }
  
/**
 * Set the <i>facets</i> property.
 * @see com.syravex.csv.column.BCsvStringColumn#facets
 */
public void setFacets(BFacets v) { set(facets, v, null); }

////////////////////////////////////////////////////////////////
// Property "defaultValue"
////////////////////////////////////////////////////////////////
  
/**
 * Slot for the <i>defaultValue</i> property.
 * @see com.syravex.csv.column.BCsvStringColumn#getDefaultValue
 * @see com.syravex.csv.column.BCsvStringColumn#setDefaultValue
 */
public static final Property defaultValue = newProperty(0, new BStatusString(), null);
  
/**
 * Get the <i>defaultValue</i> property.
 * @see com.syravex.csv.column.BCsvStringColumn#defaultValue
 */
public BValue getDefaultValue() { return (BValue)get(defaultValue); }
  
/**
 * Set the <i>defaultValue</i> property.
 * @see com.syravex.csv.column.BCsvStringColumn#defaultValue
 */
public void setDefaultValue(BValue v) { set(defaultValue, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
/**
 * The Type for this class.
 */
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BCsvStringColumn.class);
  
/**
 * The icon for this class.
 */
private static BIcon icon = BIcon.std("detailsView.png");
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public String getColumnName()
  {
    // The column name is this component's slot name.
    return getName();
  }

  @Override
  public BIcon getIcon()
  {
    // The same icon the discovery view uses for its rows.
    return icon;
  }

  /**
   * Converts one raw CSV field to the value stored for this column. Subclasses override this and
   * keep the rule that an empty field yields the default value.
   */
  public BValue getValue(String _s)
  {
    // An empty field returns a new copy of defaultValue, so callers never hold the stored property
    // value itself.
    if(_s.equals(""))
      return getDefaultValue().newCopy(true);

    // Non-empty text is kept exactly as read, with no trimming or formatting.
    return new BStatusString(_s);
  }
}
