// Stand-in for the host framework API (javax.baja): the "history:" ord scheme. "history:" is the
// history space of the running history service, "history:/device" a device and
// "history:/device/name" a history (the leading slash may be left out).
package javax.baja.history;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;

public class BHistoryScheme extends BOrdScheme
{
  public static final BHistoryScheme INSTANCE = new BHistoryScheme();

  protected BHistoryScheme() { super("history"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    BHistorySpace space;
    try { space = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase(); }
    catch (ServiceNotFoundException e) { throw new UnresolvedException("No history service for history:" + query.getBody(), e); }

    String body = query.getBody().trim();
    while (body.startsWith("/")) body = body.substring(1);
    while (body.endsWith("/")) body = body.substring(0, body.length() - 1);
    BObject target;
    if (body.isEmpty()) target = space;
    else
    {
      String[] parts = body.split("/");
      if (parts.length == 1) target = space.getDevice(parts[0]);
      else if (parts.length == 2) target = (BObject)space.getHistory(BHistoryId.make(parts[0], parts[1]));
      else throw new SyntaxException("Invalid history ord: history:" + query.getBody());
    }
    if (target == null) throw new UnresolvedException("history:" + query.getBody());
    return new OrdTarget(base, target);
  }
}
