// Stand-in for the host framework API (javax.baja): the service that holds the history database.
package javax.baja.history;

import javax.baja.history.db.BHistoryDatabase;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHistoryService extends BComponent implements BIService
{
  public BHistoryService() {}

  public BHistoryDatabase getDatabase() { return database; }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  /**
   * Empty in this stub, whereas the framework's history service opens its history database when it
   * starts.
   */
  public void serviceStarted() {}
  public void serviceStopped() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryService.class);

  private final BHistoryDatabase database = new BHistoryDatabase();
}
