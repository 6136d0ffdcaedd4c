package com.syravex.csv.filter;

import com.syravex.csv.BCsvRecord;
import com.syravex.csv.util.BCsvHistoryExt;

import javax.baja.log.Log;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * CSV Record Source.
 * Republishes processed csv records.
 * Will create histories for each point when the trendAll action is invoked.
 */
public class BCsvRecordSource
    extends BCsvRecord
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "debug"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code debug} property.
   * @see #getDebug
   * @see #setDebug
   */
  public static final Property debug = newProperty(Flags.TRANSIENT, false, null); //BIGD
  
  /**
   * Get the {@code debug} property.
   * @see #debug
   */
  public boolean getDebug() { return getBoolean( debug ); }
  
  /**
   * Set the {@code debug} property.
   * @see #debug
   */
  public void setDebug(boolean v) { setBoolean( debug, v, null ); }

////////////////////////////////////////////////////////////////
// Method "trendAll"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code trendAll} action.
   * @see #trendAll()
   */
  public static final Action trendAll = newAction(0, null); //BIGD
  
  /**
   * Invoke the {@code trendAll} action.
   * @see #trendAll
   */
  public void trendAll() { invoke( trendAll, null, null ); }

////////////////////////////////////////////////////////////////
// Event "newRecord"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code newRecord} event.
   * @see #fireNewRecord(BCsvRecord event)
   */
  public static final Topic newRecord = newTopic(Flags.SUMMARY, null); //BIGD
  
  /**
   * Fire an event for the {@code newRecord} slot.
   * @see #newRecord
   */
  public void fireNewRecord(BCsvRecord event) { fire( newRecord, event, null ); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvRecordSource.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public void doTrendAll() {      
      // The child list is taken before the loop, so the history extensions added below are not
      // visited.
      BStatusValue[] children = (BStatusValue[])getChildren(BStatusValue.class);
      for (int i=0; i<children.length; i++) {
        BCsvHistoryExt newHistory = new BCsvHistoryExt();
        // Each extension is named after its point plus "Ext": a point named temp gets tempExt,
        // with its value column set to temp.
        add(children[i].getName()+"Ext", newHistory);
        newHistory.setValueColumn(children[i].getName());
      }      
      
  }
  
  	/**
   * csvRecordDeviceExt
   */
  
  private BCsvRecordDeviceExt ext;
  public final BCsvRecordDeviceExt getCsvRecordDeviceExt()
  {
  	// The first BCsvRecordDeviceExt ancestor is cached once found. While none is found, null is
  	// returned and the parent chain is walked again on the next call.
  	if( ext == null )
  	{
  		BComplex parent = this.getParent();
  		while( parent != null )
  		{
  			if( parent instanceof BCsvRecordDeviceExt )
  			{
  				ext = (BCsvRecordDeviceExt)parent;
  				return ext;
  			}
  			else
  			{
  				parent = parent.getParent();
  			}
  		}
  	}
  	return ext;
  }
  
 
  public Log getLog(){
      // Requires a BCsvRecordDeviceExt above this source; without one, getCsvRecordDeviceExt
      // returns null here.
      return getCsvRecordDeviceExt().getLog();
  }
  
  public void process(BCsvRecord record) {
      // Debug output goes to standard output, not to the component log.
      if (getDebug()) {
          System.out.print(toPathString());
          System.out.print(" new record ");
          System.out.println(record.getTimestamp().toString(null));
      }
      
      // Values are copied into this source before the event fires, so a handler that reads this
      // source sees the new record. The event carries the incoming record, not this copy.
      copyFrom(record);
      fireNewRecord(record);
  }
  
  @Override
  public String toString(Context context) {
    // Shown as its record timestamp, formatted with the caller's context.
    return getTimestamp().toString(context);
  }

}
