// Stand-in for the host framework API (javax.baja): fires its fireTrigger topic by its mode (on
// a real timer while running), or at once by its trigger action.
package javax.baja.control.trigger;

import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BTimeTrigger extends BComponent
{
  public static final Property triggerMode = newProperty(0, BManualTriggerMode.DEFAULT, null);
  /**
   * This stub has no nextTrigger property, which the framework's time trigger keeps beside
   * lastTrigger.
   */
  public static final Property lastTrigger = newProperty(1 | 2, BAbsTime.NULL, null);
  public static final Action trigger = newAction(0, null);
  public static final Action tick = newAction(4, null);
  public static final Topic fireTrigger = newTopic(0, null);

  public BTimeTrigger() {}

  public BTimeTrigger(BTriggerMode mode) { setTriggerMode(mode); }

  public BTriggerMode getTriggerMode() { return (BTriggerMode)get(triggerMode); }
  public void setTriggerMode(BTriggerMode v) { set(triggerMode, v, null); }
  public BAbsTime getLastTrigger() { return (BAbsTime)get(lastTrigger); }

  public void trigger() { invoke(trigger, null, null); }

  public void doTrigger() { doTick(); }

  public void doTick()
  {
    set(lastTrigger, Clock.time(), null);
    fire(fireTrigger, null, null);
  }

  public void started() { reschedule(); }

  public void stopped() { if (ticket != null) ticket.cancel(); }

  public void changed(Property p, Context cx) { if (p == triggerMode) reschedule(); }

  private void reschedule()
  {
    if (ticket != null) ticket.cancel();
    ticket = null;
    long delay = getTriggerMode().nextDelay();
    if (delay > 0) ticket = Clock.schedulePeriodically(this, javax.baja.sys.BRelTime.make(delay), tick, null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeTrigger.class);

  private Clock.Ticket ticket;
}
