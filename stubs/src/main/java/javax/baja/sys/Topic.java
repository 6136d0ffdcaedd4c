// Stand-in for the host framework API (javax.baja): a topic slot that events are fired on.
package javax.baja.sys;

public class Topic extends Slot
{
  Topic(int flags, BValue event, BFacets facets) { super(flags, facets); this.event = event; }

  public Type getEventType() { return event == null ? null : event.getType(); }

  final BValue event;
}
