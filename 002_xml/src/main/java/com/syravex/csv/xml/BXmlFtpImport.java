package com.syravex.csv.xml;

import com.syravex.csv.BCsvFtpImport;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import javax.baja.agent.BPxView;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * XML Ftp import.
 *
 */
public class BXmlFtpImport
  extends BCsvFtpImport
  implements BIDataFile, XmlImport
{

  //region XSL Property

  /**
   * Slot for the {@code xsl} property.
   * @see #getXsl
   * @see #setXsl
   */
  public static final Property xsl = newProperty(Flags.HIDDEN, "", textAreaFacets());

  /**
   * Get the {@code xsl} property.
   * @see #xsl
   */
  public String getXsl() { return getString(xsl); }

  /**
   * Set the {@code xsl} property.
   * @see #xsl
   */
  public void setXsl(String v) { setString(xsl, v, null); }

  //endregion xsl

  //region LastModified Property

  /**
   * Slot for the {@code lastModified} property.
   * @see #getLastModified
   * @see #setLastModified
   */
  public static final Property lastModified = newProperty(Flags.HIDDEN, BAbsTime.NULL, null);

  /**
   * Get the {@code lastModified} property.
   * @see #lastModified
   */
  public BAbsTime getLastModified() { return (BAbsTime)get(lastModified); }

  /**
   * Set the {@code lastModified} property.
   * @see #lastModified
   */
  public void setLastModified(BAbsTime v) { set(lastModified, v, null); }

  //endregion lastModified

  //region Editor Property

  /**
   * Slot for the {@code editor} property.
   * @see #getEditor
   * @see #setEditor
   */
  public static final Property editor = newProperty(Flags.HIDDEN, new BPxView(BOrd.make("module://csi3xml/rsc/editor.px")), null);

  /**
   * Get the {@code editor} property.
   * @see #editor
   */
  public BPxView getEditor() { return (BPxView)get(editor); }

  /**
   * Set the {@code editor} property.
   * @see #editor
   */
  public void setEditor(BPxView v) { set(editor, v, null); }

  //endregion editor

  //region Action test

  /**
   * Slot for the {@code test} action.
   * @see #test()
   */
  public static final Action test = newAction(0, null);

  /**
   * Invoke the {@code test} action.
   * @see #test
   */
  public BString test() { return (BString)invoke(test, null, null); }

  //endregion Action test

  /**
   * Instance Type ID.
   */
  public static final Type TYPE = Sys.loadType(BXmlFtpImport.class);

  /**
   * @return the Type (class literal) of this Object.
   */
  public Type getType() { return TYPE; }

  /**
   * Compare this object with the given object for order.  Only the same
   * instance compares as equal; other objects are ordered by hash code.
   *
   * @param obj the object to be compared.
   * @return 0 for the same instance, -1 if this hash code is smaller, else 1.
   */
  public int compareTo(Object obj) {
    if (obj == this) {
      return 0;
    }
    // Distinct instances never compare as 0, even when their hash codes are equal.
    return this.hashCode() < obj.hashCode() ? -1 : 1;
  }

  /**
   * Called when any property changes.
   */
  public void changed(
    Property property,
    Context cx) {
    // Edits to xsl made while not running neither drop the cached transformer nor stamp
    // lastModified.
    if (isRunning()) {
      if (property == xsl) {
        _transformer = null;
        setLastModified(Clock.time());
      }
    }
    // Runs for every property, after the reset, so the parent still sees xsl changes.
    super.changed(property, cx);
  }

  public void doDebug(Context cx)
    throws Exception {
    // Writes the transformed output to standard output.
    System.out.println(new String(getBytes()));
  }

  public BString doTest(Context cx)
    throws Exception {
    // Decodes with the platform default charset, not getEncoding(). A failed transform is thrown
    // to the caller.
    return BString.make(new String(getBytes()));
  }

  /**
   * Transform the imported content with the xsl stylesheet.
   */
  public byte[] getBytes()
    throws Exception {
    // The stylesheet is compiled once from the xsl property and reused. changed() clears it, so
    // the next call recompiles against the edited text.
    if (_transformer == null) {
      TransformerFactory factory = TransformerFactory.newInstance();
      // keep external DTDs and entities in the imported XML from being resolved
      factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      _transformer = factory.newTransformer(new StreamSource(getInputStream()));
    }
    ByteArrayOutputStream ret = new ByteArrayOutputStream();
    // Must call super.open(), the parent import's raw reader. Calling this.open() would loop back
    // into getBytes() without end. It is closed once, through the parent's close.
    BufferedReader raw = super.open();
    // A null raw reader is no data, as in the parent import.
    if (raw == null) return new byte[0];
    try { _transformer.transform(new StreamSource(raw), new StreamResult(ret)); }
    finally { super.close(raw); }
    ret.flush();
    return ret.toByteArray();
  }

  /**
   * Return a reader over the transformed content.
   */
  public BufferedReader open()
    throws Exception {
    // Overrides the parent reader, so code that reads this import gets the transformed output
    // rather than the raw source. It is decoded with getEncoding(). No bytes is no data.
    byte[] bytes = getBytes();
    if (bytes.length == 0) return null;
    return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes), getEncoding()));
  }

  /**
   * Close a reader over the transformed content. The raw reader was closed in getBytes().
   */
  public void close(Reader r)
    throws Exception {
    r.close();
  }

  //region BIDataFile implementation

  // BIDataFile implementation

  /**
   * Return a file extension for this file.
   */
  public String getExtension() {
    return "html";
  }

  /**
   * Return the simple name of the file.
   */
  public String getFileName() {
    return getDisplayName(null);
  }

  /**
   * Get the {@link FilePath} this file represents
   */
  public FilePath getFilePath() {
    // There is no backing path or file space, so callers always get null.
    return null;
  }

  /**
   * Return the {@link javax.baja.file.BFileSpace}
   * which is the owner of this file.
   */
  public BFileSpace getFileSpace() {
    return null;
  }

  /**
   * Get the logical mime type for this file.
   */
  public String getMimeType() {
    return "text/xml";
  }

  public long getSize() {
    try {
      // This is the size of the stylesheet text, not of the transformed output; "<a/>" gives 4.
      // Any failure reports 0.
      return read().length;
    }
    catch (Exception ex) {
    }
    return 0;
  }

  /////////////////////////////////////////////////////////////////
  // BIFile
  /////////////////////////////////////////////////////////////////

  /**
   * This file has no store.
   */
  public BIFileStore getStore() {
    return null;
  }

  /**
   * The store is ignored.
   */
  public void setStore(BIFileStore value) {
  }

  public boolean isReadonly() {
    return false;
  }

  /**
   * Deleting is not supported.
   */
  public void delete() {
  }

  /**
   * Return if this file actually represents a directory.
   */
  public boolean isDirectory() {
    return false;
  }

  public InputStream getInputStream()
    throws IOException {
    // Returns a fresh stream over the current xsl text on each call.
    return new ByteArrayInputStream(read());
  }

  public OutputStream getOutputStream() {
    return new XslOutputStream();
  }

  /**
   * Read the entire contents
   * of the file.
   */
  public byte[] read()
    throws IOException {
    // The file contents are the xsl text, encoded with the platform default charset, so the editor
    // view reads and writes the stylesheet, not imported data.
    return getXsl().getBytes();
  }

  /**
   * Write the specified array
   * of bytes to this file.
   */
  public void write(byte[] b) {
    // Replaces the whole stylesheet. Decoding uses the platform default charset, which may differ
    // from the getEncoding() used by open().
    setXsl(new String(b));
  }

  //endregion BIDataFile implementation

  //region Inner classes

  private class XslOutputStream
    extends ByteArrayOutputStream {

    /**
     * The buffer is stored only on close. Bytes written but never closed are lost, and each close
     * replaces the whole xsl text.
     */
    @Override
    public void close() {
      setXsl(new String(toByteArray()));
    }
  }

  //endregion Inner classes

  //region Implementation

  /**
   * Create a {@code textAreaFacets} facets.
   */
  private static final BFacets textAreaFacets() {
    // A multi-line text field 120 wide for editing the stylesheet.
    return BFacets.make(BFacets.make("multiLine", BBoolean.make(true)), "fieldWidth", BInteger.make(120));
  }

  //endregion Implementation

  //region State

  private Transformer _transformer;

  //endregion State
}
