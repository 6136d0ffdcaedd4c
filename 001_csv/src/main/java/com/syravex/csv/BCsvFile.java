package com.syravex.csv;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Device that reads CSV rows from a file named by an ord.
 */
public class BCsvFile extends BCsvLegacyDevice
{

  /*
   ************************************************************************
   * Properties
   ************************************************************************
   */

  //region Property "file"

  /**
   * Slot for the {@code file} property.
   * @see #getFile
   * @see #setFile
   */
  public static final Property file = newProperty(0, BOrd.make(""), null);

  /**
   * Get the {@code file} property.
   * @see #file
   */
  public BOrd getFile() { return (BOrd)get(file); }

  /**
   * Set the {@code file} property.
   * @see #file
   */
  public void setFile(BOrd v) { set(file, v, null); }

  //endregion Property "file"

  //region Property "deleteFile"

  /**
   * Slot for the {@code deleteFile} property.
   * @see #getDeleteFile
   * @see #setDeleteFile
   */
  public static final Property deleteFile = newProperty(0, false, null);

  /**
   * Get the {@code deleteFile} property.
   * @see #deleteFile
   */
  public boolean getDeleteFile() { return getBoolean(deleteFile); }

  /**
   * Set the {@code deleteFile} property.
   * @see #deleteFile
   */
  public void setDeleteFile(boolean v) { setBoolean(deleteFile, v, null); }

  //endregion Property "deleteFile"

  //region Property "failIfNotFound"

  /**
   * Slot for the {@code failIfNotFound} property.
   * @see #getFailIfNotFound
   * @see #setFailIfNotFound
   */
  public static final Property failIfNotFound = newProperty(0, false, null);

  /**
   * Get the {@code failIfNotFound} property.
   * @see #failIfNotFound
   */
  public boolean getFailIfNotFound() { return getBoolean(failIfNotFound); }

  /**
   * Set the {@code failIfNotFound} property.
   * @see #failIfNotFound
   */
  public void setFailIfNotFound(boolean v) { setBoolean(failIfNotFound, v, null); }

  //endregion Property "failIfNotFound"

  //region Type

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvFile.class);

  //endregion Type

  public void close(Reader r) throws Exception {
    // The reader is closed before the file is deleted, so the file is not held open at deletion.
    // Once deleted, the same file is not imported again by the next poll.
    r.close();
    if (getDeleteFile()) {
      // The ord is resolved again here and must name a BIFile.
      Object o = getFile().resolve(this).get();
      ((BIFile)o).delete();
    }
  }

  public BIcon getIcon() { return icon; }

  /**
   * A file that cannot be resolved or opened yields null, so nothing is imported. With
   * failIfNotFound set, the error is thrown instead and the caller logs it.
   */
  public BufferedReader open() throws Exception {
    try {
      Object o = getFile().resolve(this).get();
      return new BufferedReader(
        new InputStreamReader(((BIFile)o).getInputStream(), getEncoding()));
    }
    catch(Exception e) {
      if (getFailIfNotFound()) throw e;
      else return null;
    }
  }

  /*
   ************************************************************************
   * Members
   ************************************************************************
   */

  private static BIcon icon = BIcon.std("file.png");

  /*
   ************************************************************************
   * Constructor
   ************************************************************************
   */

  public BCsvFile() {}

}
