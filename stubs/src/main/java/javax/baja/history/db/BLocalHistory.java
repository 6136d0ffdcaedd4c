// Stand-in for the host framework API (javax.baja): one history of the in-memory database, its
// records sorted by timestamp, with the capacity and full policy of its config.
package javax.baja.history.db;

import java.util.ArrayList;
import java.util.List;

import javax.baja.history.BCapacity;
import javax.baja.history.BFullPolicy;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BIHistory;
import javax.baja.history.HistoryTable;
import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

final class BLocalHistory extends BObject implements BIHistory
{
  BLocalHistory(BHistoryConfig config) { this.config = config; }

  public synchronized BHistoryId getId() { return config.getId(); }

  public synchronized BHistoryConfig getConfig() { return config; }

  public synchronized BTypeSpec getRecordType() { return config.getRecordType(); }

  public synchronized int getRecordCount() { return records.size(); }

  public synchronized BAbsTime getFirstTimestamp()
  {
    return records.isEmpty() ? BAbsTime.NULL : records.get(0).getTimestamp();
  }

  public synchronized BAbsTime getLastTimestamp()
  {
    return records.isEmpty() ? BAbsTime.NULL : records.get(records.size() - 1).getTimestamp();
  }

  public synchronized void append(BHistoryRecord record)
  {
    String type = record.getType().getTypeName();
    if (!type.equals(config.getRecordType().getTypeName()))
      throw new IllegalArgumentException("Record type " + record.getType() + " does not match history "
        + config.getId().encodeToString() + " of " + config.getRecordType().encodeToString());
    BCapacity capacity = config.getCapacity();
    if (!capacity.isUnlimited() && records.size() >= capacity.getMaxRecords()
      && config.getFullPolicy() == BFullPolicy.stop)
      return;
    BHistoryRecord copy = (BHistoryRecord)record.newCopy(true);
    long t = copy.getTimestamp().getMillis();
    int at = records.size();
    while (at > 0 && records.get(at - 1).getTimestamp().getMillis() > t) at--;
    records.add(at, copy);
    trim();
  }

  public synchronized HistoryTable timeQuery(BAbsTime start, BAbsTime end)
  {
    List<BHistoryRecord> out = new ArrayList<>();
    for (BHistoryRecord r : records)
    {
      long t = r.getTimestamp().getMillis();
      if (start != null && !start.isNull() && t < start.getMillis()) continue;
      if (end != null && !end.isNull() && t > end.getMillis()) continue;
      out.add(r);
    }
    return new HistoryTable(this, out);
  }

  /**
   * Empty in this stub, since records live only in memory, whereas the framework's history writes
   * its buffered records out to storage here.
   */
  public void flush() {}

  /**
   * Empty in this stub, which keeps no lazily loaded slots, so a call changes nothing.
   */
  public void loadSlots() {}

  synchronized void reconfigure(BHistoryConfig config)
  {
    this.config = config;
    trim();
  }

  synchronized void setId(BHistoryId id) { config.setId(id); }

  synchronized void clear() { records.clear(); }

  /** Drops the oldest records above the capacity. */
  private void trim()
  {
    BCapacity capacity = config.getCapacity();
    if (capacity.isUnlimited()) return;
    int over = records.size() - capacity.getMaxRecords();
    if (over > 0) records.subList(0, over).clear();
  }

  public BOrd getNavOrd() { return BOrd.make("history:" + getId().encodeToString()); }

  public String getNavName() { return getId().getHistoryName(); }

  public String getNavDisplayName(Context cx) { return getId().getHistoryDisplayName(); }

  public BIcon getNavIcon() { return ICON; }

  public boolean hasNavChildren() { return false; }

  public BIHistory[] getNavChildren() { return new BIHistory[0]; }

  public String toString() { return getId().encodeToString(); }

  public Type getType() { return TYPE; }
  static final Type TYPE = Sys.loadType(BLocalHistory.class);

  private static final BIcon ICON = BIcon.std("history.png");

  private BHistoryConfig config;
  private final List<BHistoryRecord> records = new ArrayList<>();
}
