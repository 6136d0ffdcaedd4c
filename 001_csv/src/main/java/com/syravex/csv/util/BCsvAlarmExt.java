package com.syravex.csv.util;

import com.syravex.csv.BCsvRecord;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.alarm.BSourceState;
import javax.baja.log.Log;
import javax.baja.naming.BOrdList;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Cursor;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * BCsvAlarmExt is an extension object that handles the raising and
 * clearing of alarms.
 *
 */
public class BCsvAlarmExt extends  BComponent implements BIAlarmSource, ICsvRecordExt {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "status"

  /**
   * Slot for the {@code status} property.
   * The current status of the component.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);

  /**
   * Get the {@code status} property.
   * The current status of the component.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }

  /**
   * Set the {@code status} property.
   * The current status of the component.
   * @see #status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

  //endregion Property "status"

  //region Property "faultCause"

  /**
   * Slot for the {@code faultCause} property.
   * The cause of any fault.
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

  /**
   * Get the {@code faultCause} property.
   * The cause of any fault.
   * @see #faultCause
   */
  public String getFaultCause() { return getString(faultCause); }

  /**
   * Set the {@code faultCause} property.
   * The cause of any fault.
   * @see #faultCause
   */
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  //endregion Property "faultCause"

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * Is this object enabled?
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, false, null);

  /**
   * Get the {@code enabled} property.
   * Is this object enabled?
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   * Is this object enabled?
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"

  //region Property "duplicateAlarms"

  /**
   * Slot for the {@code duplicateAlarms} property.
   * Specifies what to do if the component transitions
   * to offnormal when an active alarm already exists.
   * @see #getDuplicateAlarms
   * @see #setDuplicateAlarms
   */
  public static final Property duplicateAlarms = newProperty(0, BCsvAlarmRule.update, null);

  /**
   * Get the {@code duplicateAlarms} property.
   * Specifies what to do if the component transitions
   * to offnormal when an active alarm already exists.
   * @see #duplicateAlarms
   */
  public BCsvAlarmRule getDuplicateAlarms() { return (BCsvAlarmRule)get(duplicateAlarms); }

  /**
   * Set the {@code duplicateAlarms} property.
   * Specifies what to do if the component transitions
   * to offnormal when an active alarm already exists.
   * @see #duplicateAlarms
   */
  public void setDuplicateAlarms(BCsvAlarmRule v) { set(duplicateAlarms, v, null); }

  //endregion Property "duplicateAlarms"

  //region Property "alarmClass"

  /**
   * Slot for the {@code alarmClass} property.
   * The alarm class for generated alarms.
   * @see #getAlarmClass
   * @see #setAlarmClass
   */
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", BFacets.make("fieldEditor", BString.make("alarm:AlarmClassFE")));

  /**
   * Get the {@code alarmClass} property.
   * The alarm class for generated alarms.
   * @see #alarmClass
   */
  public String getAlarmClass() { return getString(alarmClass); }

  /**
   * Set the {@code alarmClass} property.
   * The alarm class for generated alarms.
   * @see #alarmClass
   */
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

  //endregion Property "alarmClass"

  //region Property "alarmMessage"

  /**
   * Slot for the {@code alarmMessage} property.
   * The alarm message text.
   * @see #getAlarmMessage
   * @see #setAlarmMessage
   */
  public static final Property alarmMessage = newProperty(0, BFormat.make("%parent.displayName%"), null);

  /**
   * Get the {@code alarmMessage} property.
   * The alarm message text.
   * @see #alarmMessage
   */
  public BFormat getAlarmMessage() { return (BFormat)get(alarmMessage); }

  /**
   * Set the {@code alarmMessage} property.
   * The alarm message text.
   * @see #alarmMessage
   */
  public void setAlarmMessage(BFormat v) { set(alarmMessage, v, null); }

  //endregion Property "alarmMessage"

  //region Property "alarmPriority"

  /**
   * Slot for the {@code alarmPriority} property.
   * The alarm priority for generated alarms.
   * @see #getAlarmPriority
   * @see #setAlarmPriority
   */
  public static final Property alarmPriority = newProperty(0, 255, BFacets.makeNumeric(null, 0, 0.0, 255.0));

  /**
   * Get the {@code alarmPriority} property.
   * The alarm priority for generated alarms.
   * @see #alarmPriority
   */
  public int getAlarmPriority() { return getInt(alarmPriority); }

  /**
   * Set the {@code alarmPriority} property.
   * The alarm priority for generated alarms.
   * @see #alarmPriority
   */
  public void setAlarmPriority(int v) { setInt(alarmPriority, v, null); }

  //endregion Property "alarmPriority"

  //region Action "alarm"

  /**
   * Slot for the {@code alarm} action.
   * Action to raise the alarm now.
   * @see #alarm()
   */
  public static final Action alarm = newAction(Flags.SUMMARY, null);

  /**
   * Invoke the {@code alarm} action.
   * Action to raise the alarm now.
   * @see #alarm
   */
  public void alarm() { invoke(alarm, null, null); }

  //endregion Action "alarm"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvAlarmExt.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  //------------------------------------------------------------------------
// Constructor
//------------------------------------------------------------------------

  public BCsvAlarmExt() {
  }

  public BCsvRecord getCsvRecord() {
    return (BCsvRecord) getParent();
  }

  public BIcon getIcon() {
    return icon;
  }

  public Log getLog() {
    return getCsvRecord().getCsvDevice().getLog();
  }

  /**
   * Called when the parent record has changed.
   *
   * <p>If enabled, looks for an open alarm for this source.
   * If one is found, the duplicateAlarms property decides whether it is
   * left alone, updated, or replaced by a new alarm; otherwise a new alarm
   * is created. The alarm is then filled in from the record and routed.
   * On failure the status is set to fault.
   */
  public void recordChanged() {
    // When disabled, no alarm is raised and status and faultCause are left unchanged.
    if (!getEnabled())
      return;
    try {
      // The alarm source is this extension's own slot path. Open alarms are matched against it, so
      // moving or renaming the extension breaks the match with alarms raised earlier.
      BOrdList src = BOrdList.make(getSlotPathOrd());
      BAlarmRecord ar = null;
      Cursor openAlarms = svc().getAlarmDb().getOpenAlarms();
      // This scans the open alarms until the first one with the same source and uses only that
      // one.
      while (ar == null && openAlarms.next()) {
        BAlarmRecord oar = (BAlarmRecord)openAlarms.get();
        if (oar.getSource().equals(src)) {
          ar = oar;
        }
      }
      /* Check for existing alarm.
         If one exists, perform the action specified by duplicateAlarms. */

      if (ar != null) {
        switch (this.getDuplicateAlarms().getOrdinal()) {
          // Do nothing, keep the current alarm and don't issue a new one.
          case BCsvAlarmRule.IGNORE:
            // IGNORE returns before the fault reset below, so a previous fault status stays as it
            // is.
            return;

          // Regenerate the existing alarm.
          case BCsvAlarmRule.UPDATE:
            // UPDATE keeps the existing record, with its timestamp and source, and overwrites the
            // fields set below.
            break;

          // Issue a new alarm
          case BCsvAlarmRule.NEW_ALARM:
            // NEW_ALARM leaves the old alarm open and raises a separate one with the current time.
            ar = new BAlarmRecord();
            ar.setTimestamp(Clock.time());
            ar.setSource(src);
            break;
        }
      } else {
        ar = new BAlarmRecord();
        ar.setTimestamp(Clock.time());
        ar.setSource(src);
      }
      ar.setAlarmClass(getAlarmClass());
      ar.setPriority(getAlarmPriority());
      // Every raise is an alert that requires an ack. Acking, in ackAlarm, is what sets the source
      // back to normal.
      ar.setSourceState(BSourceState.alert);
      ar.setAckRequired(true);
      ar.setLastUpdate(Clock.time());
      BFacets facets = getCsvRecord().toFacets();
      // The alarm data holds all of the record's facets plus msgText. The message is formatted
      // against this extension, so the default "%parent.displayName%" names the parent record.
      ar.setAlarmData(BFacets.make(facets, "msgText", BString.make(getAlarmMessage().format(this, facets))));
      svc().doRouteAlarm(ar);
      // A successful route clears a fault left by an earlier failed attempt.
      if (getStatus().isFault()) {
        setStatus(BStatus.ok);
        setFaultCause("");
      }
    } catch (Exception e) {
      setStatus(BStatus.fault);
      setFaultCause(e.toString());
      getLog().error(toPathString(), e);
    }
  }

  //------------------------------------------------------------------------
// AlarmRecord ack/clear
//------------------------------------------------------------------------
  @Override
  public BBoolean ackAlarm(BAlarmRecord ar) {
    // Acking also returns the source to normal. A routing failure is logged and returns FALSE.
    ar.setAckTime(Clock.time());
    ar.setAckState(BAckState.acked);
    ar.setSourceState(BSourceState.normal);
    try {
      svc().routeAlarm(ar);
    } catch (Exception e) {
      getLog().error(toPathString(), e);
      return BBoolean.FALSE;
    }
    return BBoolean.TRUE;
  }

  /**
   * Regenerates the alarm, or raises a new one if no open alarm exists.
   */
  public void doAlarm() {
    // The action reuses recordChanged, so it is also subject to the enabled flag and the
    // duplicateAlarms rule.
    recordChanged();
  }

  private BAlarmService svc() {
    // The service is cached in a static field shared by all instances. It is looked up again only
    // when the cached one is not running. If the lookup fails, the previous value is returned,
    // which may be null.
    if (service != null && service.isRunning())
      return service;
    else
      try {
        service = (BAlarmService) Sys.getService(BAlarmService.TYPE);
      } catch (ServiceNotFoundException e) {
        getLog().error("Cannot find AlarmService", e);
      }
    return service;
  }


//------------------------------------------------------------------------
// Attributes
//------------------------------------------------------------------------
  private Log log;
  private static BAlarmService service;
  private static BIcon icon = BIcon.std("alarm.png");



}
