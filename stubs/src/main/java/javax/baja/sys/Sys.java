// Stand-in for the host framework API (javax.baja): the type registry (read from every
// module-include.xml on the class path), the services of the running station and its home folder.
package javax.baja.sys;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Sys
{
  ////////////////////////////////////////////////////////////////
  // Types
  ////////////////////////////////////////////////////////////////

  public static Type loadType(Class<?> cls)
  {
    Type t = TYPES.get(cls);
    if (t != null) return t;
    registry();
    String[] spec = CLASS_NAMES.get(cls.getName());
    if (spec == null)
    {
      String n = cls.getSimpleName();
      if (n.length() > 1 && n.charAt(0) == 'B' && Character.isUpperCase(n.charAt(1))) n = n.substring(1);
      spec = new String[] { "baja", n };
    }
    t = new Type(cls, spec[0], spec[1]);
    Type prior = TYPES.putIfAbsent(cls, t);
    if (BComplex.class.isAssignableFrom(cls)) Type.frozenSlots(cls); // names the slots declared so far
    return prior != null ? prior : t;
  }

  /** The type named "module:Name", from the module-include.xml files. */
  public static Type getType(String typeSpec)
  {
    String cls = registry().get(typeSpec);
    try
    {
      if (cls == null)
      {
        for (Type t : TYPES.values()) if (t.toString().equals(typeSpec)) return t;
        throw new BajaRuntimeException("Unknown type " + typeSpec);
      }
      return loadType(Class.forName(cls));
    }
    catch (ClassNotFoundException e)
    {
      throw new BajaRuntimeException("Unknown type " + typeSpec, e);
    }
  }

  /** The "name" attribute values of the elements of one kind in every module-include.xml. */
  public static List<Map<String, String>> getModuleEntries(String element)
  {
    registry();
    List<Map<String, String>> out = new ArrayList<>();
    for (Map<String, String> e : ENTRIES) if (element.equals(e.get("#element"))) out.add(e);
    return out;
  }

  private static synchronized Map<String, String> registry()
  {
    if (SPECS != null) return SPECS;
    Map<String, String> specs = new HashMap<>();
    try
    {
      Enumeration<URL> e = Sys.class.getClassLoader().getResources("module-include.xml");
      while (e.hasMoreElements())
      {
        URL url = e.nextElement();
        try (InputStream in = url.openStream())
        {
          Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
          Element root = doc.getDocumentElement();
          String module = root.getAttribute("name");
          MODULE_URLS.put(module, url);
          NodeList all = root.getElementsByTagName("*");
          for (int i = 0; i < all.getLength(); i++)
          {
            Element el = (Element)all.item(i);
            Map<String, String> attrs = new HashMap<>();
            attrs.put("#element", el.getTagName());
            attrs.put("#module", module);
            for (int a = 0; a < el.getAttributes().getLength(); a++)
              attrs.put(el.getAttributes().item(a).getNodeName(), el.getAttributes().item(a).getNodeValue());
            ENTRIES.add(attrs);
            if (el.getTagName().equals("type"))
            {
              specs.put(module + ":" + el.getAttribute("name"), el.getAttribute("class"));
              CLASS_NAMES.put(el.getAttribute("class"), new String[] { module, el.getAttribute("name") });
            }
          }
        }
      }
    }
    catch (Exception ex)
    {
      throw new BajaRuntimeException("Cannot read module-include.xml", ex);
    }
    SPECS = specs;
    return specs;
  }

  /** A resource of a module, relative to its module-include.xml, or null if there is none. */
  public static URL getModuleResource(String module, String path)
  {
    registry();
    URL base = MODULE_URLS.get(module);
    try
    {
      URL url = base == null ? null : new URL(base, path);
      if (url != null) url.openStream().close();
      return url;
    }
    catch (java.io.IOException ex) { return null; }
  }

  ////////////////////////////////////////////////////////////////
  // Station and services
  ////////////////////////////////////////////////////////////////

  public static BStation getStation() { return station; }

  static void setStation(BStation s) { station = s; }

  public static boolean atSteadyState() { return station != null && station.steady; }

  public static BComponent getService(Type type)
  {
    for (BIService s : SERVICES)
      for (Type t : s.getServiceTypes())
        if (t.is(type)) return (BComponent)s;
    throw new ServiceNotFoundException(type.toString());
  }

  static void registerService(BIService s) { SERVICES.add(s); }

  static void unregisterService(BIService s) { SERVICES.remove(s); }

  /** The station home folder: property baja.stationHome, else ./station. */
  public static File getStationHome()
  {
    return new File(System.getProperty("baja.stationHome", "station")).getAbsoluteFile();
  }

  public static void setStationHome(File dir) { System.setProperty("baja.stationHome", dir.getAbsolutePath()); }


  private static final Map<Class<?>, Type> TYPES = new ConcurrentHashMap<>();
  private static final Map<String, String[]> CLASS_NAMES = new ConcurrentHashMap<>();
  private static final List<Map<String, String>> ENTRIES = new CopyOnWriteArrayList<>();
  private static Map<String, String> SPECS;
  private static final Map<String, URL> MODULE_URLS = new ConcurrentHashMap<>();
  private static final List<BIService> SERVICES = new CopyOnWriteArrayList<>();
  private static volatile BStation station;

  private Sys() {}
}
