// Stand-in for the host framework API (javax.baja): the routed alarm records, in memory, by uuid
// (routing a record with a known uuid replaces the stored one in place). Records go in and come
// out as copies.
package javax.baja.alarm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmDatabase extends BObject
{
  public BAlarmDatabase() {}

  /** The open records (not acknowledged, or source not normal), in the order first routed. */
  public Cursor getOpenAlarms()
  {
    List<BAlarmRecord> out = new ArrayList<>();
    for (BAlarmRecord r : getRecords()) if (r.isOpen()) out.add(r);
    return new RecordCursor(out);
  }

  /** All records, open and closed, in the order first routed. */
  public synchronized BAlarmRecord[] getRecords()
  {
    List<BAlarmRecord> out = new ArrayList<>();
    for (BAlarmRecord r : records.values()) out.add((BAlarmRecord)r.newCopy(true));
    return out.toArray(new BAlarmRecord[0]);
  }

  synchronized void store(BAlarmRecord record)
  {
    records.put(record.getUuid(), (BAlarmRecord)record.newCopy(true));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmDatabase.class);

  private final Map<String, BAlarmRecord> records = new LinkedHashMap<>();

  private static final class RecordCursor implements Cursor
  {
    RecordCursor(List<BAlarmRecord> records) { this.records = records; }

    public boolean next() { return ++i < records.size(); }

    public BObject get() { return records.get(i); }

    private final List<BAlarmRecord> records;
    private int i = -1;
  }
}
