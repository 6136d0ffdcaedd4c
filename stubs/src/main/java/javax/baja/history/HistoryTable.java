// Stand-in for the host framework API (javax.baja): the records a history query selected, in
// timestamp order.
package javax.baja.history;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HistoryTable
{
  public HistoryTable(BIHistory history, List<? extends BHistoryRecord> records)
  {
    this.history = history;
    this.records = Collections.unmodifiableList(new ArrayList<>(records));
  }

  public BIHistory getHistory() { return history; }

  public int size() { return records.size(); }

  public HistoryCursor cursor() { return new HistoryCursor(records); }

  private final BIHistory history;
  private final List<BHistoryRecord> records;
}
