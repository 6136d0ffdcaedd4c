// Stand-in for the host framework API (javax.baja): a scheme of ords. The stand-in's own schemes
// are built in; others come from the ordScheme entries of the module-include.xml files.
package javax.baja.naming;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.file.BLocalFile;
import javax.baja.file.BModuleFile;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;

public abstract class BOrdScheme extends BObject
{
  protected BOrdScheme(String id) { this.id = id; }

  public String getId() { return id; }

  public abstract OrdTarget resolve(OrdTarget base, OrdQuery query) throws SyntaxException, UnresolvedException;

  /** The scheme of an id: built in, registered, or named by a module-include.xml entry. */
  public static BOrdScheme lookup(String id)
  {
    BOrdScheme s = SCHEMES.get(id);
    if (s != null) return s;
    for (Map<String, String> e : Sys.getModuleEntries("ordScheme"))
    {
      if (!id.equals(e.get("id"))) continue;
      try
      {
        Class<?> cls = Class.forName(e.get("class"));
        s = (BOrdScheme)cls.getField("INSTANCE").get(null);
        SCHEMES.put(id, s);
        return s;
      }
      catch (Exception ex) { throw new UnresolvedException("Cannot load scheme " + id, ex); }
    }
    return null;
  }

  public static void register(BOrdScheme scheme) { SCHEMES.put(scheme.getId(), scheme); }

  private static final Map<String, BOrdScheme> SCHEMES = new ConcurrentHashMap<>();

  private final String id;

  static
  {
    register(new Builtin("station"));
    register(new Builtin("local"));
    register(new Builtin("slot"));
    register(new Builtin("h"));
    register(new Builtin("file"));
    register(new Builtin("module"));
  }

  /** The station, slot path, handle and file schemes. */
  static final class Builtin extends BOrdScheme
  {
    Builtin(String id) { super(id); }

    public OrdTarget resolve(OrdTarget base, OrdQuery q)
    {
      String body = q.getBody();
      switch (getId())
      {
        case "station":
        case "local":
          return new OrdTarget(base, Sys.getStation());
        case "h":
          return new OrdTarget(base, BComponent.lookupHandle(body));
        case "file":
        {
          File f = file(body);
          if (!f.exists()) throw new UnresolvedException("No such file " + f);
          return new OrdTarget(base, BLocalFile.make(f));
        }
        case "module":
          return new OrdTarget(base, BModuleFile.make(body));
        default:
          // A slot path that names nothing gives a target holding null in this stub, unlike the
          // framework's slot scheme, which throws UnresolvedException.
          return new OrdTarget(base, slot(base == null ? null : base.get(), body));
      }
    }

    private static File file(String body)
    {
      if (body.startsWith("^") || body.startsWith("!"))
      {
        String rel = body.substring(1);
        while (rel.startsWith("/")) rel = rel.substring(1);
        return rel.isEmpty() ? Sys.getStationHome() : new File(Sys.getStationHome(), rel);
      }
      return new File(body);
    }

    private static BObject slot(BObject base, String path)
    {
      BObject cur = base;
      if (path.startsWith("/") || cur == null)
      {
        cur = Sys.getStation();
        if (base instanceof BComplex)
        {
          BComplex root = (BComplex)base;
          while (root.getParent() != null) root = root.getParent();
          cur = root;
        }
      }
      for (String seg : path.split("/"))
      {
        if (seg.isEmpty() || seg.equals(".")) continue;
        if (!(cur instanceof BComplex)) return null;
        cur = seg.equals("..") ? ((BComplex)cur).getParent() : ((BComplex)cur).get(seg);
      }
      return cur;
    }
  }
}
