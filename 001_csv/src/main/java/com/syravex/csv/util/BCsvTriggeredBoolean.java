package com.syravex.csv.util;

import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Set true for specified period when activated.
 *
 */
public class BCsvTriggeredBoolean extends BComponent {

  //region Property "duration"

  /**
   * Slot for the {@code duration} property.
   * @see #getDuration
   * @see #setDuration
   */
  public static final Property duration = newProperty(0, BRelTime.MINUTE, null);

  /**
   * Get the {@code duration} property.
   * @see #duration
   */
  public BRelTime getDuration() { return (BRelTime)get(duration); }

  /**
   * Set the {@code duration} property.
   * @see #duration
   */
  public void setDuration(BRelTime v) { set(duration, v, null); }

  //endregion Property "duration"

  //region Property "expires"

  /**
   * Slot for the {@code expires} property.
   * @see #getExpires
   * @see #setExpires
   */
  public static final Property expires = newProperty(Flags.READONLY, BAbsTime.NULL, null);

  /**
   * Get the {@code expires} property.
   * @see #expires
   */
  public BAbsTime getExpires() { return (BAbsTime)get(expires); }

  /**
   * Set the {@code expires} property.
   * @see #expires
   */
  public void setExpires(BAbsTime v) { set(expires, v, null); }

  //endregion Property "expires"

  //region Property "out"

  /**
   * Slot for the {@code out} property.
   * @see #getOut
   * @see #setOut
   */
  public static final Property out = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(false), null);

  /**
   * Get the {@code out} property.
   * @see #out
   */
  public BStatusBoolean getOut() { return (BStatusBoolean)get(out); }

  /**
   * Set the {@code out} property.
   * @see #out
   */
  public void setOut(BStatusBoolean v) { set(out, v, null); }

  //endregion Property "out"

  //region Action "cancel"

  /**
   * Slot for the {@code cancel} action.
   * @see #cancel()
   */
  public static final Action cancel = newAction(0, null);

  /**
   * Invoke the {@code cancel} action.
   * @see #cancel
   */
  public void cancel() { invoke(cancel, null, null); }

  //endregion Action "cancel"

  //region Action "activate"

  /**
   * Slot for the {@code activate} action.
   * @see #activate()
   */
  public static final Action activate = newAction(Flags.SUMMARY, null);

  /**
   * Invoke the {@code activate} action.
   * @see #activate
   */
  public void activate() { invoke(activate, null, null); }

  //endregion Action "activate"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvTriggeredBoolean.class);

  //endregion Type

  //region Fields
  private static BIcon icon = BIcon.std("control/booleanPoint.png");
  //endregion Fields

  //region Methods
  public void doCancel()
  {
    // Clears any pending expiry, so a ticket scheduled earlier cannot fire after a manual cancel.
    if (ticket != null)
    {
      ticket.cancel();
      ticket = null;
    }
    setExpires(BAbsTime.NULL);
    setOut(new BStatusBoolean(false));
  }

  
  /**
   * Each activation restarts the window from now; the old ticket is cancelled first, so only one
   * expiry is ever pending.
   */
  public void doActivate() {
    //Cancel any existing ticket firstly.
    if (ticket != null)
    {
      ticket.cancel();
      ticket = null;
    }
    // With the default duration of one minute, an activation at time T sets expires to T plus one
    // minute.
    BAbsTime expiry = Clock.time().add(getDuration());
    // At expiry the ticket invokes the cancel action, which clears out and expires exactly as a
    // manual cancel does.
    ticket = Clock.schedule(this, expiry, cancel, null);
    setExpires(expiry);
    setOut(new BStatusBoolean(true));
  }

  @Override
  public BIcon getIcon() {
    return icon;
  }
  
  /**
   * On start, an expiry already in the past is cleared before the base start logic runs, so out
   * does not come back true after its window ended. An expiry still ahead is scheduled again, in
   * place of any ticket left from before a stop.
   */
  public void started() throws Exception
  {
    if(getExpires().isBefore(Clock.time()))
    {
      cancel();
    }
    else
    {
      if (ticket != null) ticket.cancel();
      ticket = Clock.schedule(this, getExpires(), cancel, null);
    }
    super.started();
  }
  //endregion Methods
  
  //region Fields
  private Clock.Ticket ticket;
  //endregion Fields
}
