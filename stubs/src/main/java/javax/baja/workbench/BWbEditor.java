// Stand-in for the host Workbench API (javax.baja.workbench): a widget that loads a value, lets it
// be edited and saves it; setModified marks it modified and fires pluginModified.
package javax.baja.workbench;

import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Topic;
import javax.baja.ui.BWidget;

public class BWbEditor extends BWidget
{
  public static final Action setModified = newAction(0, null);
  public static final Topic pluginModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);

  public void setModified() { invoke(setModified, null, null); }

  public void doSetModified()
  {
    modified = true;
    fire(pluginModified, null, null);
  }

  public boolean isModified() { return modified; }

  public BObject getCurrentValue() { return value; }

  public BWbShell getWbShell() { return BWbShell.getWbShell(this); }

  public void loadValue(BObject value) { loadValue(value, null); }

  public void loadValue(BObject value, Context cx)
  {
    this.value = value;
    try { doLoadValue(value, cx); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new BajaRuntimeException("Cannot load " + value, e); }
    modified = false;
  }

  public BObject saveValue() throws Exception { return saveValue(null); }

  public BObject saveValue(Context cx) throws Exception
  {
    value = doSaveValue(value, cx);
    modified = false;
    return value;
  }

  public boolean isReadonly() { return readonly; }

  public void setReadonly(boolean readonly)
  {
    this.readonly = readonly;
    doSetReadonly(readonly);
  }

  /** Shows the value; this plain editor only holds it. */
  protected void doLoadValue(BObject value, Context cx) throws Exception {}

  /** The edited value; this plain editor gives back the value it holds. */
  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }

  protected void doSetReadonly(boolean readonly) {}

  private BObject value;
  private boolean modified, readonly;
}
