package com.syravex.csv.export.point;

import com.syravex.csv.export.BCsvExportDeviceExt;

import java.io.File;
import java.util.Comparator;
import java.util.TreeMap;

import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * CsvFileExportCleanup implements the automatic cleanup
 * feature of the CsvFileExportDevice.
 *
 **/
public class BCsvFileExportCleanup
  extends BCsvExportDeviceExt
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "enabled"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code enabled} property.
   * Indicates if this cleanup is enabled or not.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, false, null);

  /**
   * Get the {@code enabled} property.
   * Indicates if this cleanup is enabled or not.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   * Indicates if this cleanup is enabled or not.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "maxFiles"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code maxFiles} property.
   * This specifies how many files to keep; the oldest files
   * beyond this count are deleted.
   * @see #getMaxFiles
   * @see #setMaxFiles
   */
  public static final Property maxFiles = newProperty(0, 31, null);

  /**
   * Get the {@code maxFiles} property.
   * This specifies how many files to keep; the oldest files
   * beyond this count are deleted.
   * @see #maxFiles
   */
  public int getMaxFiles() { return getInt(maxFiles); }

  /**
   * Set the {@code maxFiles} property.
   * This specifies how many files to keep; the oldest files
   * beyond this count are deleted.
   * @see #maxFiles
   */
  public void setMaxFiles(int v) { setInt(maxFiles, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "interval"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code interval} property.
   * The interval trigger if autoClean is desired.
   * @see #getInterval
   * @see #setInterval
   */
  public static final Property interval = newProperty(0, new BTimeTrigger(BManualTriggerMode.DEFAULT), null);

  /**
   * Get the {@code interval} property.
   * The interval trigger if autoClean is desired.
   * @see #interval
   */
  public BTimeTrigger getInterval() { return (BTimeTrigger)get(interval); }

  /**
   * Set the {@code interval} property.
   * The interval trigger if autoClean is desired.
   * @see #interval
   */
  public void setInterval(BTimeTrigger v) { set(interval, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "link"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code link} property.
   * The link from the interval trigger to the autoClean action.
   * @see #getLink
   * @see #setLink
   */
  public static final Property link = newProperty(Flags.HIDDEN, new BLink(BOrd.make("slot:interval"), "fireTrigger", "autoClean", true), null);

  /**
   * Get the {@code link} property.
   * The link from the interval trigger to the autoClean action.
   * @see #link
   */
  public BLink getLink() { return (BLink)get(link); }

  /**
   * Set the {@code link} property.
   * The link from the interval trigger to the autoClean action.
   * @see #link
   */
  public void setLink(BLink v) { set(link, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "autoClean"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code autoClean} action.
   * Cleans the directory if this cleanup is enabled.
   * @see #autoClean()
   */
  public static final Action autoClean = newAction(Flags.HIDDEN | Flags.ASYNC, null);

  /**
   * Invoke the {@code autoClean} action.
   * Cleans the directory if this cleanup is enabled.
   * @see #autoClean
   */
  public void autoClean() { invoke(autoClean, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "clean"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code clean} action.
   * Cleans the directory now.
   * @see #clean()
   */
  public static final Action clean = newAction(Flags.ASYNC, null);

  /**
   * Invoke the {@code clean} action.
   * Cleans the directory now.
   * @see #clean
   */
  public void clean() { invoke(clean, null, null); }

  //////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvFileExportCleanup.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////
  
  public void doAutoClean(Context cx)
  {
    // Only the trigger-driven path checks enabled. The clean action ignores it, so callers such as
    // the email export's cleanAfterExport clean even when this cleanup is disabled.
    if(!getEnabled())return;
    doClean(cx);
  }

  /**
   * Trims the export directory down to maxFiles entries. Every failure, including a parent that is
   * not a BCsvFileExportDevice, is logged and swallowed, so the action never reports an error to
   * its invoker.
   */
  public void doClean(Context cx)
  {
    try {
      // resolveDirectory creates the directory when it cannot be resolved, so a clean can leave
      // behind a new, empty export directory.
      BIFile f = getFileExportDevice().resolveDirectory();
      // A resolved target that is not a directory is left alone.
      if(f instanceof BIDirectory)
      {
        BIDirectory dir = (BIDirectory)f;
        BIFile[] files = dir.listFiles();
        // Nothing is deleted unless the count strictly exceeds maxFiles. With maxFiles 31, a
        // directory of 31 entries is untouched and one of 33 loses its 2 oldest. Every entry the
        // directory lists is counted, not only csv files.
        if(files!=null && files.length>getMaxFiles())
        {
          cleanup(files);
        }
      }
    }
    catch(Exception x)
    {
      // Only logged; no fault status is raised on the device.
      this.getLogger().throwing(this.getClass().getName(), "doClean", x);
    }
  }
  
  //////////////////////////////////////////////////////////////
  // Implementations
  //////////////////////////////////////////////////////////////
  
  public BCsvFileExportDevice getFileExportDevice()
  {
    // Precondition: this extension is a child of a BCsvFileExportDevice. Any other parent throws
    // ClassCastException, and with no parent this returns null.
    return (BCsvFileExportDevice)getParent();
  }
  
  /**
   * One icon instance is shared by all cleanups.
   */
  private static BIcon icon = BIcon.std("trashCan.png");
  
  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  ////////////////////////////////////////////////////////////////
  // Implementations
  ////////////////////////////////////////////////////////////////
  
  protected void cleanup(BIFile[] files)
  {
    // files sorted oldest first by last modified time; files that share a time are kept apart by
    // their names, so each one is counted and can be deleted
    TreeMap map = new TreeMap(Comparator.comparingLong((BIFile f) -> f.getLastModified().getMillis())
      .thenComparing(BIFile::getFileName));
    for(int i=files.length;--i>=0;)
    {
      map.put(files[i], files[i]);
    }
    int max = getMaxFiles();
    // A negative maxFiles is treated as 0, which deletes every listed file.
    if(max<0)max = 0;
    while(map.size()>max)
    {
      // The entry is removed from the map before the delete is tried, which keeps the loop finite
      // when a delete fails. A failed delete still counts toward the target and leaves that file
      // in place.
      BIFile f = (BIFile)map.remove(map.firstKey());
      try
      {
        // delete local files by raw java.io.File
        if(f.getStore() instanceof BLocalFileStore)
        {
          BLocalFileStore loc =(BLocalFileStore)f.getStore();
          File javaFile = loc.getLocalFile();
          javaFile.delete();
        }
        else
        {
          // other file systems are trimmed like this
          f.delete();
        }
      }
      catch(Exception x)
      {
        // A failure on one file is logged, and the loop moves on to the next oldest.
        this.getLogger().throwing(this.getClass().getName(), "cleanup", x);
      }
    }
  }
}
