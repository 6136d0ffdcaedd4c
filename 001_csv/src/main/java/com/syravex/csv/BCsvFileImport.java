package com.syravex.csv;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * File-based CSV source: formats the file property into an ord, resolves it, and reads the file in
 * the device's encoding.
 */
public class BCsvFileImport
  extends BCsvImportDevice
{   

  public BFormat getFile() { return (BFormat)get(file); }

  public void setFile(BFormat v) {  set(file, v, null); }

  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////
  
  //@ The file source of the CSV data.
  //@    Supports Ord reference and static formats like,
  //@    Ord: file:!csv/csv.csv
  //@    Format: file:^/path/to/file-%time(yyyyMMdd)%.csv
  public static final Property file = newProperty(0, BFormat.make("file:^"), BFacets.make("fieldEditor", "csi3csv:CsvFormatFE"));


  //@ The current resolved format.
  public String getResolvedFile() { return getString(resolvedFile); }

  public void setResolvedFile(String v){ setString(resolvedFile, v, null); }

  public static final Property resolvedFile = newProperty(Flags.READONLY, "", BFacets.make("fieldWidth", BInteger.make(80)));


  public boolean getDeleteFile() { return getBoolean(deleteFile); }

  public void setDeleteFile(boolean v) {  setBoolean(deleteFile, v, null); }
  
  //@	Delete file after import.
  public static final Property deleteFile = newProperty(0, false, null);

  
  public boolean getFailIfNotFound() { return getBoolean(failIfNotFound); }

  public void setFailIfNotFound(boolean v) {  setBoolean(failIfNotFound, v, null); }
  
  //@	Fail if file is not found.
  //@	If false, no reader is opened and no error is raised.
  public static final Property failIfNotFound = newProperty(0, false, null);

  
  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////

  public void resolveFile() { invoke(resolveFile, null, null); }

  //@ Resolve Format and file.
  public static final Action resolveFile = newAction(0, null);

  
  ////////////////////////////////////////////////////////////////
  // BAbstractImportDevice
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  /**
   * A file change re-resolves the name only while the component is running. The superclass is
   * always notified.
   */
  public void changed(Property p, Context cx)
  {
    if (isRunning())
    {
      if (p == file)
      {
        resolveFile();        
      }
    }
    super.changed(p, cx);
  }
  
  /**
   * The reader is closed before any delete. With deleteFile set, the file that open resolved is
   * deleted, not the pattern formatted again.
   */
  public void close(Reader r) throws Exception
  {
    r.close();
    if(getDeleteFile())
    {
      openedFile.delete();
    }  
  }
  
  /**
   * Formats the file pattern against this component and its facets, and shows the result in
   * resolvedFile.
   */
  public void doResolveFile(Context cx)
  {
    String curFile = getFile().format(this, getFacets());
    setResolvedFile(curFile);
  }
  
  public BIcon getIcon() { return icon; }
  
  /**
   * Every open formats the name again, so a time-based pattern picks up the current date.
   */
  public BufferedReader open() throws Exception
  {
    
    try
    {
      String curFile = getFile().format(this, getFacets());
      // resolvedFile is updated before the resolve, so it shows the attempted name even when
      // opening fails.
      setResolvedFile(curFile);
      BIFile fobj = (BIFile)BOrd.make(curFile).resolve(this).get();
      openedFile = fobj;
      return new BufferedReader(
          new InputStreamReader(fobj.getInputStream(), getEncoding()));
    }
    catch(Exception ex)
    {
      if(getFailIfNotFound())
      {
        throw ex;
      }
      else
      {
        // With failIfNotFound false, callers get null and must treat it as no data.
        return null;
      }
    }
  }
  
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  public static final Type TYPE = Sys.loadType(BCsvFileImport.class);
  
  /**
   * Class constructor for fast reflection.
   */
  public BCsvFileImport()
  {}
  
  private static BIcon icon   = BIcon.std("file.png");
  private BIFile openedFile;
}
