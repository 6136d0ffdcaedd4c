/*
 * Exports histories to a file in the station's file space, with the target path built from a
 * formatted pattern instead of being fixed. The `file` pattern is formatted against this
 * component, using `fileFacets` as context, and the result is cached in the read-only
 * `resolvedFile` slot. The path is resolved again whenever `file` or `fileFacets` changes while
 * running, and at each export. `doExport` opens the resolved file, hands the stream to the
 * inherited `export`, and reports success or failure to the CSV device's ping status. On start,
 * legacy `directory` and `directoryFacets` slots are migrated into `file` before the superclass
 * starts.
 */
package com.syravex.csv.export.history;

import java.io.OutputStream;

import javax.baja.file.BIFile;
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

public class BCsvHistoryExportFile extends BCsvHistoryExportDeviceExt 
{
  public static final Property file = newProperty(0, BFormat.make("file:^%name%"), BFacets.make("fieldEditor","csi3csv:CsvDirFE"));

  public BFormat getFile() { return (BFormat)get(file); }

  public void setFile(BFormat v) { set(file, v, null); } 

  /**
   * Passed to `BFormat.format` as the context, so `timeFormat` controls how any time values in the
   * `file` pattern are rendered.
   */
  public static final Property fileFacets = newProperty(0, BFacets.make("timeFormat","YYYY-MM-DD"), null);

  public BFacets getFileFacets() { return (BFacets)get(fileFacets); }

  public void setFileFacets(BFacets v) { set(fileFacets, v, null); } 

  /**
   * Only `doResolveFile` writes this slot, so it shows the path from the latest resolution.
   */
  public static final Property resolvedFile = newProperty(Flags.READONLY, "", BFacets.make("fieldWidth", BInteger.make(80)));

  public String getResolvedFile() { return getString(resolvedFile); }

  public void setResolvedFile(String v) { setString(resolvedFile, v, null); } 

  public static final Action resolveFile = newAction(0, null);

  public BString resolveFile() { return (BString)invoke(resolveFile, null, null); } 

  public static final Type TYPE= Sys.loadType(BCsvHistoryExportFile.class);

  public Type getType() { return TYPE; } 

  public void changed(Property p, Context cx)
  {
    // The `isRunning` guard keeps slot changes made while loading or stopped from invoking the
    // action; `findFile` resolves the path again anyway.
    if ((isRunning()) && ((p == file) || (p == fileFacets)))
    {
      resolveFile();
    }
    super.changed(p, cx);
  }

  /**
   * Failures while opening or writing the file are logged with this component's path. The
   * exception message is passed to `pingFail`, so the device status reflects the outcome of the
   * latest export.
   */
  public void doExport(Context cx)
  {
    OutputStream out = null;
    try {
      out = findFile().getOutputStream();
      export(out);
      getCsvDevice().pingOk();
    }
    catch (Exception e) {
      getLog().error(toPathString(), e);
      getCsvDevice().pingFail(e.getMessage());
    }
    finally {
      // The export closes the file when it succeeds; one left open by a failure is closed here.
      try { if (out != null) out.close(); } catch (Exception ignored) {}
    }
  }

  public BString doResolveFile(Context cx)
  {
    // Formats the pattern with this component as the base, so `%…%` scripts are evaluated relative
    // to it.
    String resolved = getFile().format(this, getFileFacets());

    setResolvedFile(resolved);

    return BString.make(resolved);
  }

  private static BIcon icon = BIcon.std("file.png");
  public BIcon getIcon() { return icon; }

  public void started() throws Exception
  {
    // Migrate the legacy directory/directoryFacets slots to the file slot
    if (get("directory") != null)
    {
      // `getFormat` returns the raw pattern text, so any `%…%` scripts in the old directory
      // survive into the new file pattern.
      BFormat directoryFormat = (BFormat)get("directory");
      remove("directory");

      BFacets directoryFacets = (BFacets)get("directoryFacets");
      // `directoryFacets` is moved only when it exists; otherwise `fileFacets` keeps its current
      // value.
      if (directoryFacets != null) {
        setFileFacets(directoryFacets);
        remove("directoryFacets");
      }

      String directory = directoryFormat.getFormat();

      // Appends a fixed file name with exactly one separator: "file:^csv" and "file:^csv/" both
      // become "file:^csv/histories.zip".
      String path = directory.endsWith("/") ? directory + "histories.zip" : directory + "/histories.zip";

      setFile(BFormat.make(path));
    }

    super.started();
  }

  protected BIFile findFile()
    throws Exception
  {
    // Goes through the action, so `resolvedFile` is refreshed on every export.
    String path = resolveFile().getString();
    try
    {
      BOrd ord = BOrd.make(path);
      // Succeeds only when the ord already resolves to an existing file.
      return (BIFile)ord.resolve(this, null).get();
    }
    catch (Exception e)
    {
      // Not resolvable yet: create it in the file space of the station home
      BIFile home = (BIFile)BOrd.make("file:^").resolve(this, null).get();
      // `FilePath` takes the path without the ord scheme; for example, "file:^export/out.csv"
      // becomes "^export/out.csv" before `makeFile`.
      if (path.startsWith("file:")) {
        path = path.substring(5);
      }
      return home.getFileSpace().makeFile(new FilePath(path));
    }
  }

}
