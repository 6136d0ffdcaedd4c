/*
 * Drives the point manager view of a point export through Workbench the way a user would. It
 * discovers the station's points, learns one as a proxy and checks that the proxy copies the
 * source's link and facets. It then double-clicks the proxy's Shortcuts cell and checks that the
 * shell goes to the proxy's own ord.
 */
package com.syravex.csv.export.point.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.StationFixture;
import com.syravex.csv.export.point.BCsvPointDeviceExt;
import com.syravex.csv.export.point.BCsvPointExport;
import com.syravex.csv.export.point.BCsvProxyExt;

import javax.baja.control.BNumericWritable;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrLearn;

import org.junit.jupiter.api.Test;

class PointManagerTest extends StationFixture
{
  @Test
  void discoverFindsStationPointsLearnAddsProxiesAndShortcutsHyperlinkToThem() throws Exception
  {
    BNumericWritable source = new BNumericWritable();
    source.setFallback(new BStatusNumeric(21.5));
    source.setFacets(BFacets.makeNumeric(1));
    station.add("Source", source);
    BCsvPointExport export = new BCsvPointExport();
    network.add("Export", export);
    BCsvPointDeviceExt points = export.getPoints();
    station.startStation();
    // The first agent of the points extension is the manager's type, which is instantiated
    // directly.
    BAbstractManager mgr = (BAbstractManager)Sys.getType(points.getAgents(null).get(0)).getInstance();
    BWbShell shell = new BWbShell();
    // The manager sits in a shell so that hyperlinks from its cells change the shell's active ord.
    shell.setContent(mgr);
    mgr.loadValue(points);

    // Discovery runs as a job, so the learn roots appear only later.
    mgr.getController().doDiscover(null);
    MgrLearn learn = mgr.getLearn();
    waitFor(() -> learn.getRoots() != null);
    Object found = null;
    for (Object kid : learn.getChildren(learn.getRoots()[0]))
      if (((BComplex)kid).getName().equals("Source")) found = kid;
    // toTypes gives null for the station root because it cannot be learned as a point.
    assertNull(learn.toTypes(learn.getRoots()[0]), "the station is no point");
    // Adding the discovered item creates a proxy named after it, with facets 1 on both the point
    // and its proxy extension.
    mgr.getController().doAdd(new Object[] { found }, null, null);

    BNumericWritable proxy = (BNumericWritable)points.get("Source");
    BCsvProxyExt ext = (BCsvProxyExt)proxy.getProxyExt();
    assertEquals(source.getHandleOrd(), ext.getLinkSource());
    assertEquals(BFacets.makeNumeric(1), proxy.getFacets());
    assertEquals(BFacets.makeNumeric(1), ext.getDeviceFacets());
    assertTrue(learn.isExisting(found, proxy));

    // Shortcuts (column 3, cells 100 wide): one icon, the point's own ord
    BComponent[] rows = mgr.getModel().getRows();
    assertSame(proxy, rows[0]);
    // The x coordinate falls within the first icon of column 3 and y within row 0, so the
    // double-click hits the proxy's own shortcut.
    mgr.getController().cellDoubleClicked((BMgrTable)mgr.getModel().getTable(), new BMouseEvent(300 + 4 + 5, 5), 0, 3);
    assertEquals(proxy.getAbsoluteOrd(), shell.getActiveOrd());
  }
}
