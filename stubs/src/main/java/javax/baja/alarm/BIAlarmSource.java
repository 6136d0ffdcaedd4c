// Stand-in for the host framework API (javax.baja): a component that raises alarms and is asked
// to acknowledge them.
package javax.baja.alarm;

import javax.baja.sys.BBoolean;

public interface BIAlarmSource
{
  BBoolean ackAlarm(BAlarmRecord record);
}
