/*
 * Writes the CSV data produced by the inherited export step to a file in the station file space,
 * with the target path built from a format string. The file and fileFacets properties feed
 * doResolveFile, which formats the path against this component and stores the text in the
 * read-only resolvedFile. While the component is running, changed re-runs that step whenever
 * either property changes. doExport gets its stream from getOutputStream, which resolves the path
 * again and opens or creates the file; it then fills the stream and reports the outcome to the
 * device as a ping. started first moves older directory settings into file, then lets the parent
 * start.
 */
package com.syravex.csv.export.bql;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public class BCsvBqlExportFile extends BCsvBqlExportDeviceExt
{

  public BFormat getFile() { return (BFormat)get(file); }
  public void setFile(BFormat v) { set(file,v,null); }
  ////////////////////////////////////////////////////////////////
  // Property: file
  ////////////////////////////////////////////////////////////////
  /**
   * The file path.  This is a format string.
   */
  public static final Property file = newProperty(0, BFormat.make("file:^%name%"),BFacets.make("fieldEditor", "csi3csv:CsvDirFE"));

  public BFacets getFileFacets() { return (BFacets)get(fileFacets); }
  public void setFileFacets(BFacets v) { set(fileFacets,v,null); }
  ////////////////////////////////////////////////////////////////
  // Property: fileFacets
  ////////////////////////////////////////////////////////////////
  
  public static final Property fileFacets = newProperty(0, BFacets.make("timeFormat","YYYY-MM-DD"),null);

  public String getResolvedFile() { return getString(resolvedFile);}
  public void setResolvedFile(String v) { setString(resolvedFile,v,null);}
  ////////////////////////////////////////////////////////////////
  // Property: resolvedFile
  ////////////////////////////////////////////////////////////////
  /**
   * the resolved file path
   */
  public static final Property resolvedFile = newProperty(Flags.READONLY, "", BFacets.make("fieldWidth",BInteger.make(80)));

  public BString resolveFile() { return (BString)invoke(resolveFile, null, null); }
  ////////////////////////////////////////////////////////////////
  // Action: resolveFile
  ////////////////////////////////////////////////////////////////

  public static final Action resolveFile = newAction(0,null);

  //////////////////////////////////////////////////////////////////
  // Static Declarations
  //////////////////////////////////////////////////////////////////
  // TYPE
  public static final Type TYPE = Sys.loadType(BCsvBqlExportFile.class);
  private static BIcon icon = BIcon.std( "file.png" );
  public Type getType() { return TYPE; }
  public BIcon getIcon() { return icon; }

  /**
   * Resolve the file again when the file format or its facets change
   *
   * @param property
   * @param context
   */
  public void changed(Property property, Context context)
  {
    // Re-resolution happens only while running; edits made before start are picked up by the
    // export itself, since getOutputStream resolves again each time.
    if (isRunning() && (property == file || property == fileFacets))
    {
      resolveFile();
    }
    super.changed(property,context);
  }


  /**
   * implementation, rebuild the filename and write to the filesystem
   */
  public  void doExport(Context cx)
  {
    OutputStream out = null;
    try
    {
      out = getOutputStream();  // creates the file
      export(out);
      // The stream is closed inside the try so a failing flush or close is reported through
      // pingFail instead of pingOk, and out is nulled so the finally block does not close it a
      // second time.
      out.close();
      out = null;
      getCsvDevice().pingOk();
    }
    catch(Exception e)
    {
      getLog().error(toPathString(),e);
      // The exception message is passed straight through, so the device fault text is whatever the
      // failing call reported.
      getCsvDevice().pingFail(e.getMessage());
    }
    finally
    {
      // a stream left open by a failed export is closed here
      try { if (out != null) out.close(); } catch (Exception ignored) {}
    }
  }

  /**
   * Implement the resolveFile action.
   */
  public  BString doResolveFile(Context cx)
  {
    // The result depends on the scripts in the format string, so a time-based format yields a new
    // path on each resolve.
    String resolved = getFile().format(this,getFileFacets());
    setResolvedFile(resolved);
    return BString.make(resolved);
  }

  public void started()throws Exception
  {
    // Runs only while a dynamic "directory" slot exists; it is removed below, so the migration
    // happens once.
    if (get("directory") != null)  // migrate the older directory/directoryFacets properties
    {
      BFormat dpath = (BFormat)get("directory");
      remove("directory");
      BFacets dfacets = (BFacets)get("directoryFacets");
      if (dfacets != null)
      {
        setFileFacets(dfacets);
        remove("directoryFacets");

      }
      // The old directory becomes a file path by appending a fixed name: "file:^export/" and
      // "file:^export" both become "file:^export/histories.zip".
      String fpath = dpath.getFormat();
      if (fpath.endsWith("/"))
      {
        fpath = fpath + "histories.zip";
      }
      else
      {
        fpath = fpath + "/histories.zip";
      }
      setFile(BFormat.make(fpath));
    }
    // The parent starts after the migration, so it already sees the new file value.
    super.started();
  }

  /**
   * Resolve the file name and open an output stream to it,
   * creating the file if it doesn't resolve.
   */
  protected OutputStream getOutputStream()throws Exception
  {
    // Resolving on every export also refreshes resolvedFile.
    String resolveName = resolveFile().getString();
    BIFile file = null;
    try
    {
      // Any resolution failure, such as a file that does not exist yet, leaves file null so the
      // file is created below.
      file = (BIFile)BOrd.make(resolveName).resolve(this,null).get();
    }
    catch(Exception ign)
    { } // do nothing
    if (file == null)
    {
      BIFile fileSpace = (BIFile)BOrd.make("file:^").resolve(this,null).get();
      if (resolveName.startsWith("file:"))
      {
        // The "file:" scheme is stripped so FilePath gets just the body; "file:^exp1" becomes
        // "^exp1".
        resolveName = resolveName.substring(5);
      }
      file = fileSpace.getFileSpace().makeFile(new FilePath(resolveName));
    }

    try
    {
      // A local store gives a direct FileOutputStream on the disk file; if the cast or lookup
      // fails, the file's own output stream is used instead.
      BLocalFileStore store = (BLocalFileStore)file.getStore();
      File localFile = store.getLocalFile();
      return new FileOutputStream(localFile);
    }
    catch(Exception e)
    {
      return file.getOutputStream();
    }
  }


}
