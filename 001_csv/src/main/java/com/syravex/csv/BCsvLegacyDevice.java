package com.syravex.csv;

import com.syravex.csv.column.BCsvStringColumn;
import com.syravex.csv.filter.BCsvFilterDeviceExt;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base for devices that turn each parsed row into a BCsvRecord, keep it as lastRecord and run it
 * through the filter extension.
 */
public abstract class BCsvLegacyDevice
  extends BCsvImportDevice
{
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////
  
  public BCsvFilterDeviceExt getFilters() { return (BCsvFilterDeviceExt)get(filters); }

  public void setFilters(BCsvFilterDeviceExt v) {  set(filters, v, null); }

  //@	Filters that have access to record properties. Filters can be
  //@    accessed by path ords like,<br><br>
  //@    To filter record property #0:
  //@      slot:~getFilters/filters/0<br><br>
  //@    To edit the first row of filters on record property #5:
  //@      slot:~getFilters/filters/5/filters/0<br><br>
  public static final Property filters = newProperty(0, new BCsvFilterDeviceExt(), null);

  public BCsvRecord getLastRecord()
  { 
    return (BCsvRecord)get(lastRecord); 
  }
  
  public void setLastRecord(BCsvRecord v)
  { 
    set(lastRecord, v, null); 
  }
  //@	The last processed csv row. 
  public static final Property lastRecord =
      newProperty(0, new BCsvRecord(), null);


  ////////////////////////////////////////////////////////////////
  // BAbstractImportDevice
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  
  /**
   * A null record from makeRecord counts as a failed row, and nothing is copied, filtered or
   * fired. Each row gets its own record from makeRecord; the poll's shared record is not used.
   */
  protected boolean process(BCsvRecord shared, BCsvStringColumn[] cols, String[] row)
  {
    BCsvRecord record = makeRecord(cols, row); 
    if (record != null)
    {
      if(getDebug()) System.out.println(">>prior row processed");
      // lastRecord is updated before the filters run and the event fires, so both see the current
      // row there.
      getLastRecord().copyFrom(record);
      getFilters().process(record);
      fireNewRecord(null);
      // true is returned only after the record was stored, filtered and announced.
      return true;
    }
    else
    {
      if(getDebug()) System.out.print(">>problem processing prior row");
    }
    return false;
  }
  
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  public static final Type TYPE = Sys.loadType(BCsvLegacyDevice.class);
  
  /**
   * Class constructor for fast reflection.
   */
  public BCsvLegacyDevice()
  {}
}
