package com.syravex.csv.export.history;

import com.syravex.csv.util.StringUtils;

import javax.baja.history.BHistoryId;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;

/**
 * Describes one history to export as a CSV file. Its status shows whether its file name could be
 * registered with the enclosing BCsvHistoryExport; on a clash it goes to fault and faultCause
 * names the descriptor that holds the name.
 */
public class BCsvHistoryDescriptor extends BComponent implements BIStatus
{

  ////////////////////////////////////////////////////////////////
  // Property "status"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code status} property.
   * @see com.syravex.csv.export.history.BCsvHistoryDescriptor#getStatus
   * @see com.syravex.csv.export.history.BCsvHistoryDescriptor#setStatus
   */
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  
  /**
   * Get the {@code status} property.
   * @see com.syravex.csv.export.history.BCsvHistoryDescriptor#status
   */
  public BStatus getStatus() { return (BStatus)get(status); }
  
  /**
   * Set the {@code status} property.
   * @see com.syravex.csv.export.history.BCsvHistoryDescriptor#status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "faultCause"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code faultCause} property.
   * @see com.syravex.csv.export.history.BCsvHistoryDescriptor#getFaultCause
   * @see com.syravex.csv.export.history.BCsvHistoryDescriptor#setFaultCause
   */
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  
  /** Get the {@code faultCause} property. */
  public String getFaultCause() { return getString(faultCause); }
  
  /** Set the {@code faultCause} property. */
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "identifierText"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code identifierText} property.
   * @see com.syravex.csv.export.history.BCsvHistoryDescriptor#getIdentifierText
   * @see com.syravex.csv.export.history.BCsvHistoryDescriptor#setIdentifierText
   */
  public static final Property identifierText = newProperty(0,"%displayName%",null);
  
  /** Get the {@code identifierText} property. */
  public String getIdentifierText() { return getString(identifierText); }
  
  /** Set the {@code identifierText} property. */
  public void setIdentifierText(String v) { setString(identifierText,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "history"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code history} property.
   * @see com.syravex.csv.export.history.BCsvHistoryDescriptor#getHistory
   * @see com.syravex.csv.export.history.BCsvHistoryDescriptor#setHistory
   */
  public static final Property history = newProperty(0, BHistoryId.DEFAULT, BFacets.make("fieldEditor", "csi3csv:CsvHistoryIdFe"));
  
  /** Get the {@code history} property. */
  public BHistoryId getHistory() { return (BHistoryId)get(history); }
  
  /** Set the {@code history} property. */
  public void setHistory(BHistoryId v) { set(history, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "dataFacets"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code dataFacets} property.
   * @see com.syravex.csv.export.history.BCsvHistoryDescriptor#getDataFacets
   * @see com.syravex.csv.export.history.BCsvHistoryDescriptor#setDataFacets
   */
  public static final Property dataFacets = newProperty(0, makeFacets(), null);
  
  /** Get the {@code dataFacets} property. */
  public BFacets getDataFacets() { return (BFacets)get(dataFacets); }
  
  /** Set the {@code dataFacets} property. */
  public void setDataFacets(BFacets v) { set(dataFacets, v, null); }

  
  ////////////////////////////////////////////////////////////////
  // Property "showStatus"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code showStatus} property.
   * @see com.syravex.csv.export.history.BCsvHistoryDescriptor#getShowStatus
   * @see com.syravex.csv.export.history.BCsvHistoryDescriptor#setShowStatus
   */
  public static final Property showStatus = newProperty(0, false, null);
  
  /** Get the {@code showStatus} property. */
  public boolean getShowStatus() { return getBoolean(showStatus); }
  
  /** Set the {@code showStatus} property. */
  public void setShowStatus(boolean v) { setBoolean(showStatus, v, null); }
  
  
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  /** Get the type for the {@code BCsvHistoryDescriptor}. */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvHistoryDescriptor.class);

  private static BIcon icon = BIcon.std("history.png");

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  private BCsvHistoryExport export;
  /**
   * File name this descriptor currently holds in the export, or null when it holds none;
   * registerDescriptor keeps it in step with the export.
   */
  private String registered;

///////////////////////////////////////////////////////////////////////////
// Names
///////////////////////////////////////////////////////////////////////////

  public String getColumnName() { return BFormat.format(getIdentifierText(), this); }

  /**
   * The file name follows the column name, so changing identifierText changes the registered name.
   * With the default "%displayName%" and a display name of Zone1, the file is Zone1.csv.
   */
  public String getFileName() {return getColumnName() + ".csv"; }
  
////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  /**
   * Get the parent BCsvHistoryExport, null if
   * not currently mounted.
   */
  public BCsvHistoryExport getHistoryExport()
  {
    // The first BCsvHistoryExport ancestor found is cached; later calls return it without walking
    // the tree again, even if the component has since moved.
    if (export == null)
      for(BComplex parent = getParent(); parent != null; parent = parent.getParent())
        if (parent instanceof BCsvHistoryExport)
          return export = (BCsvHistoryExport)parent;

    // Null here means no ancestor is a BCsvHistoryExport.
    return export;
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////
  
  public String getRegisteredName() { return registered; }
  
  public BIcon getIcon() { return icon; }
  
  public String historyName(Context cx)
  {
    return StringUtils.makeHistoryName(getHistory().getHistoryDisplayName());
  }
  
////////////////////////////////////////////////////////////////
// BLifecycle
////////////////////////////////////////////////////////////////
  
  public void started()      throws Exception 
  {
    // Move a legacy omitStatusFlags slot over to showStatus
    if (get("omitStatusFlags") != null)
    {
      // The value is read before the slot is removed, since removal drops it. Because the slot is
      // gone afterwards, this migration runs only once. Omitting the flags means not showing them.
      BBoolean omitStatusFlags = (BBoolean)get("omitStatusFlags");
      remove("omitStatusFlags");
      setShowStatus(!omitStatusFlags.getBoolean());
    }
    // Registration comes after the migration, so it sees the final slot set.
    registerDescriptor();
    super.started(); 
  }
  
  public void stopped()
    throws Exception
  {
    // Called again on stop to release the file name; when the component is not running, only the
    // unregister step has any effect.
    registerDescriptor();
    super.stopped(); 
  }
  
////////////////////////////////////////////////////////////////
// Registration
////////////////////////////////////////////////////////////////
  
  protected void registerDescriptor()
  {
    // unregister
    if (registered != null)
      getHistoryExport().unregisterDescriptor(registered);
    // Cleared before registering again so that a failed attempt leaves no stale name behind.
    registered = null;

    // register
    if (isRunning())
    {
      // The name is computed fresh on each call, so a change to identifierText or the display name
      // takes effect the next time this runs.
      String fileName = getFileName();      
      // A false result means another descriptor already holds this name; it is looked up below to
      // report it.
      if (getHistoryExport().registerDescriptor(fileName, this))
      {
        // Only a successful registration is remembered, so unregister is attempted only for a name
        // this descriptor holds.
        registered = fileName;
        setStatus(BStatus.ok);
        setFaultCause("");
      }
      else
      {
        setStatus(BStatus.fault);
        BComponent niagaraDesc = getHistoryExport().getDescriptor(fileName);
        setFaultCause("Filename "+fileName+" registered by "+niagaraDesc.toPathString());
      }
    }
  }

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  private static final BFacets makeFacets()
  {
    // Default data facets carry only a null unit.
    return BFacets.make("units", BUnit.NULL);
  }
  
  
}
