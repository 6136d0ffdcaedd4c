// Stand-in for the host framework API (javax.baja): walks history records in timestamp order.
package javax.baja.history;

import java.util.List;

import javax.baja.sys.Cursor;

public final class HistoryCursor implements Cursor
{
  HistoryCursor(List<BHistoryRecord> records) { this.records = records; }

  public boolean next() { return ++i < records.size(); }

  public BHistoryRecord get()
  {
    if (i < 0 || i >= records.size()) throw new IllegalStateException("Cursor not on a record");
    return records.get(i);
  }

  private final List<BHistoryRecord> records;
  private int i = -1;
}
