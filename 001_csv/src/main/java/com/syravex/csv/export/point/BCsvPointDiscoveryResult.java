/*
 * Node of a lazily expanded discovery tree. make wraps a component in a result holding its handle
 * ord and icon, and for a control point also its facets, current value and type name. getKids
 * expands a node on first request by resolving its ord, wrapping each child component and adding
 * the wrappers as child slots named after the originals. The discovered property keeps a node from
 * being expanded twice, and point nodes are never expanded.
 */
package com.syravex.csv.export.point;

import javax.baja.control.BControlPoint;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A Discovery result.
 */
public class BCsvPointDiscoveryResult extends BComponent
{
  public BCsvPointDiscoveryResult() {
	  
  }

  public void discover(BJob job)
  {
    // Resolves the stored handle ord with the job as base; an ord that does not resolve makes this
    // throw out to the caller of getKids.
    final BComponent component = (BComponent) getOrd().resolve(job).get();
    // Lease depth 1 loads the component's direct children before they are read.
    component.lease(1);
    final BComponent[] children = 
      (BComponent[]) component.getChildren(BComponent.class);
    // Children that make cannot wrap come back null and are skipped; the others are added under
    // the original child's name, so names match the source tree.
    for (int i = 0; i < children.length; i++)
    {
      final BCsvPointDiscoveryResult result = make(children[i]);
      if (result != null)
      {
        add(children[i].getName(), result);
      }
    }
  }

  public BCsvPointDiscoveryResult[] getKids(BJob job)
  {
    // Trace: on the first call discovered is false, so it is set; a point returns null, and any
    // other node is expanded and its result children cached in kids. With no result children kids
    // stays null, and because discovered is now true every later call returns null at once.
    if (kids == null)
    {
      if (getDiscovered())
      {
        return null;
      }
      // Set before expansion, so a point node or a discover that throws is not tried again.
      setDiscovered(true);
      if (getIsPoint())
      {
        return null;
      }
      discover(job);
      lease(10);
      BCsvPointDiscoveryResult[] children = (BCsvPointDiscoveryResult[])getChildren(BCsvPointDiscoveryResult.class);
      // An empty array is not cached, so kids stays null for a node with nothing to show.
      if (children.length > 0)
      {
        this.kids = children;
      }
    }
    return kids;
  }
  
  public static BCsvPointDiscoveryResult make(BComponent component)
  {
    try
    {
      // Every wrapper gets ord and icon; components that are not control points keep the defaults
      // for facets, value, description and isPoint false.
      final BCsvPointDiscoveryResult result = new BCsvPointDiscoveryResult();
      result.setOrd(component.getHandleOrd());
      result.setIcon(component.getIcon());
      
      if (component instanceof BControlPoint)
      {
        BControlPoint cp = (BControlPoint)component;
        result.setFacets(cp.getFacets());
        result.setIsPoint(true);
        // Stores only the value part of the point's out status value, without its status.
        result.setValue(cp.getOutStatusValue().getValueValue());
        result.setDescription(cp.getType().getTypeName());
      }
      return result;
    }
    catch (Exception e)
    {
      // Any exception while reading the component gives null, which discover takes as a child to
      // skip.
      return null;
    }
  }

  /**
   * Result children cached by the first expansion; null before it, and null for good when that
   * expansion found none.
   */
  private BCsvPointDiscoveryResult[] kids;
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  
  public static final Property ord = newProperty(0, BOrd.NULL, null);
  public BOrd getOrd() { return (BOrd) get(ord); }
  public void setOrd(BOrd v) { set(ord, v, null); }


  public static final Property icon = newProperty(0, BIcon.std("folder.png"), null);
  public BIcon getIcon() { return (BIcon) get(icon); }
  public void setIcon(BIcon v) { set(icon, v, null); }

  public static final Property isPoint = newProperty(0, false, null);
  public boolean getIsPoint() { return getBoolean(isPoint); }
  public void setIsPoint(boolean v) { setBoolean(isPoint, v, null); }

  public static final Property value = newProperty(0, BDouble.DEFAULT, null);
  public BValue getValue() { return get(value); }
  public void setValue(BValue v) { set(value, v, null); }

  public static final Property description = newProperty(0, "", null);
  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v, null); }

  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public BFacets getFacets() { return (BFacets) get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  /**
   * Set by getKids before expanding, and checked whenever kids is still null.
   */
  public static final Property discovered = newProperty(0, false, null);
  public boolean getDiscovered() { return getBoolean(discovered); }
  public void setDiscovered(boolean v) { setBoolean(discovered, v, null); }
  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvPointDiscoveryResult.class);
}
