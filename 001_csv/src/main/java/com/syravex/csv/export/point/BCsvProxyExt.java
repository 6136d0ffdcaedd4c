package com.syravex.csv.export.point;

import com.syravex.csv.BCsvNetwork;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * Proxy extension for a CSV export point. This proxy extension will write
 * the point's value to a {@link BCsvFileExportDevice}.
 */
public class BCsvProxyExt
	extends BProxyExt 
{
  
////////////////////////////////////////////////////////////////
// Property "source"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code source} property. It keeps the discovered ORD of a
   * point until it can be linked to this exporting device point.
   * @see #getSource
   * @see #setSource
   */
  public static final Property source = newProperty(Flags.HIDDEN, BOrd.NULL, null);

/**
 * Get the {@code source} property.
 * @see #source
 */
public BOrd getSource() { return (BOrd)get(source); }

/**
 * Set the {@code source} property.
 * @see #source
 */
public void setSource(BOrd v) { set(source, v, null); }

////////////////////////////////////////////////////////////////
// Link source
////////////////////////////////////////////////////////////////

/** 
 * Fetch the first {@link BLink} the parent point has on its in10 slot and
 * return the {@link BOrd} of its source, or null if there is no such link.
 */
public BOrd getLinkSource()
{
  // Only the first link is read. relink leaves exactly one link on in10, so there is at most one
  // to find.
  BControlPoint parent = (BControlPoint)getParent();
  BLink[] links = parent.getLinks(parent.getSlot("in10"));
  if (links != null && links.length > 0)
  {
    return links[0].getSourceOrd();
  }
  
  return null;
}
  
	//////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////

  private BCsvPointDeviceExt devExt;
	private BCsvPointFolder folder;
	private BCsvNetwork network;
	
	//////////////////////////////////////////////////////////////////////
	// Type
	//////////////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BCsvProxyExt.class);
	
	//////////////////////////////////////////////////////////////////////
	// BProxyExt
	//////////////////////////////////////////////////////////////////////
	
	@Override
	public Type getDeviceExtType() { return BCsvPointDeviceExt.TYPE; }
	
	@Override
  public BReadWriteMode getMode()
	{
	  return BReadWriteMode.readWrite;
	}
	
	public BCsvPointFolder getFolder()
	{
		// The folder is found by walking up the ancestors and then cached. If no ancestor is a
		// BCsvPointFolder, this returns null and the walk repeats on the next call.
		if (folder == null)
			for (BComplex p = getParent(); p != null; p = p.getParent())
				if (p instanceof BCsvPointFolder)
				{
					folder = (BCsvPointFolder)p; 
					break;
				}
		return folder;
	}
	
	public Log getLog()
	{
		return getCsvPointDeviceExt().getLog();
	}
	
	/**
  * @return the {@code BCsvFileExportDevice} which this point
  * reports its changes of value to
  */
  public BCsvFileExportDevice getFileExportDevice()
  {
    return getCsvPointDeviceExt().getFileExportDevice();
  }
	
	public BCsvPointDeviceExt getCsvPointDeviceExt()
	{
		// Cached until started() clears it, because the extension may have been moved under
		// another device.
		if (devExt == null)
			devExt = (BCsvPointDeviceExt)getDeviceExt();
		return devExt;
	}
	
	public BCsvNetwork getCsvNetwork()
	{
		if (network == null)
			network = getCsvPointDeviceExt().getCsvNetwork();
		return network;
	}
	
	@Override
	public IFuture post(Action action, BValue arg, Context cx)
	{
		// Actions are queued on the network's queue instead of running on the caller's thread.
		// Callers get no future back.
		getCsvNetwork().enqueue(new Invocation(this, action, arg, cx));
		return null;
	}
	
	@Override
  public void setStale(boolean stale, Context cx)
  {
    // Only a transition to stale triggers a write. Clearing the stale flag does nothing here.
    if (stale)
    {
      write(cx);
    }
  }
	
	/**
	 * Reading is a no-op. The value arrives through the in10 link and is reported in write().
	 */
	@Override
	public void readSubscribed(Context cx)
		throws Exception
	{
		
	}

	@Override
	public void readUnsubscribed(Context cx)
		throws Exception
	{
		
	}
	
  @Override
  public void atSteadyState()
  {
    // Writes once at steady state, with no context, so the device sees the initial value.
    write(null);
  }
	
  @Override
  public void started()
    throws Exception
  {
    // Cached lookups are dropped before starting, because the parent chain may have changed while
    // the extension was stopped.
    devExt = null;
    folder = null;
    network = null;
    
    super.started();
    
    // Runs after super.started() so that a source set while stopped is still linked. changed()
    // only relinks while running.
    relink();
  }
  
  @Override
  public boolean write(Context cx) 
  {
    // The write value is reported as both the read and the write result, then the device is told.
    // This always returns true.
    BStatusValue writeVal = getWriteValue();
    readOk(writeVal);
    writeOk(writeVal);
    // Notify the device that a CHOV has happened
    getFileExportDevice().changeOfValue();
    return true;
  }
	
  @Override
  public void changed(Property p, Context cx)
  {
    if (isRunning())
    {
      // Setting source to NULL inside relink() comes back here, and relink() then returns at its
      // NULL check.
      if (p == source)
      {
        relink();
      }
    }
  }
  
  /**
   * Replace the links on the parent's in10 slot with a link from the out
   * slot of the point at {@code source}, then clear {@code source}.
   */
  protected void relink()
  {
    BOrd sourceOrd = getSource();
    // A NULL source means there is nothing to link.
    if (sourceOrd.equivalent(BOrd.NULL))
    {
      return;
    }
    
    BControlPoint parent = (BControlPoint)getParent();
    BLink[] links = parent.getLinks(parent.getSlot("in10"));
    if (links != null && links.length > 0)
    {
      // Walks backwards so removals never disturb the entries still to be visited.
      for (int i = links.length; --i >= 0; )
      {
        parent.remove(links[i]);
      }
    }
    
    // The source must resolve to a BControlPoint, or this cast throws ClassCastException.
    BControlPoint srcPoint =
      (BControlPoint)sourceOrd.resolve(this).get();
    
    BLink link =
      parent.makeLink(srcPoint,
          srcPoint.getSlot("out"), parent.getSlot("in10"), null);
    // getLinkSource() returns this ord, and isExisting() compares it with discovery ords.
    link.setSourceOrd(srcPoint.getHandleOrd());
    // The trailing "?" makes add() choose a unique slot name.
    parent.add("csvLink?", link);
    
    setSource(BOrd.NULL);
    
    // Update the read status value from the source point
    BStatusValue result = (BStatusValue)
        srcPoint.getOutStatusValue().newCopy(true);
    readOk(result);
  }
}
