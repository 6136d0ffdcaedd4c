package com.syravex.csv.time;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BShortestLongest finds the shortest and the longest durations of
 * the inputs
 *
 */
public class BShortestLongest extends BComponent
{
  /*+ ------------------------------------------------------------
      BEGIN MANAGED SLOTS - DO NOT EDIT
    ------------------------------------------------------------ */

  /**************************************************************************
   * shortest
   **************************************************************************/

  /**
   * Slot for the <code>shortest</code> property.
   * @see #getShortest
   * @see #setShortest
   */
  public static final Property shortest = newProperty(Flags.READONLY | Flags.SUMMARY, BRelTime.DEFAULT, null);

  /**
   * Get the <code>shortest</code> property.
   * @see #shortest
   */
  public BRelTime getShortest() { return (BRelTime)get(shortest); }

  /**
   * Set the <code>shortest</code> property.
   * @see #shortest
   */
  public void setShortest(BRelTime v) { set(shortest, v, null); }

  /**************************************************************************
   * longest
   **************************************************************************/

  /**
   * Slot for the <code>longest</code> property.
   * @see #getLongest
   * @see #setLongest
   */
  public static final Property longest = newProperty(Flags.READONLY | Flags.SUMMARY, BRelTime.DEFAULT, null);

  /**
   * Get the <code>longest</code> property.
   * @see #longest
   */
  public BRelTime getLongest() { return (BRelTime)get(longest); }

  /**
   * Set the <code>longest</code> property.
   * @see #longest
   */
  public void setLongest(BRelTime v) { set(longest, v, null); }

  /**************************************************************************
   * In
   **************************************************************************/

  /**
   * Slot for the <code>In</code> property.
   * @see #getIn
   * @see #setIn
   */
  public static final Property In = newProperty(Flags.SUMMARY, BRelTime.DEFAULT, null);

  /**
   * Get the <code>In</code> property.
   * @see #In
   */
  public BRelTime getIn() { return (BRelTime)get(In); }

  /**
   * Set the <code>In</code> property.
   * @see #In
   */
  public void setIn(BRelTime v) { set(In, v, null); }

  /**************************************************************************
   * In1
   **************************************************************************/

  /**
   * Slot for the <code>In1</code> property.
   * @see #getIn1
   * @see #setIn1
   */
  public static final Property In1 = newProperty(Flags.SUMMARY, BRelTime.DEFAULT, null);

  /**
   * Get the <code>In1</code> property.
   * @see #In1
   */
  public BRelTime getIn1() { return (BRelTime)get(In1); }

  /**
   * Set the <code>In1</code> property.
   * @see #In1
   */
  public void setIn1(BRelTime v) { set(In1, v, null); }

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
  public static final Type TYPE = Sys.loadType(BShortestLongest.class);

/*+ ------------------------------------------------------------
    END MANAGED SLOTS
  ------------------------------------------------------------ */

  public void atSteadyState()
  {
    update();
  }

  public void changed(Property p, Context cx)
  {
    if (p != shortest && p != longest && isRunning()) update();
    super.changed(p, cx);
  }

  public void doAddInput(Context cx)
  {
    add("In?", BRelTime.DEFAULT, Flags.SUMMARY);
  }

  public void doUpdate(Context cx)
  {
    BRelTime shortest = null;
    BRelTime longest = null;
    
    SlotCursor c = getProperties();
    while (c.next())
    {
      Property p = c.property();
      if (p == BShortestLongest.shortest || p == BShortestLongest.longest) continue;
      if (c.get() instanceof BRelTime)
      {
        BRelTime val = (BRelTime)c.get();
        if (shortest == null || val.compareTo(shortest) < 0) shortest = val;
        if (longest == null || val.compareTo(longest) > 0) longest = val;
      }
    }
    if (shortest != null && !getShortest().equivalent(shortest)) setShortest(shortest);
    if (shortest != null && !getLongest().equivalent(longest)) setLongest(longest);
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
