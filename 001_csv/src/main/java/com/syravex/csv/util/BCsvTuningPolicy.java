package com.syravex.csv.util;

import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Tuning policy for CSV proxy points.
 */
public class BCsvTuningPolicy
        extends BTuningPolicy
{

////////////////////////////////////////////////////////////////
// Property "writeOnStart"
////////////////////////////////////////////////////////////////

  public static final Property writeOnStart = newProperty(0, false, null);


////////////////////////////////////////////////////////////////
//Property "pollFrequency"
////////////////////////////////////////////////////////////////

/**
 * The frequency in which the proxy point will be polled.
 *
 */
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);
  
  /**
   * Get the {@code pollFrequency} property.
   *
   * @see com.syravex.csv.util.BCsvTuningPolicy#pollFrequency
   */
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }
  
  /**
   * Set the {@code pollFrequency} property.
   *
   * @see com.syravex.csv.util.BCsvTuningPolicy#pollFrequency
   */
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * pollFrequency defaults to normal and writeOnStart defaults to false.
   */
  public static final Type TYPE = Sys.loadType(BCsvTuningPolicy.class);

  //endregion Type

}
