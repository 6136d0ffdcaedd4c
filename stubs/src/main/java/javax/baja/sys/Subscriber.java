// Stand-in for the host framework API (javax.baja): receives the events of the components it
// subscribes to.
package javax.baja.sys;

public class Subscriber
{
  public void subscribe(BComponent c) { c.subscribe(this); }

  public void unsubscribe(BComponent c) { c.unsubscribe(this); }

  public void event(BComponentEvent event) {}
}
