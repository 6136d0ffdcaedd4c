package com.syravex.csv.util;

import javax.baja.history.BCapacity;
import javax.baja.history.BFullPolicy;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.BTypeSpec;

/**
 * BCsvHistoryConfig holds the configuration of a history.
 * The history id is built from the historyDevice and historyName formats;
 * an empty historyDevice falls back to the station name.
 */
public class BCsvHistoryConfig extends BComponent
{

 /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * Is history extension enabled?
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, false, null);

  /**
   * Get the {@code enabled} property.
   * Is history extension enabled?
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   * Is history extension enabled?
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"

  //region Property "history"

  /**
   * Slot for the {@code history} property.
   * The history id built from historyDevice and historyName.
   * @see #getHistory
   * @see #setHistory
   */
  public static final Property history = newProperty(Flags.READONLY | Flags.TRANSIENT, BHistoryId.NULL, null);

  /**
   * Get the {@code history} property.
   * The history id built from historyDevice and historyName.
   * @see #history
   */
  public BHistoryId getHistory() { return (BHistoryId)get(history); }

  /**
   * Set the {@code history} property.
   * The history id built from historyDevice and historyName.
   * @see #history
   */
  public void setHistory(BHistoryId v) { set(history, v, null); }

  //endregion Property "history"

  //region Property "historyDevice"

  /**
   * Slot for the {@code historyDevice} property.
   * History device for history
   * @see #getHistoryDevice
   * @see #setHistoryDevice
   */
  public static final Property historyDevice = newProperty(0, BFormat.make(""), null);

  /**
   * Get the {@code historyDevice} property.
   * History device for history
   * @see #historyDevice
   */
  public BFormat getHistoryDevice() { return (BFormat)get(historyDevice); }

  /**
   * Set the {@code historyDevice} property.
   * History device for history
   * @see #historyDevice
   */
  public void setHistoryDevice(BFormat v) { set(historyDevice, v, null); }

  //endregion Property "historyDevice"

  //region Property "historyName"

  /**
   * Slot for the {@code historyName} property.
   * History name for history.
   * @see #getHistoryName
   * @see #setHistoryName
   */
  public static final Property historyName = newProperty(0, BFormat.make("%parent.parent.name%_%column.column%"), null);

  /**
   * Get the {@code historyName} property.
   * History name for history.
   * @see #historyName
   */
  public BFormat getHistoryName() { return (BFormat)get(historyName); }

  /**
   * Set the {@code historyName} property.
   * History name for history.
   * @see #historyName
   */
  public void setHistoryName(BFormat v) { set(historyName, v, null); }

  //endregion Property "historyName"

  //region Property "capacity"

  /**
   * Slot for the {@code capacity} property.
   * Maximum capacity to use for creation of history.
   * @see #getCapacity
   * @see #setCapacity
   */
  public static final Property capacity = newProperty(0, BCapacity.UNLIMITED, null);

  /**
   * Get the {@code capacity} property.
   * Maximum capacity to use for creation of history.
   * @see #capacity
   */
  public BCapacity getCapacity() { return (BCapacity)get(capacity); }

  /**
   * Set the {@code capacity} property.
   * Maximum capacity to use for creation of history.
   * @see #capacity
   */
  public void setCapacity(BCapacity v) { set(capacity, v, null); }

  //endregion Property "capacity"

  //region Property "fullPolicy"

  /**
   * Slot for the {@code fullPolicy} property.
   * How the history responds when it is full.
   * @see #getFullPolicy
   * @see #setFullPolicy
   */
  public static final Property fullPolicy = newProperty(0, BFullPolicy.roll, null);

  /**
   * Get the {@code fullPolicy} property.
   * How the history responds when it is full.
   * @see #fullPolicy
   */
  public BFullPolicy getFullPolicy() { return (BFullPolicy)get(fullPolicy); }

  /**
   * Set the {@code fullPolicy} property.
   * How the history responds when it is full.
   * @see #fullPolicy
   */
  public void setFullPolicy(BFullPolicy v) { set(fullPolicy, v, null); }

  //endregion Property "fullPolicy"

  //region Action "getHistoryId"

  /**
   * Slot for the {@code getHistoryId} action.
   * @see #getHistoryId()
   */
  public static final Action getHistoryId = newAction(0, null);

  /**
   * Invoke the {@code getHistoryId} action.
   * @see #getHistoryId
   */
  public BHistoryId getHistoryId() { return (BHistoryId)invoke(getHistoryId, null, null); }

  //endregion Action "getHistoryId"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvHistoryConfig.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BHistoryId doGetHistoryId() {
    // Both formats are resolved against this config. The default name
    // "%parent.parent.name%_%column.column%" gives "Meter1_kWh" when the grandparent is named
    // Meter1 and column.column resolves to kWh.
    String hd = getHistoryDevice().format(this);
    // Only an exactly empty device string falls back to the station name, so a station named S and
    // that name give the id S/Meter1_kWh.
    if (hd.equals(""))
      hd = Sys.getStation().getStationName();
    BHistoryId historyId = BHistoryId.make(hd, getHistoryName().format(this));
    // Every call also stores the id in the history property. makeConfig therefore refreshes it
    // too.
    setHistory(historyId);
    return historyId;
  }


  @Override
  public void changed(Property p, Context cx) {
    // Changes made while not running are ignored, and started() recomputes the id instead.
    if (isRunning()) {
      // Only the two format properties trigger a recompute. The history property written by
      // doGetHistoryId is not one of them, so that write does not loop back here.
      if ((p == historyDevice ||
        p == historyName)
        )
        getHistoryId();
    }
  }

  @Override
  public void started() throws Exception {
    super.started();
    // This fills in the history property as soon as the component starts, after the base start-up.
    getHistoryId();
  }

  public BHistoryConfig makeConfig(BHistoryRecord sample) {
    // The history's record type and time zone come from the sample, and its id and capacity from
    // this config.
    BHistoryConfig result = new BHistoryConfig(getHistoryId(), BTypeSpec.make(sample.getType()), getCapacity());
    result.setFullPolicy(getFullPolicy());
    result.setTimeZone(sample.getTimestamp().getTimeZone());
    return result;
  }

}
