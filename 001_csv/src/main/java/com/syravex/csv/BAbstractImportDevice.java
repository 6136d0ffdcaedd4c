/*
 * Reads rows from a source that subclasses supply through open, parseRow and close, turns them
 * into BCsvRecord values using the configured columns, and either hands them to the records
 * extension (doPoll) or collects them into a BCsvTable (doGetTable). Both paths discard
 * skipFirstNRows raw lines, ignore empty rows, and apply the includeRows rule to keep all rows,
 * the first or the last non-empty one. A poll holds the object lock only to claim and release the
 * polling flag and pollThread, so doPing can find a poll with no published row count after three
 * minutes and interrupt its thread. Status changes and doUpdateAllRecords are pushed down to every
 * BCsvRecord under the device.
 */
package com.syravex.csv;

import com.syravex.csv.column.BCsvColumnDeviceExt;
import com.syravex.csv.column.BCsvStringColumn;
import com.syravex.csv.column.BCsvTimestampColumn;
import com.syravex.csv.filter.BCsvRecordDeviceExt;
import com.tridium.util.ComponentTreeCursor;

import java.io.BufferedReader;
import java.io.Reader;

import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.history.BHistoryService;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * Subclasses supply open, parseRow and getCurrentRow; the reader from open is cast back to
 * BufferedReader when skipping lines, so open must return the reader that parseRow and close later
 * receive.
 */
public abstract class BAbstractImportDevice extends BCsvDevice {

  //region Properties

  public static final Property polling = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);

  public boolean getPolling() { return getBoolean(polling); }

  public void setPolling(boolean v) { setBoolean(polling, v, null); }

  /**
   * Set at the start of each poll; doPing measures its hang timeout from this time.
   */
  public static final Property pollStarted = newProperty(Flags.READONLY, BAbsTime.NULL, null);

  public BAbsTime getPollStarted() { return (BAbsTime)get(pollStarted); }

  public void setPollStarted(BAbsTime v) { set(pollStarted, v, null); }

  /**
   * Reset to NULL when a poll starts and set when it finishes, so NULL together with polling true
   * means a poll is in progress.
   */
  public static final Property pollEnded = newProperty(Flags.READONLY, BAbsTime.NULL, null);

  public BAbsTime getPollEnded() { return (BAbsTime)get(pollEnded); }

  public void setPollEnded(BAbsTime v) { set(pollEnded, v, null); }

  /**
   * Published every 1000 rows during a poll and once with the full count at the end; doPing treats
   * zero as no progress.
   */
  public static final Property pollRowCount = newProperty(Flags.READONLY, 0, null);

  public int getPollRowCount() { return getInt(pollRowCount); }

  public void setPollRowCount(int v) { setInt(pollRowCount, v, null); }

  /**
   * Charset name that subclasses use when opening the source; BCsvFile passes it to
   * InputStreamReader.
   */
  public static final Property encoding = newProperty(0, "UTF-8", null);

  public String getEncoding() { return getString(encoding); }

  public void setEncoding(String v) { setString(encoding, v, null); }

  public static final Property facets = newProperty(0, BFacets.make("timeFormat","MM-DD"), null);

  public BFacets getFacets() { return (BFacets)get(facets); }

  public void setFacets(BFacets v) { set(facets, v, null); }

  /**
   * Number of physical lines read with readLine and discarded before any row is parsed; zero or a
   * negative value skips nothing.
   */
  public static final Property skipFirstNRows = newProperty(0, 0, null);

  public int getSkipFirstNRows() { return getInt(skipFirstNRows); }

  public void setSkipFirstNRows(int v) { setInt(skipFirstNRows, v, null); }

  /**
   * Its ordinal selects the ALL, FIRST or LAST branch in doPoll and doGetTable.
   */
  public static final Property includeRows = newProperty(0, BCsvRowRule.all, null);

  public BCsvRowRule getIncludeRows() { return (BCsvRowRule)get(includeRows); }

  public void setIncludeRows(BCsvRowRule v) { set(includeRows, v, null); }

  /**
   * Trigger whose firings drive polling through pollLink; defaults to manual mode.
   */
  public static final Property pollInterval = newProperty(0, new BTimeTrigger(BManualTriggerMode.DEFAULT), null);

  public BTimeTrigger getPollInterval() { return (BTimeTrigger)get(pollInterval); }

  public void setPollInterval(BTimeTrigger v) { set(pollInterval, v, null); }

  /**
   * Hidden link from pollInterval's fireTrigger to this device's poll action, so each trigger
   * firing invokes poll.
   */
  public static final Property pollLink =
    newProperty(Flags.HIDDEN,
      new BLink(BOrd.make("slot:pollInterval"),"fireTrigger","poll",true), null);

  public BLink getPollLink() { return (BLink)get(pollLink); }

  public void setPollLink(BLink v) { set(pollLink, v, null); }

  /**
   * Transient: when true, skipped lines, parsed rows and empty lines are echoed to standard
   * output.
   */
  public static final Property debug = newProperty(Flags.TRANSIENT, false, null);

  public boolean getDebug() { return getBoolean(debug); }

  public void setDebug(boolean v) { setBoolean(debug, v, null); }

  public static final Property columns = newProperty(0, new BCsvColumnDeviceExt(), null);

  public BCsvColumnDeviceExt getColumns() { return (BCsvColumnDeviceExt)get(columns); }

  public void setColumns(BCsvColumnDeviceExt v) { set(columns, v, null); }

  public static final Property records = newProperty(0, new BCsvRecordDeviceExt(), null);

  public BCsvRecordDeviceExt getRecords() { return (BCsvRecordDeviceExt)get(records); }

  public void setRecords(BCsvRecordDeviceExt v) { set(records, v, null); }

  //endregion

  //region Actions

  public static final Action getColumnNames = newAction(Flags.HIDDEN,BCsvStringColumn.TYPE.getTypeSpec(),null);

  /**
   * Invokes the getColumnNames action with the column type to match; the result is built by
   * doGetColumnNames(BTypeSpec).
   */
  public BComponent getColumnNames(BTypeSpec columnType) {
    return (BComponent)invoke(getColumnNames, columnType, null);
  }

  public static final Action getStatusColumnNames = newAction(Flags.HIDDEN,null);

  public BComponent getStatusColumnNames() { return (BComponent)invoke(getStatusColumnNames, null, null); }

  public static final Action getTable = newAction(Flags.HIDDEN, null);

  public BCsvTable getTable() { return (BCsvTable)invoke(getTable, null, null); }

  public static final Action ping = newAction(Flags.HIDDEN, null);

  public void ping() { invoke(ping, null, null); }

  /**
   * Asynchronous, so invocations go through post, which queues them on the owning BCsvNetwork
   * instead of running them on the caller's thread.
   */
  public static final Action poll = newAction(Flags.ASYNC, null);

  public void poll() { invoke(poll, null, null); }

  public static final Action updateAllRecords = newAction(Flags.ASYNC | Flags.HIDDEN, null);

  public void updateAllRecords() { invoke(updateAllRecords, null, null); }

  //endregion

  //region Topics

  public static final Topic newRecord = newTopic(Flags.SUMMARY, null);

  /**
   * Fired once for each processed record; process passes a null payload.
   */
  public void fireNewRecord(BValue payload) { fire(newRecord, payload, null); }

  //endregion

  /*
   ************************************************************************
   * TYPE
   ************************************************************************
   */

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAbstractImportDevice.class);

  /*
   ************************************************************************
   * Lifecycle
   ************************************************************************
   */

  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    // Only status changes are propagated, and only while the device is running.
    if (p == status) {
      if (isRunning()) updateRecordStatus();
    }
  }

  /*
   ************************************************************************
   * Services
   ************************************************************************
   */

  public void close(Reader r) throws Exception { r.close(); }

  public abstract String getCurrentRow();

  public abstract BufferedReader open() throws Exception;

  /**
   * Returns the fields of the next row, an empty array for an empty line, or null at end of input;
   * every read loop here stops on null.
   */
  public abstract String[] parseRow(Reader r) throws Exception;

  /**
   * Lists every configured column, keyed by its slot name, with the unescaped form of that name
   * stored as a BString value.
   */
  public BComponent doGetColumnNames() {
    BCsvStringColumn[] allColumns = getColumns().getColumns();
    final int count = allColumns.length;
    BComponent out = new BComponent();
    for (int i=0; i<count; i++) {
      String tag = allColumns[i].getName();
      BString name = BString.make(SlotPath.unescape(tag));
      out.add(tag, name);
    }
    return out;
  }

  /**
   * Keeps only columns whose type equals the resolved type exactly, so columns of a subtype of it
   * are left out.
   */
  public BComponent doGetColumnNames(BTypeSpec columnType) {
    Type match = columnType.getResolvedType();
    BCsvStringColumn[] allColumns = getColumns().getColumns();
    final int count = allColumns.length;
    BComponent out = new BComponent();
    for (int i=0; i<count; i++) {
      if (allColumns[i].getType().equals(match)) {
        String tag = allColumns[i].getName();
        BString name = BString.make(SlotPath.unescape(tag));
        out.add(tag, name);
      }
    }
    return out;
  }

  /**
   * Same mapping as doGetColumnNames but leaves out timestamp columns.
   */
  public BComponent doGetStatusColumnNames() {
    BCsvStringColumn[] allColumns = getColumns().getColumns();
    final int count = allColumns.length;
    BComponent out = new BComponent();
    for (int i=0; i<count; i++) {
      if (!(allColumns[i] instanceof BCsvTimestampColumn)) {
        String tag = allColumns[i].getName();
        BString name = BString.make(SlotPath.unescape(tag));
        out.add(tag, name);
      }
    }
    return out;
  }

  /**
   * Builds a table from the source without touching the polling fields or the records extension;
   * records are added with a null name, so the table names their slots.
   */
  public BCsvTable doGetTable() {
    BCsvTable table = new BCsvTable();
    BCsvStringColumn[] allColumns = getColumns().getColumns();
    final int count = allColumns.length;
    BComponent tableColumns = table.getColumnSet();
    for (int i=0; i<count; i++) {
      // Each column is copied together with its flags from the columns extension, so the table's
      // column set matches the configuration.
      tableColumns.add(allColumns[i].getName(), allColumns[i].newCopy(true),
        getColumns().getFlags(allColumns[i].getPropertyInParent()));
    }
    Reader r = null;
    try {
      r = open();
      if (r != null) {
        BCsvStringColumn[] importColumns = allColumns;
        String[] row = null;
        boolean debug = getDebug();
        int skipRows = getSkipFirstNRows();
        // The pre-decrement runs the body skipRows times: with 2 it reads two lines, with 0 or
        // less none.
        while (--skipRows >= 0) {
          // Reads through the BufferedReader directly, bypassing parseRow, so skipped lines are
          // never split into fields.
          String skippedRow = ((BufferedReader)r).readLine();
          if (debug) { System.out.print(">>skipping"); dump(skippedRow); }
        }
        row = parseRow(r);  // load first row as "prior row" for use in processing
        String[] priorRow = row;
        int actualRowCount = 0;
        int ruleIndex = getIncludeRows().getOrdinal();
        while (row != null) {
          // Empty rows are neither counted nor remembered as the prior row.
          if (row.length > 0) {
            if (debug) dump(row);
            ++actualRowCount;
            switch(ruleIndex) {
              case BCsvRowRule.ALL : {
                BCsvRecord record = makeRecord(importColumns, row);
                if (record != null) table.add(null,record);
                break;
              }
              case BCsvRowRule.FIRST : {
                // Only the first non-empty row is used; decrementing the count when no record
                // comes back would let the next row take its place.
                if (actualRowCount == 1) {
                  BCsvRecord record = makeRecord(importColumns, row);
                  if (record == null) { actualRowCount--; }
                  else table.add(null,record);
                }
                break;
              }
              case BCsvRowRule.LAST : { // handled after the loop
                break;
              }
              default :
                break;
            }
            // Tracks the last non-empty row for the LAST rule.
            priorRow = row;
          }
          else if (getDebug()) System.out.println(">>empty line");
          row = parseRow(r);
        }
        // For LAST, one record is built from the last non-empty row; the checks skip empty input,
        // where priorRow is null, and input whose rows were all empty, where priorRow still holds
        // the first, empty row.
        if (ruleIndex==BCsvRowRule.LAST && priorRow != null && priorRow.length>0) {
          BCsvRecord record = makeRecord(importColumns, priorRow);
          if (record != null) table.add(null,record);
        }
        // Goes through the overridable close, so a subclass may act here; BCsvFile deletes the
        // file when deleteFile is set.
        close(r);
      }
    } catch(Exception e) {
      // Errors are logged under the device path, and the table built so far is still returned.
      getLog().error(toPathString(), e);
      if (r != null) try { close(r); } catch(Exception ee) {}
    }
    return table;
  }

  /**
   * Interrupts a poll thread that has run longer than three minutes (1000 * 60 * 3 = 180000 ms)
   * with a zero row count; since the count is published only every 1000 rows, a poll that has not
   * yet reached its 1000th row also reads as zero.
   */
  public void doPing()
  {
    synchronized(this) {
      if (getPolling() && pollThread != null) {
        if (getPollRowCount() == 0) {
          if ( (System.currentTimeMillis()- getPollStarted().getMillis()) > (1000L * 60L * 3L)) {
            try {
              // The hungThread hook runs before the interrupt; exceptions from either are
              // swallowed so the ping finishes.
              hungThread();
              getLog().error("Interrupting hung thread " + toPathString(), new Exception());
              pollThread.interrupt();
            } catch(Exception e) {}
          }
        }
      }
    }
  }

  public void doPoll() {
    // A disabled device returns without changing any poll field.
    if (!getEnabled()) return;
    Reader r = null;
    synchronized(this) {
      // Checking and setting polling in one synchronized block lets only one poll per device run;
      // a concurrent call returns here, before the try, so its finally block never clears the
      // running poll's state.
      if (getPolling()) return;
      pollThread = Thread.currentThread();
      setPolling(true);
      setPollStarted(Clock.time());
      setPollEnded(BAbsTime.NULL);
      setPollRowCount(0);
    }

    try {
      // A null reader (BCsvFile returns one when the file is missing and failIfNotFound is false)
      // skips reading, pingOk and pingFail; only the finally block runs.
      r = open();
      if (r != null) {
        BCsvStringColumn[] importColumns = getColumns().getColumns();
        String[] row = null;
        boolean debug = getDebug();
        int skipRows = getSkipFirstNRows();
        while (--skipRows >= 0) {
          String skippedRow = ((BufferedReader)r).readLine();
          if (debug) { System.out.print(">>skipping"); dump(skippedRow); }
        }
        row = parseRow(r);  // load first row as "prior row" for use in processing
        String[] priorRow = row;

        int actualRowCount = 0;
        int ruleIndex = getIncludeRows().getOrdinal();
        BCsvRecord record = null;

        while (row != null) {
          if (row.length > 0) {
            if (debug) dump(row);
            ++actualRowCount;
            // Publishes progress every 1000 rows for doPing; at row 2500, for example, the
            // property reads 2000.
            if((actualRowCount % 1000) == 0) setPollRowCount(actualRowCount);
            // One record is built from the first non-empty row and then reused; process overwrites
            // its values for every later row through updateRecord.
            if (record == null) record = makeRecord(importColumns, row);
            switch(ruleIndex) {
              case BCsvRowRule.ALL : {
                process(record, importColumns, row);
                break;
              }
              case BCsvRowRule.FIRST : {
                if (actualRowCount == 1) {
                  // When process returns false the row is un-counted, so the next non-empty row
                  // becomes the first.
                  if (!process(record, importColumns, row)) {
                    actualRowCount--;
                  }
                }
                break;
              }
              case BCsvRowRule.LAST : { // handled after the loop
                break;
              }
              default :
                break;
            }
            priorRow = row;
          }
          else if (debug) System.out.println(">>empty line");
          row = parseRow(r);

        }
        if (ruleIndex==BCsvRowRule.LAST && priorRow != null && priorRow.length>0) {
          if (record == null) record = makeRecord(importColumns, row);
          process(record, importColumns, priorRow);
        }
        // Stores the exact count, which the 1000-row updates only approximate.
        setPollRowCount(actualRowCount);
        close(r);
        pingOk();
        return;
      }
    } catch(Exception e) {
      getLog().error(toPathString(), e);
      if (r != null) try { close(r); } catch(Exception ee) {}
      // Marks the device's ping failed with the exception message, after the reader has been
      // closed.
      pingFail(e.getMessage());
      return;
    } finally {
      // The finally block also runs after both returns above, so polling is always cleared and the
      // end time always set. doPing reads these fields under the same lock.
      synchronized(this) {
        pollThread = null;
        setPollEnded(Clock.time());
        setPolling(false);
      }
      try {
        // histdb is static, so the history database is looked up once for all import devices and
        // flushed after every poll.
        if (histdb == null) histdb = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase();
        histdb.flush();
      } catch(Exception e) {
        // Clearing the cache on failure makes the next poll look the service up again.
        histdb = null;
      }
    }
  }

  /**
   * Walks the whole subtree under this device and asks every BCsvRecord found to recompute its
   * columns.
   */
  public void doUpdateAllRecords() {
    ComponentTreeCursor cursor = new ComponentTreeCursor(this, null);
    while (cursor.next(BCsvRecord.class)) {
        ((BCsvRecord)cursor.get()).doUpdateColumns();
    }
  }

  /**
   * Hook called by doPing just before a hung poll thread is interrupted; it does nothing here.
   */
  protected void hungThread() {}

  /**
   * Creates a record stamped with the current time and fills one slot per column from the field at
   * that column's index; a column whose index is past the row's end is left out, e.g. index 3 on a
   * three-field row, and a second column with the same name overwrites the first through set.
   */
  protected BCsvRecord makeRecord(BCsvStringColumn[] importColumns, String[] row) {
    BCsvRecord out = new BCsvRecord(Clock.time());
    for (int i=0; i<importColumns.length; i++) {
      String columnName = importColumns[i].getColumnName();
      int index = importColumns[i].getIndex();
      if (index < row.length) {
        if (out.get(columnName) == null) out.add(columnName, importColumns[i].getValue(row[index]));
        else out.set(columnName, importColumns[i].getValue(row[index]));
      }
    }
    return out;
  }

  /**
   * Refreshes the record from the row, hands it to the records extension and fires newRecord; it
   * returns false only when record is null.
   */
  protected boolean process(BCsvRecord record, BCsvStringColumn[] importColumns, String[] row) {
    updateRecord(record, importColumns, row);
    if (record != null) {
      getRecords().process(record);
      fireNewRecord(null);
      return true;
    }
    else if (getDebug()) System.out.print(">>problem processing prior row");
    return false;
  }

  /**
   * Only sets slots by name; a column whose index is past the row's end leaves its earlier value
   * in place.
   */
  protected void updateRecord(BCsvRecord record, BCsvStringColumn[] importColumns, String[] row) {
    for (int i=0; i<importColumns.length; i++) {
      String columnName = importColumns[i].getColumnName();
      int index = importColumns[i].getIndex();
      if (index < row.length) record.set(columnName, importColumns[i].getValue(row[index]));
    }
  }

  /**
   * Pushes this device's current status to every BCsvRecord in its subtree.
   */
  public void updateRecordStatus() {
    ComponentTreeCursor cursor = new ComponentTreeCursor(this, null);
    BStatus s = getStatus();
    while (cursor.next(BCsvRecord.class)) {
      ((BCsvRecord)cursor.get()).updateStatus(s);
    }
  }

  private final void dump(String s) { System.out.print(">>"); System.out.println(s); }
  /**
   * Prints the fields comma-separated on one line after the >> prefix.
   */
  private final void dump(String[] row) {
    System.out.print(">>");
    for (int i = 0; i < row.length; i++) {
      if (i > 0) System.out.print(", ");
      System.out.print(row[i]);
    }
    System.out.println();
  }

  /*
   ************************************************************************
   * Members
   ************************************************************************
   */

  private Thread pollThread;

  /**
   * Shared by all instances and threads; filled lazily in doPoll's finally block.
   */
  private static BHistoryDatabase histdb = null;

  /*
   ************************************************************************
   * Initialization
   ************************************************************************
   */

  private final void initialize() {
    // pollThread stays null except while a poll is running.
    pollThread = null;
  }

  /*
   ************************************************************************
   * Constructor
   ************************************************************************
   */

  public BAbstractImportDevice() { initialize(); }

}
