package com.syravex.csv.util;

import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCsvTuningPolicyMap can contain children of type
 * BCsvTuningPolicy.
 */
public class BCsvTuningPolicyMap
        extends BTuningPolicyMap
{

  //region Property "defaultPolicy"

  /**
   * Slot for the {@code defaultPolicy} property.
   */
  public static final Property defaultPolicy = newProperty(0, new BCsvTuningPolicy(), null);

  //endregion Property "defaultPolicy"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvTuningPolicyMap.class);

  //endregion Type

  @Override
  public boolean isChildLegal(BComponent kid) {
      // Only CSV policies may be added, so every policy in this map, defaultPolicy included, is a
      // BCsvTuningPolicy.
      return kid instanceof BCsvTuningPolicy;
  }
}
