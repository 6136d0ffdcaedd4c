// Stand-in for the host framework API (javax.baja): the configuration of a history (id, record
// type, capacity, full policy, time zone, source, interval, system tags); callers may add dynamic
// properties such as "valueFacets".
package javax.baja.history;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BNameList;
import javax.baja.util.BTypeSpec;

public class BHistoryConfig extends BComponent
{
  public static final Property id = newProperty(0, BHistoryId.NULL, null);
  public static final Property recordType = newProperty(0, BTypeSpec.NULL, null);
  public static final Property capacity = newProperty(0, BCapacity.UNLIMITED, null);
  public static final Property fullPolicy = newProperty(0, BFullPolicy.roll, null);
  public static final Property timeZone = newProperty(0, BTimeZone.NULL, null);
  public static final Property source = newProperty(0, BOrdList.NULL, null);
  public static final Property sourceHandle = newProperty(0, BOrd.NULL, null);
  public static final Property interval = newProperty(0, BCollectionInterval.IRREGULAR, null);
  public static final Property systemTags = newProperty(0, BNameList.NULL, null);

  public BHistoryConfig() {}

  public BHistoryConfig(BHistoryId id, BTypeSpec recordType, BCapacity capacity)
  {
    setId(id);
    setRecordType(recordType);
    setCapacity(capacity);
  }

  public BHistoryId getId() { return (BHistoryId)get(id); }
  public void setId(BHistoryId v) { set(id, v, null); }

  public BTypeSpec getRecordType() { return (BTypeSpec)get(recordType); }
  public void setRecordType(BTypeSpec v) { set(recordType, v, null); }

  public BCapacity getCapacity() { return (BCapacity)get(capacity); }
  public void setCapacity(BCapacity v) { set(capacity, v, null); }

  public BFullPolicy getFullPolicy() { return (BFullPolicy)get(fullPolicy); }
  public void setFullPolicy(BFullPolicy v) { set(fullPolicy, v, null); }

  public BTimeZone getTimeZone() { return (BTimeZone)get(timeZone); }
  public void setTimeZone(BTimeZone v) { set(timeZone, v, null); }

  public BOrdList getSource() { return (BOrdList)get(source); }
  public void setSource(BOrdList v) { set(source, v, null); }

  public BOrd getSourceHandle() { return (BOrd)get(sourceHandle); }
  public void setSourceHandle(BOrd v) { set(sourceHandle, v, null); }

  public BCollectionInterval getInterval() { return (BCollectionInterval)get(interval); }
  public void setInterval(BCollectionInterval v) { set(interval, v, null); }

  public BNameList getSystemTags() { return (BNameList)get(systemTags); }
  public void setSystemTags(BNameList v) { set(systemTags, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryConfig.class);
}
