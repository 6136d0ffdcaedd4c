// Stand-in for the host framework API (javax.baja): a history, its records kept in timestamp
// order, and its node in the "history:" space.
package javax.baja.history;

import javax.baja.nav.BINavNode;
import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public interface BIHistory extends BINavNode
{
  BHistoryId getId();

  BHistoryConfig getConfig();

  BTypeSpec getRecordType();

  int getRecordCount();

  /** The first record's timestamp, or BAbsTime.NULL when the history is empty. */
  BAbsTime getFirstTimestamp();

  /** The last record's timestamp, or BAbsTime.NULL when the history is empty. */
  BAbsTime getLastTimestamp();

  /**
   * Adds a copy of the record in timestamp order (after records of the same time). A full history
   * drops its oldest records (roll) or the new one (stop).
   */
  void append(BHistoryRecord record);

  /** The records from start to end, both inclusive; a null (or null-time) bound is open. */
  HistoryTable timeQuery(BAbsTime start, BAbsTime end);

  void flush();

  void loadSlots();

  Type getType();

  BOrd getNavOrd();

  String getNavName();

  String getNavDisplayName(Context cx);

  BIcon getNavIcon();

  boolean hasNavChildren();

  BIHistory[] getNavChildren();
}
