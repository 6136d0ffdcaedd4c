package com.syravex.csv.time;

import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEarliestLatest finds earliest and latest times of the inputs
 *
 */
public class BEarliestLatest extends BComponent
{
  /*+ ------------------------------------------------------------
      BEGIN MANAGED SLOTS - DO NOT EDIT
    ------------------------------------------------------------ */

  /**************************************************************************
   * earliest
   **************************************************************************/

  /**
   * Slot for the <code>earliest</code> property.
   * @see #getEarliest
   * @see #setEarliest
   */
  public static final Property earliest = newProperty(Flags.READONLY | Flags.SUMMARY, BAbsTime.NULL, null);

  /**
   * Get the <code>earliest</code> property.
   * @see #earliest
   */
  public BAbsTime getEarliest() { return (BAbsTime)get(earliest); }

  /**
   * Set the <code>earliest</code> property.
   * @see #earliest
   */
  public void setEarliest(BAbsTime v) { set(earliest, v, null); }

  /**************************************************************************
   * latest
   **************************************************************************/

  /**
   * Slot for the <code>latest</code> property.
   * @see #getLatest
   * @see #setLatest
   */
  public static final Property latest = newProperty(Flags.READONLY | Flags.SUMMARY, BAbsTime.NULL, null);

  /**
   * Get the <code>latest</code> property.
   * @see #latest
   */
  public BAbsTime getLatest() { return (BAbsTime)get(latest); }

  /**
   * Set the <code>latest</code> property.
   * @see #latest
   */
  public void setLatest(BAbsTime v) { set(latest, v, null); }

  /**************************************************************************
   * In
   **************************************************************************/

  /**
   * Slot for the <code>In</code> property.
   * @see #getIn
   * @see #setIn
   */
  public static final Property In = newProperty(Flags.SUMMARY, BAbsTime.NULL, null);

  /**
   * Get the <code>In</code> property.
   * @see #In
   */
  public BAbsTime getIn() { return (BAbsTime)get(In); }

  /**
   * Set the <code>In</code> property.
   * @see #In
   */
  public void setIn(BAbsTime v) { set(In, v, null); }

  /**************************************************************************
   * In1
   **************************************************************************/

  /**
   * Slot for the <code>In1</code> property.
   * @see #getIn1
   * @see #setIn1
   */
  public static final Property In1 = newProperty(Flags.SUMMARY, BAbsTime.NULL, null);

  /**
   * Get the <code>In1</code> property.
   * @see #In1
   */
  public BAbsTime getIn1() { return (BAbsTime)get(In1); }

  /**
   * Set the <code>In1</code> property.
   * @see #In1
   */
  public void setIn1(BAbsTime v) { set(In1, v, null); }

  /**************************************************************************
   * addInput
   **************************************************************************/

  /**
   * Slot for the <code>addInput</code> action.
   * @see #addInput()
   */
  public static final Action addInput = newAction(Flags.ASYNC, null);

  /**
   * Invoke the <code>addInput</code> action.
   * @see #addInput
   */
  public void addInput() { invoke(addInput, null, null); }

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
  public static final Type TYPE = Sys.loadType(BEarliestLatest.class);

/*+ ------------------------------------------------------------
    END MANAGED SLOTS
  ------------------------------------------------------------ */

  public void atSteadyState()
  {
    update();
  }

  public void changed(Property p, Context cx)
  {
    if (p != earliest && p != latest && isRunning()) update();
    super.changed(p, cx);
  }

  public void doAddInput(Context cx)
  {
    add("In?", BAbsTime.NULL, Flags.SUMMARY);
  }

  public void doUpdate(Context cx)
  {
    BAbsTime earliest = BAbsTime.NULL;
    BAbsTime latest = BAbsTime.NULL;
    
    SlotCursor c = getProperties();
    while (c.next())
    {
      Property p = c.property();
      if (p == BEarliestLatest.earliest || p == BEarliestLatest.latest) continue;
      if (c.get() instanceof BAbsTime)
      {
        BAbsTime val = (BAbsTime)c.get();
        if (val.isNull()) continue;
        if (earliest.isNull() || val.isBefore(earliest)) earliest = val;
        if (val.isAfter(latest)) latest = val;
      }
    }
    if (!getEarliest().equivalent(earliest)) setEarliest(earliest);
    if (!getLatest().equivalent(latest)) setLatest(latest);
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
