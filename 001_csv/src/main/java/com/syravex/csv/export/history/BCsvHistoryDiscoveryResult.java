package com.syravex.csv.export.history;

import com.syravex.csv.util.StringUtils;

import javax.baja.history.BHistoryId;
import javax.baja.history.BIHistory;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One node of a browsable history tree. Folder nodes expand their nav children lazily through
 * getKids; history nodes are leaves that carry the id, record type, count and time range.
 */
public class BCsvHistoryDiscoveryResult extends BComponent
{

  ////////////////////////////////////////////////////////////////
  // Property "ord"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ord} property.
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#getOrd
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#setOrd
   */
  public static final Property ord = newProperty(0, BOrd.NULL, null);
  
  /** Get the {@code ord} property. */
  public BOrd getOrd() { return (BOrd)get(ord); }
  
  /** Set the {@code ord} property. */
  public void setOrd(BOrd v) { set(ord,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "icon"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code icon} property.
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#getIcon
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#setIcon
   */
  public static final Property icon = newProperty(0, BIcon.std("history.png"), null);
  
  /** Get the {@code icon} property. */
  public BIcon getIcon() { return (BIcon)get(icon); }
  
  /** Set the {@code icon} property. */
  public void setIcon(BIcon v) { set(icon,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "isHistory"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code isHistory} property.
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#getIsHistory
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#setIsHistory
   */
  public static final Property isHistory = newProperty(0, false, null);
  
  /** Get the {@code isHistory} property. */
  public boolean getIsHistory() { return getBoolean(isHistory); }
  
  /** Set the {@code isHistory} property. */
  public void setIsHistory(boolean v) { setBoolean(isHistory,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "historyId"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code historyId} property.
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#getHistoryId
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#setHistoryId
   */
  public static final Property historyId = newProperty(0, BHistoryId.DEFAULT, null);
  
  /** Get the {@code historyId} property. */
  public BHistoryId getHistoryId() { return (BHistoryId)get(historyId); }
  
  /** Set the {@code historyId} property. */
  public void setHistoryId(BHistoryId v) { set(historyId,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "fileName"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code fileName} property.
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#getFileName
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#setFileName
   */
  public static final Property fileName = newProperty(0, "", null);
  
  /** Get the {@code fileName} property. */
  public String getFileName() { return getString(fileName); }
  
  /** Set the {@code fileName} property. */
  public void setFileName(String v) { setString(fileName,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "recordType"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code recordType} property.
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#getRecordType
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#setRecordType
   */
  public static final Property recordType = newProperty(0, "", null);
  
  /** Get the {@code recordType} property. */
  public String getRecordType() { return getString(recordType); }
  
  /** Set the {@code recordType} property. */
  public void setRecordType(String v) { setString(recordType,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "recordCount"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code recordCount} property.
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#getRecordCount
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#setRecordCount
   */
  public static final Property recordCount = newProperty(0, "", null);
  
  /** Get the {@code recordCount} property. */
  public String getRecordCount() { return getString(recordCount); }
  
  /** Set the {@code recordCount} property. */
  public void setRecordCount(String v) { setString(recordCount,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "firstTimestamp"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code firstTimestamp} property.
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#getFirstTimestamp
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#setFirstTimestamp
   */
  public static final Property firstTimestamp = newProperty(0, "", null);
  
  /** Get the {@code firstTimestamp} property. */
  public String getFirstTimestamp() { return getString(firstTimestamp); }
  
  /** Set the {@code firstTimestamp} property. */
  public void setFirstTimestamp(String v) { setString(firstTimestamp,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "lastTimestamp"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code lastTimestamp} property.
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#getLastTimestamp
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#setLastTimestamp
   */
  public static final Property lastTimestamp = newProperty(0, "", null);
  
  /** Get the {@code lastTimestamp} property. */
  public String getLastTimestamp() { return getString(lastTimestamp); }
  
  /** Set the {@code lastTimestamp} property. */
  public void setLastTimestamp(String v) { setString(lastTimestamp,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "discovered"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code discovered} property.
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#getDiscovered
   * @see com.syravex.csv.export.history.BCsvHistoryDiscoveryResult#setDiscovered
   */
  public static final Property discovered = newProperty(0, false, null);
  
  /** Get the {@code discovered} property. */
  public boolean getDiscovered() { return getBoolean(discovered); }
  
  /** Set the {@code discovered} property. */
  public void setDiscovered(boolean v) { setBoolean(discovered,v,null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** Get the type for the {@code BCsvHistoryDiscoveryResult}. */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvHistoryDiscoveryResult.class);
  
  /**
   * Child results, null until a discovery has found at least one child.
   */
  private BCsvHistoryDiscoveryResult[] kids;
    
  public void discover(BJob job)
  {
    try
    {
      // The ord is resolved with the job as context, and its target must be a nav node.
      BINavNode parent = (BINavNode)getOrd().resolve(job).get();
      BINavNode[] children = parent.getNavChildren();
      for(int i=0; i<children.length; ++i)
      {
        BCsvHistoryDiscoveryResult result = BCsvHistoryDiscoveryResult.make(children[i]);
        // Each child is added under its device and history names joined by an underscore and
        // escaped; device Ahu1 with history Temp gives Ahu1_Temp.
        if (result != null)
          add(SlotPath.escape(result.getHistoryId().getDeviceName() + "_" + result.getHistoryId().getHistoryName()), result);
      }
    }
    catch(Exception e)
    {
      // A failure is only printed; children added before it stay in place.
      e.printStackTrace();
    }
  }
    
  public boolean hasKids(BJob job)
  {
    // Before discovery, the nav node is asked directly, which answers without loading children. If
    // resolving throws, a full discovery through getKids decides instead.
    if (kids == null)
      try
      {
        BINavNode parent = (BINavNode)getOrd().resolve(job).get();
        return parent.hasNavChildren();
      }
      catch(Exception e) {}
    return getKids(job) != null;
  }
  
  public BCsvHistoryDiscoveryResult[] getKids(BJob job)
  {
    if (kids == null)
    {
      // The discovered flag allows one attempt only; if that attempt found nothing, later calls
      // return null without retrying.
      if (getDiscovered()) return null;
      setDiscovered(true);
      
      // History nodes are leaves and never expand.
      if (getIsHistory()) return null;
      discover(job);
      
      // collect the child results added by discover()
      loadSlots();
      Thread.yield();  
      BCsvHistoryDiscoveryResult[] temp = (BCsvHistoryDiscoveryResult[])getChildren(BCsvHistoryDiscoveryResult.class);
      // kids stays null when nothing was found, and the discovered flag then keeps null as the
      // answer.
      if (temp.length > 0) 
        kids = temp;
    }
    return kids;
  }
  
  /**
   * Always returns a result; for a node that is not a history only the ord and icon are set.
   */
  public static BCsvHistoryDiscoveryResult make(BINavNode node)
  {
    BCsvHistoryDiscoveryResult result = new BCsvHistoryDiscoveryResult();
    result.setOrd(node.getNavOrd());
    result.setIcon(node.getNavIcon());
    if (node instanceof BIHistory)
    {
      BIHistory history = (BIHistory)node;
      // Slots are loaded before the id, type, count and timestamps are read.
      history.loadSlots();
      Thread.yield();
      result.setIsHistory(true);
      result.setHistoryId(history.getId());
      // Uses the same makeHistoryName conversion as BCsvHistoryDescriptor.historyName, with ".csv"
      // appended.
      result.setFileName(StringUtils.makeHistoryName(history.getId().getHistoryDisplayName()) + ".csv");
      result.setRecordType(history.getRecordType().getTypeName());
      // The count and timestamps are stored as text for display.
      result.setRecordCount(String.valueOf(history.getRecordCount()));
      result.setFirstTimestamp(history.getFirstTimestamp().toString(null));
      result.setLastTimestamp(history.getLastTimestamp().toString(null));
    }
    return result;
  }

}
