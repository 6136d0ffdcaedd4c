// Stand-in for the host Workbench API (javax.baja.workbench.mgr): a manager view. Its model lists
// the children of the loaded component, its learn holds what discovery found, its controller runs
// the commands, its state is saved when another value is loaded and restored after a load.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;
import javax.baja.workbench.view.BWbView;

public abstract class BAbstractManager extends BWbView
{
  protected BAbstractManager()
  {
    model = makeModel();
    controller = makeController();
    learn = makeLearn();
    state = makeState();
    model.getColumns();
    if (learn != null) learn.getColumns();
    setContent(table);
  }

  protected abstract MgrModel makeModel();

  protected MgrController makeController() { return new MgrController(this); }

  protected MgrLearn makeLearn() { return null; }

  protected MgrState makeState() { return new MgrState(); }

  public MgrModel getModel() { return model; }

  public MgrController getController() { return controller; }

  public MgrLearn getLearn() { return learn; }

  public void loadValue(BObject value, Context cx)
  {
    if (getCurrentValue() != null) state.saveForType(this);
    super.loadValue(value, cx);
    state.restoreForType(this);
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    if (learn != null) learn.updateRoots(null);
    model.load((BComponent)value);
  }

  /** Hands the component's events to the learn, which reports its job's end by jobComplete. */
  public void registerForComponentEvents(BComponent c)
  {
    if (c == null || learn == null) return;
    new Subscriber() { public void event(BComponentEvent e) { learn.checkJob(); } }.subscribe(c);
    learn.checkJob();
  }

  final BMgrTable table = new BMgrTable(this);
  private final MgrModel model;
  private final MgrController controller;
  private final MgrLearn learn;
  private final MgrState state;
}
