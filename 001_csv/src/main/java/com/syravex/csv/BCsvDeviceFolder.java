/*
 * Groups CSV devices under a BCsvNetwork or under another such folder, so folders can nest. It
 * finds its nearest enclosing device and network by walking up its parents, caches each non-null
 * result, and clears both caches on start so a moved folder looks them up again.
 */
package com.syravex.csv;

import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCsvDeviceFolder extends BDeviceFolder
{
  //region Type

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvDeviceFolder.class);

  //endregion Type

  /*
   ************************************************************************
   * Selectors
   ************************************************************************
   */

  public BCsvDevice getCsvDevice() {
    // Starts from the parent, and a null result is not cached, so a folder with no enclosing
    // device searches on every call.
    if (device == null) {
      BComplex ancestor = getParent();
      while (ancestor != null) {
        if (ancestor instanceof BCsvDevice) {
          device = (BCsvDevice)ancestor;
          break;
        }
        ancestor = ancestor.getParent();
      }
    }
    return device;
  }

  public BCsvNetwork getCsvNetwork() {
    if (network == null) {
      BComplex ancestor = getParent();
      while (ancestor != null) {
        if (ancestor instanceof BCsvNetwork) {
          network = (BCsvNetwork)ancestor;
          break;
        }
        ancestor = ancestor.getParent();
      }
    }
    return network;
  }

  @Override
  public boolean isParentLegal(BComponent parent) {

    // Only a network or another CSV folder may hold this folder; any other parent is refused.
    if (parent instanceof BCsvDeviceFolder) return true;
    if (parent instanceof BCsvNetwork) return true;
    return false;
  }

  @Override
  public void started() throws Exception {
    device = null;
    network = null;
  }

  /*
   ************************************************************************
   * Members
   ************************************************************************
   */

  private BCsvDevice device;
  private BCsvNetwork network;

}
