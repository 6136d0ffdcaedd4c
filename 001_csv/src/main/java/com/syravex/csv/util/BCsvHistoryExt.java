package com.syravex.csv.util;

import com.syravex.csv.BCsvImportDevice;
import com.syravex.csv.BCsvRecord;

import javax.baja.history.BBooleanTrendRecord;
import javax.baja.history.BCapacity;
import javax.baja.history.BCollectionInterval;
import javax.baja.history.BEnumTrendRecord;
import javax.baja.history.BFullPolicy;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BStringTrendRecord;
import javax.baja.history.BTrendFlags;
import javax.baja.history.BTrendRecord;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.history.ext.BActivePeriod;
import javax.baja.history.ext.BBasicActivePeriod;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.SlotPath;
import javax.baja.space.BComponentSpace;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.BNameList;
import javax.baja.util.BTypeSpec;

/**
 * Moves values from a csv record into a history.
 */
public class BCsvHistoryExt
        extends BComponent
        implements ICsvRecordExt
{

  //region Property "status"

  /**
   * Slot for the <code>status</code> property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  
  /**
   * Get the <code>status</code> property.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }
  
  /**
   * Set the <code>status</code> property.
   * @see #status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

  //endregion Property "status"

  //region Property "faultCause"

  /**
   * Slot for the <code>faultCause</code> property.
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  
  /**
   * Get the <code>faultCause</code> property.
   * @see #faultCause
   */
  public String getFaultCause() { return getString(faultCause); }
  
  /**
   * Set the <code>faultCause</code> property.
   * @see #faultCause
   */
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  //endregion Property "faultCause"

  //region Property "enabled"

  /**
   * Slot for the <code>enabled</code> property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, false, null);
  
  /**
   * Get the <code>enabled</code> property.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }
  
  /**
   * Set the <code>enabled</code> property.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"

  //region Property "timestampColumnFormat"

  /**
   * Slot for the <code>timestampColumnFormat</code> property.
   * @see #getTimestampColumnFormat
   * @see #setTimestampColumnFormat
   */
  public static final Property timestampColumnFormat = newProperty(0, "", null);
  
  /**
   * Get the <code>timestampColumnFormat</code> property.
   * @see #timestampColumnFormat
   */
  public String getTimestampColumnFormat() { return getString(timestampColumnFormat); }
  
  /**
   * Set the <code>timestampColumnFormat</code> property.
   * @see #timestampColumnFormat
   */
  public void setTimestampColumnFormat(String v) { setString(timestampColumnFormat, v, null); }

  //endregion Property "timestampColumnFormat"

  //region Property "timestampColumn"

  /**
   * Slot for the <code>timestampColumn</code> property.
   * @see #getTimestampColumn
   * @see #setTimestampColumn
   */
  public static final Property timestampColumn = newProperty(Flags.SUMMARY, "timestamp", BFacets.make("fieldEditor", "csi3csv:TimestampColumnFE"));
  
  /**
   * Get the <code>timestampColumn</code> property.
   * @see #timestampColumn
   */
  public String getTimestampColumn() { return getString(timestampColumn); }
  
  /**
   * Set the <code>timestampColumn</code> property.
   * @see #timestampColumn
   */
  public void setTimestampColumn(String v) { setString(timestampColumn, v, null); }

  //endregion Property "timestampColumn"

  //region Property "valueColumnFormat"

  /**
   * Slot for the <code>valueColumnFormat</code> property.
   * @see #getValueColumnFormat
   * @see #setValueColumnFormat
   */
  public static final Property valueColumnFormat = newProperty(0, "", null);
  
  /**
   * Get the <code>valueColumnFormat</code> property.
   * @see #valueColumnFormat
   */
  public String getValueColumnFormat() { return getString(valueColumnFormat); }
  
  /**
   * Set the <code>valueColumnFormat</code> property.
   * @see #valueColumnFormat
   */
  public void setValueColumnFormat(String v) { setString(valueColumnFormat, v, null); }

  //endregion Property "valueColumnFormat"

  //region Property "valueColumn"

  /**
   * Slot for the <code>valueColumn</code> property.
   * @see #getValueColumn
   * @see #setValueColumn
   */
  public static final Property valueColumn = newProperty(Flags.SUMMARY, "", BFacets.make("fieldEditor", "csi3csv:StatusValueColumnFE"));
  
  /**
   * Get the <code>valueColumn</code> property.
   * @see #valueColumn
   */
  public String getValueColumn() { return getString(valueColumn); }
  
  /**
   * Set the <code>valueColumn</code> property.
   * @see #valueColumn
   */
  public void setValueColumn(String v) { setString(valueColumn, v, null); }

  //endregion Property "valueColumn"

  //region Property "history"

  /**
   * Slot for the <code>history</code> property.
   * @see #getHistory
   * @see #setHistory
   */
  public static final Property history = newProperty(Flags.READONLY | Flags.TRANSIENT, BHistoryId.NULL, null);
  
  /**
   * Get the <code>history</code> property.
   * @see #history
   */
  public BHistoryId getHistory() { return (BHistoryId)get(history); }
  
  /**
   * Set the <code>history</code> property.
   * @see #history
   */
  public void setHistory(BHistoryId v) { set(history, v, null); }

  //endregion Property "history"

  //region Property "dynamicHistory"

  /**
   * Slot for the <code>dynamicHistory</code> property.
   * @see #getDynamicHistory
   * @see #setDynamicHistory
   */
  public static final Property dynamicHistory = newProperty(0, false, null);
  
  /**
   * Get the <code>dynamicHistory</code> property.
   * @see #dynamicHistory
   */
  public boolean getDynamicHistory() { return getBoolean(dynamicHistory); }
  
  /**
   * Set the <code>dynamicHistory</code> property.
   * @see #dynamicHistory
   */
  public void setDynamicHistory(boolean v) { setBoolean(dynamicHistory, v, null); }

  //endregion Property "dynamicHistory"

  //region Property "historyDevice"

  /**
   * Slot for the <code>historyDevice</code> property.
   * @see #getHistoryDevice
   * @see #setHistoryDevice
   */
  public static final Property historyDevice = newProperty(0, BFormat.make(""), null);
  
  /**
   * Get the <code>historyDevice</code> property.
   * @see #historyDevice
   */
  public BFormat getHistoryDevice() { return (BFormat)get(historyDevice); }
  
  /**
   * Set the <code>historyDevice</code> property.
   * @see #historyDevice
   */
  public void setHistoryDevice(BFormat v) { set(historyDevice, v, null); }

  //endregion Property "historyDevice"

  //region Property "historyName"

  /**
   * Slot for the <code>historyName</code> property.
   * @see #getHistoryName
   * @see #setHistoryName
   */
  public static final Property historyName = newProperty(0, BFormat.make("%csvDevice.displayName%_%valueColumn%"), null);
  
  /**
   * Get the <code>historyName</code> property.
   * @see #historyName
   */
  public BFormat getHistoryName() { return (BFormat)get(historyName); }
  
  /**
   * Set the <code>historyName</code> property.
   * @see #historyName
   */
  public void setHistoryName(BFormat v) { set(historyName, v, null); }

  //endregion Property "historyName"

  //region Property "systemTags"

  /**
   * Slot for the <code>systemTags</code> property.
   * @see #getSystemTags
   * @see #setSystemTags
   */
  public static final Property systemTags = newProperty(0, "", null);
  
  /**
   * Get the <code>systemTags</code> property.
   * @see #systemTags
   */
  public String getSystemTags() { return getString(systemTags); }
  
  /**
   * Set the <code>systemTags</code> property.
   * @see #systemTags
   */
  public void setSystemTags(String v) { setString(systemTags, v, null); }

  //endregion Property "systemTags"

  //region Property "capacity"

  /**
   * Slot for the <code>capacity</code> property.
   * @see #getCapacity
   * @see #setCapacity
   */
  public static final Property capacity = newProperty(0, BCapacity.UNLIMITED, null);
  
  /**
   * Get the <code>capacity</code> property.
   * @see #capacity
   */
  public BCapacity getCapacity() { return (BCapacity)get(capacity); }
  
  /**
   * Set the <code>capacity</code> property.
   * @see #capacity
   */
  public void setCapacity(BCapacity v) { set(capacity, v, null); }

  //endregion Property "capacity"

  //region Property "fullPolicy"

  /**
   * Slot for the <code>fullPolicy</code> property.
   * @see #getFullPolicy
   * @see #setFullPolicy
   */
  public static final Property fullPolicy = newProperty(0, BFullPolicy.roll, null);
  
  /**
   * Get the <code>fullPolicy</code> property.
   * @see #fullPolicy
   */
  public BFullPolicy getFullPolicy() { return (BFullPolicy)get(fullPolicy); }
  
  /**
   * Set the <code>fullPolicy</code> property.
   * @see #fullPolicy
   */
  public void setFullPolicy(BFullPolicy v) { set(fullPolicy, v, null); }

  //endregion Property "fullPolicy"

  //region Property "activePeriod"

  /**
   * Slot for the <code>activePeriod</code> property.
   * @see #getActivePeriod
   * @see #setActivePeriod
   */
  public static final Property activePeriod = newProperty(0, new BBasicActivePeriod(), null);
  
  /**
   * Get the <code>activePeriod</code> property.
   * @see #activePeriod
   */
  public BActivePeriod getActivePeriod() { return (BActivePeriod)get(activePeriod); }
  
  /**
   * Set the <code>activePeriod</code> property.
   * @see #activePeriod
   */
  public void setActivePeriod(BActivePeriod v) { set(activePeriod, v, null); }

  //endregion Property "activePeriod"

  //region Property "cov"

  /**
   * Slot for the <code>cov</code> property.
   * @see #getCov
   * @see #setCov
   */
  public static final Property cov = newProperty(0, true, null);
  
  /**
   * Get the <code>cov</code> property.
   * @see #cov
   */
  public boolean getCov() { return getBoolean(cov); }
  
  /**
   * Set the <code>cov</code> property.
   * @see #cov
   */
  public void setCov(boolean v) { setBoolean(cov, v, null); }

  //endregion Property "cov"

  //region Property "interval"

  /**
   * Slot for the <code>interval</code> property.
   * @see #getInterval
   * @see #setInterval
   */
  public static final Property interval = newProperty(0, BRelTime.makeMinutes(0), null);
  
  /**
   * Get the <code>interval</code> property.
   * @see #interval
   */
  public BRelTime getInterval() { return (BRelTime)get(interval); }
  
  /**
   * Set the <code>interval</code> property.
   * @see #interval
   */
  public void setInterval(BRelTime v) { set(interval, v, null); }

  //endregion Property "interval"

  //region Property "changeTolerance"

  /**
   * Slot for the <code>changeTolerance</code> property.
   * @see #getChangeTolerance
   * @see #setChangeTolerance
   */
  public static final Property changeTolerance = newProperty(0, 0.0, BFacets.makeNumeric(2));
  
  /**
   * Get the <code>changeTolerance</code> property.
   * @see #changeTolerance
   */
  public double getChangeTolerance() { return getDouble(changeTolerance); }
  
  /**
   * Set the <code>changeTolerance</code> property.
   * @see #changeTolerance
   */
  public void setChangeTolerance(double v) { setDouble(changeTolerance, v, null); }

  //endregion Property "changeTolerance"

  //region Property "facets"

  /**
   * Slot for the <code>facets</code> property.
   * @see #getFacets
   * @see #setFacets
   */
  public static final Property facets = newProperty(0, BFacets.NULL, null);
  
  /**
   * Get the <code>facets</code> property.
   * @see #facets
   */
  public BFacets getFacets() { return (BFacets)get(facets); }
  
  /**
   * Set the <code>facets</code> property.
   * @see #facets
   */
  public void setFacets(BFacets v) { set(facets, v, null); }

  //endregion Property "facets"

  //region Property "ignoreNull"

  /**
   * Slot for the <code>ignoreNull</code> property.
   * @see #getIgnoreNull
   * @see #setIgnoreNull
   */
  public static final Property ignoreNull = newProperty(0, true, null);
  
  /**
   * Get the <code>ignoreNull</code> property.
   * @see #ignoreNull
   */
  public boolean getIgnoreNull() { return getBoolean(ignoreNull); }
  
  /**
   * Set the <code>ignoreNull</code> property.
   * @see #ignoreNull
   */
  public void setIgnoreNull(boolean v) { setBoolean(ignoreNull, v, null); }

  //endregion Property "ignoreNull"

  //region Property "ignoreDuplicateTimestamps"

  /**
   * Slot for the <code>ignoreDuplicateTimestamps</code> property.
   * @see #getIgnoreDuplicateTimestamps
   * @see #setIgnoreDuplicateTimestamps
   */
  public static final Property ignoreDuplicateTimestamps = newProperty(0, false, null);
  
  /**
   * Get the <code>ignoreDuplicateTimestamps</code> property.
   * @see #ignoreDuplicateTimestamps
   */
  public boolean getIgnoreDuplicateTimestamps() { return getBoolean(ignoreDuplicateTimestamps); }
  
  /**
   * Set the <code>ignoreDuplicateTimestamps</code> property.
   * @see #ignoreDuplicateTimestamps
   */
  public void setIgnoreDuplicateTimestamps(boolean v) { setBoolean(ignoreDuplicateTimestamps, v, null); }

  //endregion Property "ignoreDuplicateTimestamps"

  //region Property "ignoreDuplicateRecords"

  /**
   * Slot for the <code>ignoreDuplicateRecords</code> property.
   * @see #getIgnoreDuplicateRecords
   * @see #setIgnoreDuplicateRecords
   */
  public static final Property ignoreDuplicateRecords = newProperty(0, true, null);
  
  /**
   * Get the <code>ignoreDuplicateRecords</code> property.
   * @see #ignoreDuplicateRecords
   */
  public boolean getIgnoreDuplicateRecords() { return getBoolean(ignoreDuplicateRecords); }
  
  /**
   * Set the <code>ignoreDuplicateRecords</code> property.
   * @see #ignoreDuplicateRecords
   */
  public void setIgnoreDuplicateRecords(boolean v) { setBoolean(ignoreDuplicateRecords, v, null); }

  //endregion Property "ignoreDuplicateRecords"

  //region Property "clearHistoryWhenOlder"

  /**
   * Slot for the <code>clearHistoryWhenOlder</code> property.
   * @see #getClearHistoryWhenOlder
   * @see #setClearHistoryWhenOlder
   */
  public static final Property clearHistoryWhenOlder = newProperty(0, false, null);
  
  /**
   * Get the <code>clearHistoryWhenOlder</code> property.
   * @see #clearHistoryWhenOlder
   */
  public boolean getClearHistoryWhenOlder() { return getBoolean(clearHistoryWhenOlder); }
  
  /**
   * Set the <code>clearHistoryWhenOlder</code> property.
   * @see #clearHistoryWhenOlder
   */
  public void setClearHistoryWhenOlder(boolean v) { setBoolean(clearHistoryWhenOlder, v, null); }

  //endregion Property "clearHistoryWhenOlder"

  //region Action "copyColumnFacets"

  /**
   * Slot for the <code>copyColumnFacets</code> action.
   * @see #copyColumnFacets()
   */
  public static final Action copyColumnFacets = newAction(0, null);
  
  /**
   * Invoke the <code>copyColumnFacets</code> action.
   * @see #copyColumnFacets
   */
  public void copyColumnFacets() { invoke(copyColumnFacets, null, null); }

  //endregion Action "copyColumnFacets"

  //region Action "updateHistoryId"

  /**
   * Slot for the <code>updateHistoryId</code> action.
   * @see #updateHistoryId()
   */
  public static final Action updateHistoryId = newAction(0, null);
  
  /**
   * Invoke the <code>updateHistoryId</code> action.
   * @see #updateHistoryId
   */
  public void updateHistoryId() { invoke(updateHistoryId, null, null); }

  //endregion Action "updateHistoryId"

  //region Action "getHistoryId"

  /**
   * Slot for the <code>getHistoryId</code> action.
   * @see #getHistoryId()
   */
  public static final Action getHistoryId = newAction(Flags.HIDDEN, null);
  
  /**
   * Invoke the <code>getHistoryId</code> action.
   * @see #getHistoryId
   */
  public BHistoryId getHistoryId() { return (BHistoryId)invoke(getHistoryId, null, null); }

  //endregion Action "getHistoryId"

  //region Action "writeRecord"

  /**
   * Slot for the <code>writeRecord</code> action.
   * @see #writeRecord()
   */
  public static final Action writeRecord = newAction(Flags.ASYNC | Flags.HIDDEN, null);
  
  /**
   * Invoke the <code>writeRecord</code> action.
   * @see #writeRecord
   */
  public void writeRecord() { invoke(writeRecord, null, null); }

  //endregion Action "writeRecord"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvHistoryExt.class);

  //endregion Type

  //region Class

  @Override
  public void atSteadyState()
  {
    // resolve runs first because it may set valueColumn, which the facet copy below reads.
    resolve();
    schedule();

    // Facets are only copied when none are set, so facets entered by hand are kept.
    if (getFacets().isNull()) { copyColumnFacets(); }
  }

  @Override
  public void changed(Property p, Context context)
  {
    // Changes applied while decoding are skipped so that loading does not rename, reschedule or
    // reconfigure.
    if (context == Context.decoding) { return; }

    if (isRunning())
    {
      if (p == historyDevice || p == historyName)
      {
        renameHistory();
      }
      else if (p == interval || p == enabled)
      {
        schedule();
      }
      else if (p == timestampColumnFormat ||
               p == valueColumnFormat)
      {
        resolve();
      }
      else if (p == valueColumn)
      {
        if (getFacets().isNull()) { copyColumnFacets(); }
      }

      // Any property change while running forces the history config to be rebuilt on the next
      // write.
      updateHistory = true;
    }

    super.changed(p, context);
  }

  /**
   * Exceptions are swallowed, including the one thrown when there is no device ancestor. Null or
   * empty column facets leave the current facets unchanged.
   */
  public void doCopyColumnFacets()
  {
    if (!isRunning()) { return; }

    try
    {
      BFacets facets =
              getCsvDevice(null).getColumns()
                      .getColumnFacets(getValueColumn());
      if (facets == null ||
          facets.equivalent(BFacets.NULL))
      {
        return;
      }

      setFacets(facets);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * An empty device format falls back to the station name. A name that fails slot validation is
   * replaced rather than rejected.
   */
  public BHistoryId doGetHistoryId()
  {
    // Get history device
    String device = getHistoryDevice().format(this);
    if (device.equals(""))
    {
      device = Sys.getStation().getStationName();
    }

    // Get history name
    String name = getHistoryName().format(this);
    name = StringUtils.makeHistoryName(name);

    try
    {
      SlotPath.verifyValidName(name);
    }
    catch (Exception e)
    {
      // Invalid name. Make a suitable replacement.
      name = StringUtils.makeValidName(name);
    }

    BHistoryId hid = BHistoryId.make(device, name);

    setHistory(hid);
    return hid;
  }

  public void doUpdateHistoryId()
  {
    doGetHistoryId();
  }

  /**
   * Runs both from the periodic ticket and from recordChanged. Any failure sets fault and is
   * logged with the current row while the device is polling.
   */
  public void doWriteRecord(Context cx)
  {
    if (!isRunning()) { return; }
    if (!getEnabled()) { return; }

    try
    {
      // Get timestamp
      BAbsTime ts = getTimestampValue();

      // Check active period
      if (!getActivePeriod().isActive(ts))
      {
        // Clearing lastValue makes the first row after the period becomes active again always
        // write.
        lastValue = null;
        return;
      }
      BStatusValue v = getColumnValue();

      // Check change
      if (lastValue == null)
      {
        // With no earlier value there is nothing to compare against, so the row is always written.
        writeRecord(ts, v);
      }
      else if (isChange(lastValue, v))
      {
        writeRecord(ts, v);
      }
    }
    catch (Exception e)
    {
      setStatus(BStatus.fault);
      setFaultCause(e.toString());

      BCsvImportDevice dev = getCsvDevice(null);

      if (dev.getPolling())
      {
        dev.getLog().error(toPathString() +
                           " cannot archive row: " +
                           dev.getCurrentRow(), e);
      }
      else
      {
        dev.getLog().error(toPathString(), e);
      }
    }
  }

  //endregion Class

  //region Class

  @Override
  public void clockChanged(BRelTime delta)
          throws Exception
  {
    // The ticket start is computed from wall-clock time, so a clock change requires rescheduling.
    super.clockChanged(delta);
    schedule();
  }

  public BStatusValue getColumnValue()
  {
    BCsvRecord rec = getCsvRecord();
    return (BStatusValue)rec.get(getValueColumn());
  }

  public BCsvRecord getCsvRecord()
  {
    return (BCsvRecord)getParent();
  }

  /**
   * Walks up through the ancestors and returns null when there is no import device above this
   * extension.
   */
  public final BCsvImportDevice getCsvDevice(Context cx)
  {
    BComplex p = getParent();

    while (p != null)
    {
      if (p instanceof BCsvImportDevice) { return (BCsvImportDevice)p; }
      p = p.getParent();
    }
    return null;
  }

  public BIcon getIcon() { return icon; }

  /**
   * Loads the last record on demand, when no write has set rec yet.
   */
  public Type getRecordType()
  {
    if (rec == null)
    {
      getLastRecord();
    }
    return rec.getType();
  }

  /**
   * Returns null when the component is not mounted in a space or the space has no session ord.
   */
  public BOrd getSourceOrd()
  {
    BComponentSpace space = getComponentSpace();
    if (space == null) { return null; }

    BOrd o = space.getOrdInSession();
    if (o == null) { return null; }

    return BOrd.make(o, getSlotPathOrd());
  }

  public BAbsTime getTimestampValue()
  {
    BCsvRecord rec = getCsvRecord();
    return (BAbsTime)rec.get(getTimestampColumn());
  }

  public boolean isParentLegal(BComponent c)
  {
    return c instanceof BCsvRecord;
  }

  public void recordChanged()
  {
    // Only cov mode writes on every record change. Interval mode writes from the ticket.
    if (getCov()) { doWriteRecord(null); }
  }

  @Override
  public void stopped()
          throws Exception
  {
    // The ticket is scheduled again by atSteadyState on the next start.
    if (ticket != null)
    {
      ticket.cancel();
      ticket = null;
    }
    super.stopped();
  }

  @Override
  public void started()
          throws Exception
  {
    super.started();

    // These resets make the first write after a start reconfigure the history and reopen it.
    first = true;
    updateHistory = true;
    hist = null;

    // Create initial history id
    getHistoryId();

    // A component started after the station reached steady state still needs the resolve, schedule
    // and facet copy.
    if (Sys.atSteadyState())
    {
      atSteadyState();
    }
  }

  /**
   * With cov off every value counts as a change, so each interval tick writes. With a zero
   * tolerance every value counts as a change too, and repeats are left to the duplicate checks in
   * writeRecord.
   */
  protected boolean isChange(BStatusValue lastValue, BStatusValue currValue)
  {
    if (!getCov()) { return true; }

    double tolerance = getChangeTolerance();

    if (tolerance == 0) { return true; }

    // Status value equivalent
    if (lastValue.equivalent(currValue)) { return false; }

    if (currValue instanceof BStatusNumeric)
    {
      double curr = ((BStatusNumeric)currValue).getValue();
      double last = ((BStatusNumeric)lastValue).getValue();

      // Two NaN readings count as unchanged. NaN against a number always counts as a change.
      if (Double.isNaN(curr) && Double.isNaN(last))
      {
        return false;
      }

      if (Double.isNaN(curr) || Double.isNaN(last))
      {
        return true;
      }

      // lastValue is only updated when a record is appended, so drift is measured from the last
      // written value. For example, with tolerance 0.5, written 20.0, then 20.3 is skipped and
      // 20.6 is written (delta 0.6).
      double delta = Math.abs(curr - last);

      // The comparison is strict, so a delta exactly equal to the tolerance is not a change.
      return delta > tolerance;
    }
    return true;
  }

  /**
   * The interval is irregular because timestamps come from the csv rows, not from the collection
   * schedule. The time zone follows the record's timestamp.
   */
  protected BHistoryConfig makeConfig(BTrendRecord rec)
  {
    BHistoryConfig cfg =
            new BHistoryConfig(getHistoryId(), BTypeSpec.make(rec.getType()),
            getCapacity());
    cfg.setFullPolicy(getFullPolicy());
    cfg.setTimeZone(rec.getTimestamp().getTimeZone());
    BOrd o = getSourceOrd();
    cfg.setSource(BOrdList.make(o));
    cfg.setSourceHandle(getHandleOrd());
    cfg.setInterval(BCollectionInterval.IRREGULAR);

    // Set system tags
    try
    {
      String tags = getSystemTags();
      if (!tags.equals(""))
      {
        // System tags are a format evaluated against this extension. A format or list error leaves
        // the config without tags.
        cfg.setSystemTags(BNameList.make(
                BFormat.format(getSystemTags(), this)));
      }
    }
    catch (Exception e)
    {
    }

    // Set column facets
    cfg.add("valueFacets", getFacets());
    return cfg;
  }

  /**
   * Nothing happens when the new name is invalid or no history exists under the old id. The
   * history is flushed before the rename and then dropped, so the next write reopens it under the
   * new id.
   */
  protected synchronized void renameHistory()
  {
    // Exit early if the new name is invalid or the old history does not exist
    BHistoryId oldHid = getHistory();
    // Read the old id before this call. getHistoryId overwrites the history property, which is the
    // only record of the name the existing history was created under.
    BHistoryId newHid = getHistoryId();

    if (!BHistoryId.isValidName(newHid.getHistoryName())) { return; }

    if (db == null)
    {
      BHistoryService serv =
              (BHistoryService)Sys.getService(BHistoryService.TYPE);
      db = serv.getDatabase();
    }

    if (!db.exists(oldHid)) { return; }
    if (hist == null)
    {
      hist = db.getHistory(oldHid);
    }
    hist.flush();

    // Rename history
    db.renameHistory(oldHid, newHid.getHistoryName());
    hist = null;
  }

  /**
   * Synchronized because both the periodic ticket and change-of-value calls from the record reach
   * this method. Null status and null timestamps are dropped only while ignoreNull is set.
   */
  protected synchronized void writeRecord(BAbsTime tstamp, BStatusValue value)
          throws Exception
  {
    // Check if enabled
    if (!getEnabled()) { return; }

    // Check if status null. Ignore if ignoreNull is set.
    if (value.getStatus().isNull() && getIgnoreNull()) { return; }

    // Check if timestamp is null. Ignore if ignoreNull is set.
    if (tstamp.isNull() && getIgnoreNull()) { return; }

    if (db == null)
    {
      BHistoryService serv =
              (BHistoryService)Sys.getService(BHistoryService.TYPE);
      db = serv.getDatabase();
    }

    BHistoryId hid = null;

    // The dynamic name is recomputed on every write because its format may depend on values that
    // change between rows. When the id differs from the open history, rec is dropped so the last
    // timestamp is read from the target history.
    if (getDynamicHistory()) // Dynamic history name
    {
      // Get the current hist id
      hid = getHistoryId();

      if (hist != null &&
          !hist.getId().equivalent(hid)) // History id changed since last write
      {
        if (db.exists(hid))
        {
          hist = db.getHistory(hid);
        }
        else
        {
          hist = null;
          updateHistory = true;
        }
        rec = null;
      }
    }
    else if (hist != null)
    {
      hid = hist.getId();
    }

    if (hid == null)
    {
      hid = getHistoryId();
    }

    // A missing history forces the configure/create path below.
    if (!db.exists(hid)) { updateHistory = true; }

    // rec must exist before makeConfig, which takes the record type and time zone from it.
    if (rec == null) { getLastRecord(); }

    // Configure history
    if (updateHistory)
    {
      BHistoryConfig cfg = makeConfig(rec);
      if (db.exists(hid))
      {
        db.reconfigureHistory(cfg);
      }
      else
      {
        try
        {
          db.createHistory(cfg);
        }
        catch (Exception e)
        {
          // A failed create removes any partial history, logs the error and drops this record.
          // updateHistory stays true, so the next write retries the create.
          try
          {
            db.deleteHistory(hid, null);
          }
          catch (Exception ee)
          {
          }

          BCsvImportDevice dev = getCsvDevice(null);

          if (dev.getPolling())
          {
            dev.getLog().error(toPathString() +
                               " cannot create history for row: " +
                               dev.getCurrentRow(), e);
          }
          else
          {
            dev.getLog().error(toPathString() +
                               " cannot create history", e);
          }

          return;
        }
      }
      updateHistory = false;
      hist = db.getHistory(hid);
    }
    else if (!db.exists(hid))
    {
      db.createHistory(makeConfig(rec));
      getLastRecord();
      hist = null;
    }

    // Get history
    if (hist == null)
    {
      hist = db.getHistory(hid);
    }

    // Clear history when the timestamp is older than the last record
    BAbsTime last = rec.getTimestamp();
    // rec holds the last appended or loaded record, so its timestamp is the newest one known. An
    // older row still gets appended, after all records are cleared if clearHistoryWhenOlder is
    // set.
    if (tstamp.isBefore(last)) // Timestamp < last timestamp
    {
      if (getClearHistoryWhenOlder())
      {
        db.clearAllRecords(hid, null);
      }
    }
    else if (tstamp.equals(last))
    {
      if (getIgnoreDuplicateTimestamps())
      {
        // ignoreDuplicateTimestamps takes precedence over the record comparison below.
        return; // Timestamp == last timestamp
      }
      if (getIgnoreDuplicateRecords() && rec.getStatus().equivalent(value.getStatus()))
      {
        // At the same timestamp and status, the row is dropped only when the value also matches
        // the last record.
        BObject v = rec.get(rec.getValueProperty());
        if (v.equivalent(value.getValueValue()))
        {
          return; // Record equivalent to last
        }
      }
    }

    // Write record ...
    rec.setTimestamp(tstamp);
    // A copy is kept so that isChange compares against the value as written, not the live column
    // value of later rows.
    lastValue = (BStatusValue)value.newCopy(true);
    // rec is reused as the template for every append and as the memory of the last record for the
    // checks above.
    rec.setTrendFlags(BTrendFlags.DEFAULT);
    rec.set("value", value.getValueValue());
    rec.setStatus(value.getStatus());
    hist.append(rec);
    // Any earlier fault is cleared only after a successful append.
    if (getStatus().isFault())
    {
      setStatus(BStatus.ok);
      setFaultCause("");
    }
  }

  //endregion Class

  //region Private Native

  private boolean first;
  private BTrendRecord rec;
  private Clock.Ticket ticket;
  private boolean updateHistory;
  private BIHistory hist;
  private BStatusValue lastValue;
  private final static BIcon icon = BIcon.std("history.png");
  /**
   * Shared by all instances and fetched from the history service on first use.
   */
  private static BHistoryDatabase db = null;

  /**
   * Loads a copy of the newest record in the history, so that duplicate and older-timestamp checks
   * survive a restart. When the history is missing or empty, a new record is created that matches
   * the column's value type.
   */
  private final void getLastRecord()
  {
    try
    {
      // Get history
      BHistoryId hid = getHistoryId();
      if (db == null)
      {
        BHistoryService serv =
                (BHistoryService)Sys.getService(BHistoryService.TYPE);
        db = serv.getDatabase();
      }

      // Query last trend record
      Cursor cursor;
      BTrendRecord trend = null;
      BAbsTime last = BAbsTime.NULL;

      // Check if history exists
      if (db.exists(hid))
      {
        BIHistory hist = db.getHistory(hid);
        last = hist.getLastTimestamp();
        if (!last.isNull())
        {
          // The query starts at the last timestamp, and the loop keeps the final record returned.
          cursor = hist.timeQuery(last, null).cursor();
          while (cursor.next())
          {
            trend = (BTrendRecord)cursor.get();
          }
          rec = (BTrendRecord)trend.newCopy(true);
          rec.setTrendFlags(BTrendFlags.DEFAULT);
          return;
        }
      }
    }
    catch (Exception e)
    {
      // Lookup errors fall through to building a fresh record from the column type.
      e.printStackTrace();
    }

    // Create trend based on status value type
    BStatusValue v = getColumnValue();
    if (v instanceof BStatusNumeric)
    {
      rec = new BNumericTrendRecord();
    }
    else if (v instanceof BStatusBoolean)
    {
      rec = new BBooleanTrendRecord();
    }
    else if (v instanceof BStatusEnum)
    {
      rec = new BEnumTrendRecord();
    }
    else if (v instanceof BStatusString)
    {
      rec = new BStringTrendRecord();
    }
    else
    {
      // Only numeric, boolean, enum and string columns can be archived. Any other type faults the
      // extension and aborts the write.
      setStatus(BStatus.fault);
      setFaultCause("Column not numeric, boolean, enum or string");
      throw new RuntimeException("Column not numeric, boolean, enum or string");
    }
    rec.setTrendFlags(BTrendFlags.DEFAULT);
  }

  /**
   * The format strings are evaluated against this extension and escaped, because column names are
   * slot names in the record. An empty format leaves the column unchanged.
   */
  private final void resolve()
  {
    String s = getTimestampColumnFormat();
    if (!s.equals(""))
    {
      String tsc = BFormat.format(s, this);
      setTimestampColumn(SlotPath.escape(tsc));
    }

    s = getValueColumnFormat();
    if (!s.equals(""))
    {
      String vc = BFormat.format(s, this);
      setValueColumn(SlotPath.escape(vc));
    }
  }

  /**
   * Any existing ticket is cancelled first, so a zero interval, a disabled extension or a stopped
   * component leaves no periodic writes running. The first tick is aligned to the active period.
   * For example, with an active start of 08:00, a 15 min interval and now 08:40, the start steps
   * through 08:15 and 08:30 to 08:45.
   */
  private final void schedule()
  {
    if (ticket != null)
    {
      ticket.cancel();
      ticket = null;
    }

    // A zero or negative interval means no periodic writes, leaving only change-of-value writes.
    if (getInterval().getMillis() <= 0) { return; }
    if (!getEnabled()) { return; }
    if (!isRunning()) { return; }

    BAbsTime now = Clock.time();
    BAbsTime start = null;

    BRelTime period = getInterval();

    if (getActivePeriod().isActive(now))
    {
      start = getActivePeriod().getActiveStart(now);
      while (!(start.isAfter(now)))
      {
        start = start.add(period);
      }
    }
    else
    {
      start = getActivePeriod().getNextActive(now);

      // With no next active time, ticks are aligned to midnight today. For example, with a 1 h
      // interval and now 10:20, the first tick is 11:00.
      if (start == null)
      {
        BTime time = BTime.make(0, 0, 0, 0);
        start = BAbsTime.make(now, time);
        while (!(start.isAfter(now)))
        {
          start = start.add(period);
        }
      }
    }

    // Each tick invokes the writeRecord action, so interval writes go through the same filtering
    // as change-of-value writes.
    ticket = Clock.schedulePeriodically(this,
            start, period,
            writeRecord, null);
  }

  //endregion Private Native

  //region Constructor

  private final void initialize()
  {
    first = true;
    hist = null;
    updateHistory = true;
  }

  public BCsvHistoryExt()
  {
    initialize();
  }

  //endregion Constructor

}
