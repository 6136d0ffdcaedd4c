/*
 * Lets the user pick a BTimeZone from a drop-down of every zone in the time zone database, sorted
 * by UTC offset. load() fills the list and selects the zone equal to the loaded value. If that
 * zone is not in the database, load() inserts it at the top and selects it. Saving returns
 * whatever item is selected, and readonly disables the drop-down.
 */
package com.syravex.csv.ui;

import java.util.Arrays;
import java.util.Comparator;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.timezone.TimeZoneDatabase;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.list.BList;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BCsvTimeZoneFE
    extends BWbFieldEditor
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE;

  public Type getType() { return TYPE; }

  
  static
  {
    TYPE = Sys.loadType(BCsvTimeZoneFE.class);
  }


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

   protected void doLoadValue(BObject value, Context cx)
   {
      try
      {
         // A value that is not a BTimeZone throws here and is ignored, so the list keeps its
         // previous contents.
         BTimeZone tz = (BTimeZone)value;
         load(tz);
      }
      catch (Exception e)
      {
      }
         
      // Linked on the first load only.
      if (getLinks(setModified).length == 0)
      {
        linkTo(timeZones, BListDropDown.actionPerformed, setModified);
        linkTo(timeZones, BListDropDown.listActionPerformed, setModified);
      }
   }


    
   protected BObject doSaveValue(BObject value, Context cx)
   {
      // Returns the selected zone object itself: an entry from the database, or the value inserted
      // by load().
      return (BObject)timeZones.getSelectedItem();
   }
    

   protected void doSetReadonly(boolean readonly)
   {
      timeZones.setEnabled(!readonly);
   }

    
   // orders time zones by utc offset
   private static class UtcOffsetComparator
      implements Comparator
   {   
      public int compare(Object a, Object b)
      {
         // Identical references compare equal without reading their offsets.
         if (a == b) return 0;
         BTimeZone aa = (BTimeZone)a;
         BTimeZone bb = (BTimeZone)b;
         // A smaller offset sorts first. Zones with equal offsets keep their database order,
         // because Arrays.sort is stable for object arrays.
         return aa.getUtcOffset() - bb.getUtcOffset();
      }   

      public UtcOffsetComparator() {}
   }

   private final void load(BTimeZone tz)
   {
      BList list = timeZones.getList();
      list.removeAllItems();
      BTimeZone[] array = TimeZoneDatabase.get().getTimeZones();
      Arrays.sort(array, new UtcOffsetComparator());
   
      int index = -1;
      for(int i=0; i<array.length; ++i)
      {
         list.addItem(array[i]);
         // Only the first match counts, and identity is tested before equals.
         if (index < 0)
         {
            if (array[i]==tz)
               index = i;
            else if (array[i].equals(tz))
               index = i;
         }
      }                  
   
      if (index >= 0)
         list.setSelectedIndex(index);
      else
      {
         // A zone missing from the database is put at index 0, so the loaded value still shows and
         // saves back unchanged.
         list.insertItem(0,tz);
         list.setSelectedIndex(0);
      }
   }     
      
    private final void initTimeZones()
    {
        timeZones= new BListDropDown();
    }
    
    public BCsvTimeZoneFE()
    {
        initTimeZones();
        setContent(timeZones);
    }
    
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private BListDropDown timeZones;
}
