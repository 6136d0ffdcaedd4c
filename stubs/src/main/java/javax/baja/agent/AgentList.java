// Stand-in for the host framework API (javax.baja): the views (agents) of a type, in order, from
// the agent entries of the module-include.xml files.
package javax.baja.agent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class AgentList
{
  public AgentList() {}

  /** The agents registered on the type or on any of its supertypes. */
  public static AgentList forType(Type type)
  {
    AgentList list = new AgentList();
    for (Map<String, String> e : Sys.getModuleEntries("agent"))
    {
      try
      {
        Type on = Sys.getType(e.get("on"));
        if (type.is(on)) list.add(e.get("#module") + ":" + e.get("name"));
      }
      catch (RuntimeException ex) { /* an agent on a type that is not built */ }
    }
    return list;
  }

  public void add(String agentId) { if (!ids.contains(agentId)) ids.add(agentId); }

  public void toTop(String agentId) { ids.remove(agentId); ids.add(0, agentId); }

  public void toBottom(String agentId) { ids.remove(agentId); ids.add(agentId); }

  public void remove(String agentId) { ids.remove(agentId); }

  public int size() { return ids.size(); }

  public String get(int i) { return ids.get(i); }

  public String[] list() { return ids.toArray(new String[0]); }

  private final List<String> ids = new ArrayList<>();
}
