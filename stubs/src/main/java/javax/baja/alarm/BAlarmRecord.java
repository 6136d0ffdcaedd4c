// Stand-in for the host framework API (javax.baja): one alarm, identified by its uuid (a new
// record gets a random one).
package javax.baja.alarm;

import java.util.UUID;

import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmRecord extends BStruct
{
  public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);
  /**
   * The uuid is a string property here, and getUuid returns a String, where the framework's record
   * holds a BUuid.
   */
  public static final Property uuid = newProperty(0, BString.DEFAULT, null);
  public static final Property sourceState = newProperty(0, BSourceState.normal, null);
  public static final Property ackState = newProperty(0, BAckState.unacked, null);
  public static final Property ackRequired = newProperty(0, true, null);
  public static final Property source = newProperty(0, BOrdList.NULL, null);
  public static final Property alarmClass = newProperty(0, "", null);
  public static final Property priority = newProperty(0, 255, null);
  public static final Property ackTime = newProperty(0, BAbsTime.NULL, null);
  public static final Property alarmData = newProperty(0, BFacets.NULL, null);
  public static final Property lastUpdate = newProperty(0, BAbsTime.NULL, null);

  public BAlarmRecord() { set(uuid, BString.make(UUID.randomUUID().toString()), null); }

  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

  public String getUuid() { return getString(uuid); }

  public BSourceState getSourceState() { return (BSourceState)get(sourceState); }
  public void setSourceState(BSourceState v) { set(sourceState, v, null); }

  public BAckState getAckState() { return (BAckState)get(ackState); }
  public void setAckState(BAckState v) { set(ackState, v, null); }

  public boolean getAckRequired() { return getBoolean(ackRequired); }
  public void setAckRequired(boolean v) { setBoolean(ackRequired, v, null); }

  public BOrdList getSource() { return (BOrdList)get(source); }
  public void setSource(BOrdList v) { set(source, v, null); }

  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

  public int getPriority() { return getInt(priority); }
  public void setPriority(int v) { setInt(priority, v, null); }

  public BAbsTime getAckTime() { return (BAbsTime)get(ackTime); }
  public void setAckTime(BAbsTime v) { set(ackTime, v, null); }

  public BFacets getAlarmData() { return (BFacets)get(alarmData); }
  public void setAlarmData(BFacets v) { set(alarmData, v, null); }

  public BAbsTime getLastUpdate() { return (BAbsTime)get(lastUpdate); }
  public void setLastUpdate(BAbsTime v) { set(lastUpdate, v, null); }

  /** One entry of the alarm data, or null. */
  public BObject getAlarmFacet(String key) { return getAlarmData().get(key); }

  /** Open until it is both acknowledged and back to normal. */
  boolean isOpen() { return getAckState() != BAckState.acked || getSourceState() != BSourceState.normal; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmRecord.class);
}
