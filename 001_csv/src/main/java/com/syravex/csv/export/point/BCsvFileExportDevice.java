package com.syravex.csv.export.point;

import com.syravex.csv.export.BCsvExportDevice;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * CsvFileExportDevice implements the functionality for writing
 * csv formatted data to files.  It is a container for several
 * export extensions.  This object keeps track of the current
 * and previous files and changes the current file to a new
 * file as the case may be.
 *
 **/
public class BCsvFileExportDevice
  extends BCsvExportDevice
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "directory"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code directory} property.
   * The format of the directory the files are stored in.
   * @see #getDirectory
   * @see #setDirectory
   */
  public static final Property directory = newProperty(0, BFormat.make("file:^%name%"), BFacets.make("fieldEditor", "csi3csv:CsvDirFE"));

  /**
   * Get the {@code directory} property.
   * The format of the directory the files are stored in.
   * @see #directory
   */
  public BFormat getDirectory() { return (BFormat)get(directory); }

  /**
   * Set the {@code directory} property.
   * The format of the directory the files are stored in.
   * @see #directory
   */
  public void setDirectory(BFormat v) { set(directory, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "fileName"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code fileName} property.
   * The format of the file name within the directory.
   * @see #getFileName
   * @see #setFileName
   */
  public static final Property fileName = newProperty(0, BFormat.make("%time()%.csv"), null);

  /**
   * Get the {@code fileName} property.
   * The format of the file name within the directory.
   * @see #fileName
   */
  public BFormat getFileName() { return (BFormat)get(fileName); }

  /**
   * Set the {@code fileName} property.
   * The format of the file name within the directory.
   * @see #fileName
   */
  public void setFileName(BFormat v) { set(fileName, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "autoResolveFile"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code autoResolveFile} property.
   * If enabled, the 'currentFile' property is resolved
   * automatically.
   * @see #getAutoResolveFile
   * @see #setAutoResolveFile
   */
  public static final Property autoResolveFile = newProperty(0, true, null);

  /**
   * Get the {@code autoResolveFile} property.
   * If enabled, the 'currentFile' property is resolved
   * automatically.
   * @see #autoResolveFile
   */
  public boolean getAutoResolveFile() { return getBoolean(autoResolveFile); }

  /**
   * Set the {@code autoResolveFile} property.
   * If enabled, the 'currentFile' property is resolved
   * automatically.
   * @see #autoResolveFile
   */
  public void setAutoResolveFile(boolean v) { setBoolean(autoResolveFile, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "currentFile"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code currentFile} property.
   * The current file.
   * @see #getCurrentFile
   * @see #setCurrentFile
   */
  public static final Property currentFile = newProperty(Flags.READONLY, "", BFacets.make("fieldWidth", BInteger.make(80)));

  /**
   * Get the {@code currentFile} property.
   * The current file.
   * @see #currentFile
   */
  public String getCurrentFile() { return getString(currentFile); }

  /**
   * Set the {@code currentFile} property.
   * The current file.
   * @see #currentFile
   */
  public void setCurrentFile(String v) { setString(currentFile, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "previousFile"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code previousFile} property.
   * The previous file.  The previous value of the 'current
   * File' just before the file is changed.
   * @see #getPreviousFile
   * @see #setPreviousFile
   */
  public static final Property previousFile = newProperty(Flags.READONLY, "", BFacets.make("fieldWidth", BInteger.make(80)));

  /**
   * Get the {@code previousFile} property.
   * The previous file.  The previous value of the 'current
   * File' just before the file is changed.
   * @see #previousFile
   */
  public String getPreviousFile() { return getString(previousFile); }

  /**
   * Set the {@code previousFile} property.
   * The previous file.  The previous value of the 'current
   * File' just before the file is changed.
   * @see #previousFile
   */
  public void setPreviousFile(String v) { setString(previousFile, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "fileFacets"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code fileFacets} property.
   * The facets used by BFormat to format the directory
   * and file name.
   * @see #getFileFacets
   * @see #setFileFacets
   */
  public static final Property fileFacets = newProperty(0, BFacets.make("timeFormat", "YYYY-MM-DD"), null);

  /**
   * Get the {@code fileFacets} property.
   * The facets used by BFormat to format the directory
   * and file name.
   * @see #fileFacets
   */
  public BFacets getFileFacets() { return (BFacets)get(fileFacets); }

  /**
   * Set the {@code fileFacets} property.
   * The facets used by BFormat to format the directory
   * and file name.
   * @see #fileFacets
   */
  public void setFileFacets(BFacets v) { set(fileFacets, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "dataFacets"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code dataFacets} property.
   * This maps to a SimpleDateFormat object used to format
   * timestamps in the output record.
   * @see #getDataFacets
   * @see #setDataFacets
   */
  public static final Property dataFacets = newProperty(0, BFacets.make("timeFormat", "YYYY/MM/DD HH:mm:ss"), null);

  /**
   * Get the {@code dataFacets} property.
   * This maps to a SimpleDateFormat object used to format
   * timestamps in the output record.
   * @see #dataFacets
   */
  public BFacets getDataFacets() { return (BFacets)get(dataFacets); }

  /**
   * Set the {@code dataFacets} property.
   * This maps to a SimpleDateFormat object used to format
   * timestamps in the output record.
   * @see #dataFacets
   */
  public void setDataFacets(BFacets v) { set(dataFacets, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "appendFile"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code appendFile} property.
   * Whether data is appended to an existing file.
   * @see #getAppendFile
   * @see #setAppendFile
   */
  public static final Property appendFile = newProperty(0, true, null);

  /**
   * Get the {@code appendFile} property.
   * Whether data is appended to an existing file.
   * @see #appendFile
   */
  public boolean getAppendFile() { return getBoolean(appendFile); }

  /**
   * Set the {@code appendFile} property.
   * Whether data is appended to an existing file.
   * @see #appendFile
   */
  public void setAppendFile(boolean v) { setBoolean(appendFile, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "headerRow"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code headerRow} property.
   * Whether a header row is written.
   * @see #getHeaderRow
   * @see #setHeaderRow
   */
  public static final Property headerRow = newProperty(0, true, null);

  /**
   * Get the {@code headerRow} property.
   * Whether a header row is written.
   * @see #headerRow
   */
  public boolean getHeaderRow() { return getBoolean(headerRow); }

  /**
   * Set the {@code headerRow} property.
   * Whether a header row is written.
   * @see #headerRow
   */
  public void setHeaderRow(boolean v) { setBoolean(headerRow, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "delimiter"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code delimiter} property.
   * The delimiter between values, may be more than
   * one character.
   * @see #getDelimiter
   * @see #setDelimiter
   */
  public static final Property delimiter = newProperty(0, ",", BFacets.make("fieldWidth", BInteger.make(2)));

  /**
   * Get the {@code delimiter} property.
   * The delimiter between values, may be more than
   * one character.
   * @see #delimiter
   */
  public String getDelimiter() { return getString(delimiter); }

  /**
   * Set the {@code delimiter} property.
   * The delimiter between values, may be more than
   * one character.
   * @see #delimiter
   */
  public void setDelimiter(String v) { setString(delimiter, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "writeInterval"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code writeInterval} property.
   * The interval trigger for the write action.
   * @see #getWriteInterval
   * @see #setWriteInterval
   */
  public static final Property writeInterval = newProperty(0, new BTimeTrigger(BManualTriggerMode.DEFAULT), null);

  /**
   * Get the {@code writeInterval} property.
   * The interval trigger for the write action.
   * @see #writeInterval
   */
  public BTimeTrigger getWriteInterval() { return (BTimeTrigger)get(writeInterval); }

  /**
   * Set the {@code writeInterval} property.
   * The interval trigger for the write action.
   * @see #writeInterval
   */
  public void setWriteInterval(BTimeTrigger v) { set(writeInterval, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "writeLink"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code writeLink} property.
   * The link from the write interval trigger to the write action.
   * @see #getWriteLink
   * @see #setWriteLink
   */
  public static final Property writeLink = newProperty(Flags.HIDDEN, new BLink(BOrd.make("slot:writeInterval"), "fireTrigger", "write", true), null);

  /**
   * Get the {@code writeLink} property.
   * The link from the write interval trigger to the write action.
   * @see #writeLink
   */
  public BLink getWriteLink() { return (BLink)get(writeLink); }

  /**
   * Set the {@code writeLink} property.
   * The link from the write interval trigger to the write action.
   * @see #writeLink
   */
  public void setWriteLink(BLink v) { set(writeLink, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "emailExport"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code emailExport} property.
   * Exports the files by email.
   * @see #getEmailExport
   * @see #setEmailExport
   */
  public static final Property emailExport = newProperty(0, new BCsvFileExportEmail(), null);

  /**
   * Get the {@code emailExport} property.
   * Exports the files by email.
   * @see #emailExport
   */
  public BCsvFileExportEmail getEmailExport() { return (BCsvFileExportEmail)get(emailExport); }

  /**
   * Set the {@code emailExport} property.
   * Exports the files by email.
   * @see #emailExport
   */
  public void setEmailExport(BCsvFileExportEmail v) { set(emailExport, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "ftpExport"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code ftpExport} property.
   * Exports the files by FTP.
   * @see #getFtpExport
   * @see #setFtpExport
   */
  public static final Property ftpExport = newProperty(0, new BCsvFileExportFtp(), null);

  /**
   * Get the {@code ftpExport} property.
   * Exports the files by FTP.
   * @see #ftpExport
   */
  public BCsvFileExportFtp getFtpExport() { return (BCsvFileExportFtp)get(ftpExport); }

  /**
   * Set the {@code ftpExport} property.
   * Exports the files by FTP.
   * @see #ftpExport
   */
  public void setFtpExport(BCsvFileExportFtp v) { set(ftpExport, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "urlExport"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code urlExport} property.
   * Exports the files to a url.
   * @see #getUrlExport
   * @see #setUrlExport
   */
  public static final Property urlExport = newProperty(0, new BCsvFileExportUrl(), null);

  /**
   * Get the {@code urlExport} property.
   * Exports the files to a url.
   * @see #urlExport
   */
  public BCsvFileExportUrl getUrlExport() { return (BCsvFileExportUrl)get(urlExport); }

  /**
   * Set the {@code urlExport} property.
   * Exports the files to a url.
   * @see #urlExport
   */
  public void setUrlExport(BCsvFileExportUrl v) { set(urlExport, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "servletExport"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code servletExport} property.
   * Exports the files through a servlet on demand.
   * @see #getServletExport
   * @see #setServletExport
   */
  public static final Property servletExport = newProperty(0, new BCsvFileExportServlet(), null);

  /**
   * Get the {@code servletExport} property.
   * Exports the files through a servlet on demand.
   * @see #servletExport
   */
  public BCsvFileExportServlet getServletExport() { return (BCsvFileExportServlet)get(servletExport); }

  /**
   * Set the {@code servletExport} property.
   * Exports the files through a servlet on demand.
   * @see #servletExport
   */
  public void setServletExport(BCsvFileExportServlet v) { set(servletExport, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "cleanup"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code cleanup} property.
   * The cleanup of old files in the directory.
   * @see #getCleanup
   * @see #setCleanup
   */
  public static final Property cleanup = newProperty(0, new BCsvFileExportCleanup(), null);

  /**
   * Get the {@code cleanup} property.
   * The cleanup of old files in the directory.
   * @see #cleanup
   */
  public BCsvFileExportCleanup getCleanup() { return (BCsvFileExportCleanup)get(cleanup); }

  /**
   * Set the {@code cleanup} property.
   * The cleanup of old files in the directory.
   * @see #cleanup
   */
  public void setCleanup(BCsvFileExportCleanup v) { set(cleanup, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "ping"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code ping} action.
   * @see #ping()
   */
  public static final Action ping = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the {@code ping} action.
   * @see #ping
   */
  @Override
  public void ping() { invoke(ping, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "write"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code write} action.
   * Writes the data to the current file.
   * @see #write()
   */
  public static final Action write = newAction(Flags.ASYNC, null);

  /**
   * Invoke the {@code write} action.
   * Writes the data to the current file.
   * @see #write
   */
  public void write() { invoke(write, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "resolveFile"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code resolveFile} action.
   * Just resolves the directory and filename property
   * values and the current file.
   * @see #resolveFile()
   */
  public static final Action resolveFile = newAction(0, null);

  /**
   * Invoke the {@code resolveFile} action.
   * Just resolves the directory and filename property
   * values and the current file.
   * @see #resolveFile
   */
  public void resolveFile() { invoke(resolveFile, null, null); }

  ////////////////////////////////////////////////////////////////
  // Topic "newCurrentFile"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code newCurrentFile} topic.
   * Fired when the current file changes to a new file.
   * @see #fireNewCurrentFile
   */
  public static final Topic newCurrentFile = newTopic(0, null);

  /**
   * Fire an event for the {@code newCurrentFile} topic.
   * Fired when the current file changes to a new file.
   * @see #newCurrentFile
   */
  public void fireNewCurrentFile(BValue event) { fire(newCurrentFile, event, null); }

  //////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvFileExportDevice.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  // Implementation
  ////////////////////////////////////////////////////////////////
  
  @Override
  public void changed(Property p, Context cx)
  {
    // Only a running component clears the cache. Edits made while stopped leave any existing
    // cached format in place.
    if(isRunning())
    {
      if(p==dataFacets)
      {
        // Dropping the cached SimpleDateFormat makes the next formatTheTime rebuild it from the
        // new timeFormat.
        format = null;
      }
    }
    // Always passed up, so the base class still sees every property change.
    super.changed(p, cx);
  }
  
  public void changeOfValue()
  {
    
  }

  /** A new current file is announced to the export extensions, which may send the previous one. */
  @Override
  public void fired(Topic topic, BValue event, Context cx)
  {
    if(topic==newCurrentFile)
      for(BCsvFileExportDeviceExt ext : (BCsvFileExportDeviceExt[])getChildren(BCsvFileExportDeviceExt.class)) ext.fileChanged();
  }
  
  //////////////////////////////////////////////////////////////
  // Actions
  //////////////////////////////////////////////////////////////
  
  public void doResolveFile(Context cx)
  {
    // Builds the current file path from the directory and fileName formats, both expanded with
    // fileFacets. For example, the default directory format on a device named Log1 gives
    // "file:^Log1", which is trimmed to "^Log1", and the file name is merged under it. On failure,
    // currentFile holds the exception text instead of a path, previousFile is untouched and
    // newCurrentFile is not fired.
    try
    {
      String dir = getDirectory().format(this, this.getFileFacets());
      // FilePath takes a bare path, so the 5-character "file:" scheme is stripped. The stored
      // currentFile therefore carries no scheme.
      if(dir.startsWith("file:"))dir = dir.substring(5);
      FilePath fp = new FilePath(dir);
      
      String file = getFileName().format(this, this.getFileFacets());
      // The formatted file name is merged relative to the directory path.
      fp = fp.merge(file);
      
      updateCurrentFile(fp.toString());
    }
    catch(Exception x)
    {
      // The error text lands in currentFile, so anything reading it as a path gets this string
      // instead.
      setCurrentFile(x.toString());
    }
  }
  
  public void doWrite(Context cx)
  {
    
  }
  
  //////////////////////////////////////////////////////////////
  // Implementations
  //////////////////////////////////////////////////////////////
  
  protected String formatTheTime()
  {
    // The format is cached until the dataFacets change
    SimpleDateFormat f = format;
    // The field is read once into f, so a concurrent changed() that clears the cache cannot null
    // it between this check and the format call.
    if(f==null)
    {
      // An empty timeFormat is never cached, so each call falls back to BAbsTime's own text form.
      String s = getDataFacets().gets("timeFormat", "");
      if(s.equals("")) {
        return BAbsTime.make(getTime()).toString(null);
      }
      else
      {
        // Convert the facets pattern letters to SimpleDateFormat ones
        s = s.replace('Y','y');
        // In SimpleDateFormat, "D" is day of year and "d" is day of month, so "YYYY/MM/DD
        // HH:mm:ss" becomes "yyyy/MM/dd HH:mm:ss". Other letters such as M, H, m and s pass
        // through unchanged.
        s = s.replace('D','d');
        // Z maps to z, the time zone name, rather than SimpleDateFormat's numeric offset.
        s = s.replace('Z','z');
        // An invalid pattern throws IllegalArgumentException here and nothing is cached, so the
        // next call tries again.
        f = new SimpleDateFormat(s);
        // Cached until dataFacets change while running.
        format = f;
      }
    }
    if(f==null) {
      return BAbsTime.make(getTime()).toString(null);
    }
    // Formats the same clock value that getTime supplies, so an override of getTime controls the
    // record timestamp.
    return f.format(new Date(getTime()));
  }
  
  /**
   * Single time source for record timestamps; subclasses may override it.
   */
  protected long getTime()
  {
    return System.currentTimeMillis();
  }
  
  protected BIFile resolveCurrentFile()
    throws Exception
  {
    String str = getCurrentFile();
    // currentFile may be stored with or without the "file:" scheme; either form gives the same
    // path.
    if(str.startsWith("file:"))str = str.substring(5);
    // The directory is resolved only for its file space, and the call may create the directory as
    // a side effect.
    BIFile dir = resolveDirectory();
    return dir.getFileSpace().makeFile(new FilePath(str));
  }
      
  protected BIFile resolveDirectory()
    throws Exception
  {
    // The directory format is expanded on every call, so a time-based directory name moves to a
    // new directory as the formatted time changes.
    String str = getDirectory().format(this, this.getFileFacets());
    try
    {
      // Any resolve failure, not only a missing directory, takes the create path below.
      return (BIFile)BOrd.make(str).resolve(this, null).get();
    }
    catch(Exception e)
    {
      // the directory doesn't exist yet, so create it
      BIFile sys = (BIFile)BOrd.make("file:^").resolve(this, null).get();
      // Creation uses the station home file space and the path without its scheme. Errors from
      // makeDir propagate to the caller.
      if(str.startsWith("file:"))str = str.substring(5);
      return sys.getFileSpace().makeDir(new FilePath(str));      
    }
  }
  
  /**
   * Moves currentFile to s and the old value to previousFile, then fires newCurrentFile. Both
   * properties are set before firing, so listeners see the pair already updated. An unchanged path
   * fires nothing.
   */
  protected void updateCurrentFile(String s)
  {
    String current = getCurrentFile();
    if(s.equals(current))
    {
      // After the first change, previousFile holds the empty initial currentFile. The next resolve
      // of the same path fills it, so previousFile exports have a target.
      if(getPreviousFile().equals(""))
      {
        // No previous file yet, use the current one
        setPreviousFile(s);
      }
      return;
    }
    setCurrentFile(s);
    setPreviousFile(current);
    // Fired with no event value; listeners read currentFile and previousFile from this device.
    fireNewCurrentFile(null);
  }

  /**
   * Cached date format. It is a plain field rather than a property, so it is rebuilt after each
   * restart.
   */
  private SimpleDateFormat format;  
}
