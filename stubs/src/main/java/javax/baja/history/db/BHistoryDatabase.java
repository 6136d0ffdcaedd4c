// Stand-in for the host framework API (javax.baja): the history database, in memory. As the host
// keeps its histories in files under the station home, the histories are kept per station home
// folder: every database object works on the store of the station home current at the call, so a
// restarted station finds its histories again and a station with another home starts empty.
package javax.baja.history.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryDevice;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistorySpace;
import javax.baja.history.BIHistory;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHistoryDatabase extends BHistorySpace
{
  public BHistoryDatabase() {}

  ////////////////////////////////////////////////////////////////
  // Histories
  ////////////////////////////////////////////////////////////////

  public boolean exists(BHistoryId id)
  {
    Map<BHistoryId, BLocalHistory> s = store();
    synchronized (s) { return s.containsKey(id); }
  }

  public BIHistory getHistory(BHistoryId id)
  {
    Map<BHistoryId, BLocalHistory> s = store();
    synchronized (s) { return s.get(id); }
  }

  /** Creates an empty history from a copy of the config; its id must be new and valid. */
  public BIHistory createHistory(BHistoryConfig config)
  {
    BHistoryId id = config.getId();
    if (id == null || id.isNull() || id.getDeviceName().isEmpty() || !BHistoryId.isValidName(id.getHistoryName()))
      throw new IllegalArgumentException("Invalid history id: " + (id == null ? null : id.encodeToString()));
    if (config.getRecordType().isNull()) throw new IllegalArgumentException("No record type for " + id.encodeToString());
    Map<BHistoryId, BLocalHistory> s = store();
    synchronized (s)
    {
      if (s.containsKey(id)) throw new IllegalStateException("History already exists: " + id.encodeToString());
      BLocalHistory h = new BLocalHistory(copy(config));
      s.put(id, h);
      return h;
    }
  }

  /** Gives an existing history a copy of the config (same id); its capacity applies at once. */
  public void reconfigureHistory(BHistoryConfig config)
  {
    BLocalHistory h = find(config.getId());
    h.reconfigure(copy(config));
  }

  /** Renames a history within its device. */
  public void renameHistory(BHistoryId id, String newName)
  {
    if (!BHistoryId.isValidName(newName)) throw new IllegalArgumentException("Invalid history name: " + newName);
    BHistoryId newId = BHistoryId.make(id.getDeviceName(), newName);
    Map<BHistoryId, BLocalHistory> s = store();
    synchronized (s)
    {
      BLocalHistory h = s.get(id);
      if (h == null) throw new IllegalArgumentException("No history " + id.encodeToString());
      if (newId.equals(id)) return;
      if (s.containsKey(newId)) throw new IllegalStateException("History already exists: " + newId.encodeToString());
      s.remove(id);
      h.setId(newId);
      s.put(newId, h);
    }
  }

  /** Removes a history; nothing happens when there is none. */
  public void deleteHistory(BHistoryId id, Context cx)
  {
    Map<BHistoryId, BLocalHistory> s = store();
    synchronized (s) { s.remove(id); }
  }

  public void clearAllRecords(BHistoryId id, Context cx) { find(id).clear(); }

  /** Nothing to write: the records are in memory. */
  public void flush() {}

  ////////////////////////////////////////////////////////////////
  // Space
  ////////////////////////////////////////////////////////////////

  public BHistoryDevice[] listDevices()
  {
    TreeSet<String> names = new TreeSet<>();
    Map<BHistoryId, BLocalHistory> s = store();
    synchronized (s) { for (BHistoryId id : s.keySet()) names.add(id.getDeviceName()); }
    List<BHistoryDevice> out = new ArrayList<>();
    for (String n : names) out.add(new BHistoryDevice(this, n));
    return out.toArray(new BHistoryDevice[0]);
  }

  public BHistoryDevice getDevice(String deviceName)
  {
    Map<BHistoryId, BLocalHistory> s = store();
    synchronized (s)
    {
      for (BHistoryId id : s.keySet())
        if (id.getDeviceName().equals(deviceName)) return new BHistoryDevice(this, deviceName);
    }
    return null;
  }

  public BIHistory[] listHistories(BHistoryDevice device)
  {
    TreeMap<String, BIHistory> out = new TreeMap<>();
    Map<BHistoryId, BLocalHistory> s = store();
    synchronized (s)
    {
      for (Map.Entry<BHistoryId, BLocalHistory> e : s.entrySet())
        if (e.getKey().getDeviceName().equals(device.getDeviceName())) out.put(e.getKey().getHistoryName(), e.getValue());
    }
    return out.values().toArray(new BIHistory[0]);
  }

  ////////////////////////////////////////////////////////////////
  // Store
  ////////////////////////////////////////////////////////////////

  private BLocalHistory find(BHistoryId id)
  {
    Map<BHistoryId, BLocalHistory> s = store();
    synchronized (s)
    {
      BLocalHistory h = s.get(id);
      if (h == null) throw new IllegalArgumentException("No history " + (id == null ? null : id.encodeToString()));
      return h;
    }
  }

  private static BHistoryConfig copy(BHistoryConfig config) { return (BHistoryConfig)config.newCopy(true); }

  /** The histories of the current station home. */
  private static Map<BHistoryId, BLocalHistory> store()
  {
    return STORES.computeIfAbsent(Sys.getStationHome().getPath(), k -> new java.util.LinkedHashMap<>());
  }

  private static final Map<String, Map<BHistoryId, BLocalHistory>> STORES = new ConcurrentHashMap<>();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryDatabase.class);
}
