/*
 * Raises an alert-state alarm through the station alarm service when its alarm action is invoked,
 * and returns it to normal when acknowledged. doAlarm formats a key and message from this
 * component, optionally scans open alarms to skip a duplicate, then builds and routes a new
 * record; ackAlarm updates and routes the acknowledged record. Both reach the service through svc,
 * which caches it between calls.
 */
package com.syravex.csv.util;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.alarm.BSourceState;
import javax.baja.log.Log;
import javax.baja.naming.BOrdList;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public class BCsvTriggeredAlert
  extends BComponent
  implements BIAlarmSource
{


  /**
   * When false, doAlarm returns without doing anything.
   */
  public static final Property enabled = newProperty(0, false, null);
  public boolean getEnabled() { return getBoolean(enabled); } ;
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); } ;

 
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", BFacets.make("fieldEditor", BString.make("alarm:AlarmClassFE")));
  public String getAlarmClass() { return getString(alarmClass); } ;
  public void setAlarmClass(String v) { setString(alarmClass, v, null); } ;

 
  public static final Property useUniqueKey = newProperty(0, false, null);
  public boolean getUseUniqueKey() { return getBoolean(useUniqueKey); } ;
  public void setUseUniqueKey(boolean v) { setBoolean(useUniqueKey, v, null); } ;

 
  /**
   * Format whose result is stored as the uniqueKey alarm facet and, with useUniqueKey set,
   * compared against open alarms from this source.
   */
  public static final Property alarmUniqueKey = newProperty(0, BFormat.make("%alarmData.columnName%"), null);
  public BFormat getAlarmUniqueKey() { return (BFormat)get(alarmUniqueKey); } ;
  public void setAlarmUniqueKey(BFormat v) { set(alarmUniqueKey, v, null); } ;

 
  /**
   * Facets copied into each alarm record, with msgText and uniqueKey added on top.
   */
  public static final Property alarmData = newProperty(Flags.SUMMARY, BFacets.NULL, null);
  public BFacets getAlarmData() { return (BFacets)get(alarmData); } ;
  public void setAlarmData(BFacets v) { set(alarmData, v, null); } ;

 
  public static final Property alarmMessage = newProperty(0, BFormat.make("%.%"), null);
  public BFormat getAlarmMessage() { return (BFormat)get(alarmMessage); } ;
  public void setAlarmMessage(BFormat v) { set(alarmMessage, v, null); } ;

 
  /**
   * Priority copied to the record; the facets limit it to 0 through 255.
   */
  public static final Property alarmPriority = newProperty(0, 255, BFacets.makeNumeric(null, 0, 0.0, 255.0));
  public int getAlarmPriority() { return getInt(alarmPriority); } ;
  public void setAlarmPriority(int v) { setInt(alarmPriority, v, null); } ;

 
  public static final Property ackRequired = newProperty(0, true, null);
  public boolean getAckRequired() { return getBoolean(ackRequired); } ;
  public void setAckRequired(boolean v) { setBoolean(ackRequired, v, null); } ;

 
  public static final Action alarm = newAction(Flags.SUMMARY, null);
  /**
   * Invoking this action runs doAlarm with the caller's context.
   */
  public void alarm()  { invoke(alarm, null, null); } ;



////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE;

  static
  {
    TYPE = Sys.loadType(BCsvTriggeredAlert.class);
  }

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


  //  Cause alert
  public void doAlarm(Context cx)
  {
	if (!getEnabled()) return;
	try {
	  // Alarms raised here name their source by this component's slot path, wrapped as an ord
	  // list.
	  BOrdList ourId = BOrdList.make(getSlotPathOrd());
	  BAlarmRecord alarm = null;
	  Cursor openAlarms = svc().getAlarmDb().getOpenAlarms();
	  BAlarmRecord oa;	 	  
	  // The key is formatted before the scan so the same text is both compared and stored on the
	  // new record.
	  String thisKey = getAlarmUniqueKey().format(this, cx);
	  while (alarm == null && openAlarms.next()) {
		oa = (BAlarmRecord)openAlarms.get(); 
		// Only open alarms from this same source are checked; a matching key returns without
		// raising another alarm. With useUniqueKey off, the scan matches nothing and each call
		// raises a new alarm.
		if (getUseUniqueKey() && oa.getSource().equals(ourId)) { 
		   if (thisKey.equals(oa.getAlarmFacet("uniqueKey").toString(null))) return; //  already triggered
		}
	  }
  	  // A new record gets the current time and this component as source; the remaining fields are
  	  // read from the properties on every call.
  	  if (alarm == null) {
	    alarm = new BAlarmRecord();
		alarm.setTimestamp(Clock.time());
		alarm.setSource(ourId);
	  }
      alarm.setAlarmClass(getAlarmClass());
      alarm.setPriority(getAlarmPriority());
      alarm.setSourceState(BSourceState.alert);
      alarm.setAckRequired(getAckRequired());
      alarm.setLastUpdate(Clock.time());
      // The inner make adds the formatted message to alarmData as msgText, and the outer make adds
      // uniqueKey, which later calls compare.
      alarm.setAlarmData( 
	    BFacets.make(
          BFacets.make( 
	        getAlarmData(), "msgText", BString.make(getAlarmMessage().format(this, cx))
	      ), "uniqueKey", BString.make(thisKey)
		)
      );
      svc().routeAlarm(alarm);
	} catch (Exception e) {
	  // An exception from formatting or routing is logged under this component's path and not
	  // rethrown.
	  getLog().error(toPathString(), e);
    }
  }

  /**
   * Stamps the ack time, marks the record acked, returns its source state to normal and routes it
   * back; the result is FALSE only if routing throws.
   */
  public BBoolean ackAlarm(BAlarmRecord record)
  {
    record.setAckTime(Clock.time());
    record.setAckState(BAckState.acked);
    record.setSourceState(BSourceState.normal);
    try {
      svc().routeAlarm(record);
	} catch (Exception e) {
	  getLog().error(toPathString(), e);
	  return BBoolean.FALSE;
	}
    return BBoolean.TRUE;
  }

  public BIcon getIcon() { return icon; }

  public Log getLog() { return Log.getLog("csi3csv"); }

  /**
   * Reuses the cached service while it is running and looks it up again otherwise; if the lookup
   * fails the error is logged and the previous field value, possibly null, is returned.
   */
  private final BAlarmService svc() { 
    if (service == null || !service.isRunning()) 
	  try {
	   service = (BAlarmService)Sys.getService(BAlarmService.TYPE); 
	  } catch(ServiceNotFoundException e) {
		getLog().error("Cannot find AlarmService", e);
	}
	return service;
  }

  private Log log;
  private static BIcon icon = BIcon.std("alarm.png");
  private BAlarmService service;

}
