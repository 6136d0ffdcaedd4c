package com.syravex.csv.export.point;

import com.syravex.csv.export.BCsvExportDeviceExt;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * CsvFileExportDeviceExt is the base of the file export
 * extensions and encapsulates the behaviors that the
 * several export objects share.
 *
 **/
public abstract class BCsvFileExportDeviceExt
  extends BCsvExportDeviceExt
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "enabled"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code enabled} property.
   * Indicates if this extension is enabled for automatic exports.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, false, null);

  /**
   * Get the {@code enabled} property.
   * Indicates if this extension is enabled for automatic exports.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   * Indicates if this extension is enabled for automatic exports.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "file"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code file} property.
   * Indicates which file should be sent.   File can be
   * the previous, the current or whole directory.
   * @see #getFile
   * @see #setFile
   */
  public static final Property file = newProperty(0, BCsvFileRule.previousFile, null);

  /**
   * Get the {@code file} property.
   * Indicates which file should be sent.   File can be
   * the previous, the current or whole directory.
   * @see #file
   */
  public BCsvFileRule getFile() { return (BCsvFileRule)get(file); }

  /**
   * Set the {@code file} property.
   * Indicates which file should be sent.   File can be
   * the previous, the current or whole directory.
   * @see #file
   */
  public void setFile(BCsvFileRule v) { set(file, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "sendPreviousFileCov"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code sendPreviousFileCov} property.
   * Indicates if a send is done when the file changes.
   * @see #getSendPreviousFileCov
   * @see #setSendPreviousFileCov
   */
  public static final Property sendPreviousFileCov = newProperty(0, false, null);

  /**
   * Get the {@code sendPreviousFileCov} property.
   * Indicates if a send is done when the file changes.
   * @see #sendPreviousFileCov
   */
  public boolean getSendPreviousFileCov() { return getBoolean(sendPreviousFileCov); }

  /**
   * Set the {@code sendPreviousFileCov} property.
   * Indicates if a send is done when the file changes.
   * @see #sendPreviousFileCov
   */
  public void setSendPreviousFileCov(boolean v) { setBoolean(sendPreviousFileCov, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "zipSingleFile"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code zipSingleFile} property.
   * Indicates if a current or previous file is zipped
   * before being sent.  A directory is always zipped.
   * @see #getZipSingleFile
   * @see #setZipSingleFile
   */
  public static final Property zipSingleFile = newProperty(0, false, null);

  /**
   * Get the {@code zipSingleFile} property.
   * Indicates if a current or previous file is zipped
   * before being sent.  A directory is always zipped.
   * @see #zipSingleFile
   */
  public boolean getZipSingleFile() { return getBoolean(zipSingleFile); }

  /**
   * Set the {@code zipSingleFile} property.
   * Indicates if a current or previous file is zipped
   * before being sent.  A directory is always zipped.
   * @see #zipSingleFile
   */
  public void setZipSingleFile(boolean v) { setBoolean(zipSingleFile, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "interval"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code interval} property.
   * The interval trigger if autoSend is desired.
   * @see #getInterval
   * @see #setInterval
   */
  public static final Property interval = newProperty(0, new BTimeTrigger(BManualTriggerMode.DEFAULT), null);

  /**
   * Get the {@code interval} property.
   * The interval trigger if autoSend is desired.
   * @see #interval
   */
  public BTimeTrigger getInterval() { return (BTimeTrigger)get(interval); }

  /**
   * Set the {@code interval} property.
   * The interval trigger if autoSend is desired.
   * @see #interval
   */
  public void setInterval(BTimeTrigger v) { set(interval, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "link"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code link} property.
   * The link from the interval trigger to the autoSend action.
   * @see #getLink
   * @see #setLink
   */
  public static final Property link = newProperty(Flags.HIDDEN, new BLink(BOrd.make("slot:interval"), "fireTrigger", "autoSend", true), null);

  /**
   * Get the {@code link} property.
   * The link from the interval trigger to the autoSend action.
   * @see #link
   */
  public BLink getLink() { return (BLink)get(link); }

  /**
   * Set the {@code link} property.
   * The link from the interval trigger to the autoSend action.
   * @see #link
   */
  public void setLink(BLink v) { set(link, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "autoSend"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code autoSend} action.
   * Sends the export if this extension is enabled.
   * @see #autoSend()
   */
  public static final Action autoSend = newAction(Flags.HIDDEN | Flags.ASYNC, null);

  /**
   * Invoke the {@code autoSend} action.
   * Sends the export if this extension is enabled.
   * @see #autoSend
   */
  public void autoSend() { invoke(autoSend, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "send"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code send} action.
   * Sends the export now.
   * @see #send()
   */
  public static final Action send = newAction(Flags.ASYNC, null);

  /**
   * Invoke the {@code send} action.
   * Sends the export now.
   * @see #send
   */
  public void send() { invoke(send, null, null); }

  //////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvFileExportDeviceExt.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////
  
  public void doAutoSend(Context cx)
  {
    // Only the interval path checks enabled; send and fileChanged do not.
    if(!getEnabled())return;
    doSend(cx);
  }
  
  public abstract void doSend(Context cx);
    
  //////////////////////////////////////////////////////////////
  // Implementations
  //////////////////////////////////////////////////////////////
  
  public BCsvFileExportDevice getFileExportDevice()
  {
    // Precondition: this extension is a child of a BCsvFileExportDevice, otherwise the cast
    // throws.
    return (BCsvFileExportDevice)getParent();
  }
  
  public void fileChanged()
  {
    // Invokes send, not autoSend, so this fires whenever sendPreviousFileCov is set, regardless of
    // enabled.
    if(getSendPreviousFileCov())send();
  }
  
  /**
   * Writes the selected file or directory to out. It never throws despite its signature: failures
   * are caught, logged once per fault and reported through configFail. A missing or empty file
   * writes nothing and leaves out empty.
   */
  protected void export(OutputStream out)
    throws Exception
  {
    try
    {
      BIFile f = null;
      // Branches key on the ordinal of the file rule, so the order of BCsvFileRule's values must
      // stay in step with these cases.
      switch(getFile().getOrdinal())
      {
        case BCsvFileRule.PREVIOUS_FILE:
          try
          {
            // Resolution errors are swallowed; f stays null and nothing is written.
            f = (BIFile)BOrd.make(getFileExportDevice().getPreviousFile()).resolve(this).get();
          }
          catch(Exception x)
          {
          }
          // Zero-length files are skipped, so callers see the same empty output for a missing file
          // and an empty one.
          if(f!=null && f.getSize()>0L)
          {
            write(out, f);
          }
        break;
        case BCsvFileRule.CURRENT_FILE:
          try
          {
            f = (BIFile)BOrd.make(getFileExportDevice().getCurrentFile()).resolve(this).get();
          }
          catch(Exception x)
          {
          }
          if(f!=null && f.getSize()>0L)
          {
            write(out, f);
          }
        
        break;
        case BCsvFileRule.ZIP_ALL_FILES: // whole directory, always zipped
          BIDirectory d = null;
          try
          {
            // A target that is not a directory fails the cast and, like a resolve error, writes
            // nothing. resolveDirectory may also create the directory.
            d = (BIDirectory)getFileExportDevice().resolveDirectory();
          }
          catch(Exception x)
          {
          }
          if(d!=null)
          {
            writeDir(out, d);
          }
        
        break;
      }
      // configOk is called only on the transition out of a fault, not after every good export.
      if(exportFault)
      {
        exportFault = false;
        getCsvDevice().configOk();
      }
    } catch(Exception x)
    {
      // Only the first failure in a run of failures is logged and reported, so repeated sends do
      // not repeat configFail.
      if(!exportFault)
      {
        exportFault = true;
        getLogger().throwing(this.getClass().getName(), "export", x);
        getCsvDevice().configFail(x.getMessage());
      }
    }
  }
  
  protected void write(OutputStream out, BIFile f)
    throws Exception
  {
    // Only the previous and current file rules honour zipSingleFile; directories always go through
    // writeDir.
    if(getZipSingleFile())
    {
      writeZipFile(out, f);
    }
    else
    {
      writeFile(out, f);
    }
  }
  
  protected void writeFile(OutputStream out, BIFile f)
    throws Exception
  {
    // Copies in 512-byte chunks until read reports end of stream. out is flushed but not closed,
    // so a zip stream can still take further entries.
    byte[] buf = new byte[512];
    InputStream in = f.getInputStream();
    try
    {
      int len = in.read(buf);
      while(len > 0)
      {
        out.write(buf, 0, len);
        len = in.read(buf);
      }
      out.flush();
    }
    finally
    {
      in.close();
    }
  }
  
  protected void writeZipFile(OutputStream out, BIFile f)
    throws Exception
  {
    // Closing the ZipOutputStream below also closes out, so the caller's stream cannot be written
    // after a zipped single file.
    ZipOutputStream zip = new ZipOutputStream(out);
    
    // Create the entry
    ZipEntry entry = new ZipEntry(f.getFileName());
    // The entry is named by the bare file name, without any directory path.
    zip.putNextEntry(entry);
    
    // Write the file
    writeFile(zip, f);
    
    // Finish the zip stream
    zip.close();
  }
  
  protected void writeDir(OutputStream out, BIDirectory d)
    throws Exception
  {
    // Each listed entry becomes a top-level zip entry named by its file name, so no directory
    // structure is kept. An empty directory yields a zip with no entries.
    BIFile[] files = d.listFiles();
    // Copy each file into its own entry of the zip stream
    ZipOutputStream zip = new ZipOutputStream(out);
    ZipEntry entry = null;
    for(int i=0; i<files.length; i++)
    {
      entry = new ZipEntry(files[i].getFileName());
      // putNextEntry closes the previous entry before starting this one.
      zip.putNextEntry(entry);
      writeFile(zip, files[i]);
    }
    // Finish the zip stream
    zip.close();
  }
  
  /**
   * Per-instance fault latch. It is not a property, so it starts false after each restart.
   */
  private boolean exportFault = false;
}
