package com.syravex.csv.time;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BNumericToDuration converts milliseconds to relative time.
 *
 * @see javax.baja.status::BStatusNumeric
 */
public class BNumericToDuration extends BComponent
{
  /*+ ------------------------------------------------------------
      BEGIN MANAGED SLOTS - DO NOT EDIT
    ------------------------------------------------------------ */

  /**************************************************************************
   * out
   **************************************************************************/

  /**
   * Slot for the <code>out</code> property.
   * @see #getOut
   * @see #setOut
   */
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, BRelTime.DEFAULT, null);

  /**
   * Get the <code>out</code> property.
   * @see #out
   */
  public BRelTime getOut() { return (BRelTime)get(out); }

  /**
   * Set the <code>out</code> property.
   * @see #out
   */
  public void setOut(BRelTime v) { set(out, v, null); }

  /**************************************************************************
   * in
   **************************************************************************/

  /**
   * Slot for the <code>in</code> property.
   * @see #getIn
   * @see #setIn
   */
  public static final Property in = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make("units", BUnit.getUnit("millisecond")));

  /**
   * Get the <code>in</code> property.
   * @see #in
   */
  public BStatusNumeric getIn() { return (BStatusNumeric)get(in); }

  /**
   * Set the <code>in</code> property.
   * @see #in
   */
  public void setIn(BStatusNumeric v) { set(in, v, null); }

  /**************************************************************************
   * update
   **************************************************************************/

  /**
   * Slot for the <code>update</code> action.
   * @see #update()
   */
  public static final Action update = newAction(Flags.ASYNC, null);

  /**
   * Invoke the <code>update</code> action.
   * @see #update
   */
  public void update() { invoke(update, null, null); }

  //////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericToDuration.class);

/*+ ------------------------------------------------------------
    END MANAGED SLOTS
  ------------------------------------------------------------ */

  public void atSteadyState()
  {
    update();
  }

  public void changed(Property p, Context cx)
  {
    if (p == in && isRunning()) update();
    super.changed(p, cx);
  }

  public void doUpdate(Context cx)
  {
    BStatusNumeric in = getIn();
    if (in.getStatus().isNull()) setOut(BRelTime.DEFAULT);
    else setOut(BRelTime.make((long)in.getValue()));
  }

  public BIcon getIcon()
  {
    return icon;
  }

  public void started()
  {
    update();
  }

  static private BIcon icon = BIcon.std("clock.png");
}
