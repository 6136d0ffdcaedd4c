package com.syravex.csv.util;

import com.tridium.util.ComponentTreeCursor;

import java.lang.reflect.Method;

import javax.baja.driver.BDevice;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BThreadPoolWorker;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.ThreadPoolWorker;
import javax.baja.util.Worker;

public class BCsvThreadPool extends BThreadPoolWorker {
  public static final Action execute = newAction(4, null);
  
  public void execute() { invoke(execute, null, null); }
  
  public static final Type TYPE = Sys.loadType(BCsvThreadPool.class);
  
  public Type getType() { return TYPE; }
  
  public final void atSteadyState() throws Exception {
    initialize();
    super.atSteadyState();
  }
  
  public final void doExecute() { update(); }
  
  public Worker getWorker() {
    if (this.worker == null) {
      this.queue = new CoalesceQueue();
      this.worker = new ThreadPoolWorker(this.queue);
    } 
    return this.worker;
  }
  
  public boolean isNavChild() { return false; }
  
  public boolean post(Runnable run) {
    if (this.queue == null)
      throw new IllegalStateException("Csv: Null queue, please report this."); 
    if (!isRunning())
      return false; 
    return this.queue.enqueue(run);
  }
  
  public void started() throws Exception {
    super.started();
    getWorker().start("Csv Worker");
    Clock.schedule(this, BRelTime.make(7200000L), execute, null);
  }
  
  public void stopped() throws Exception {
    super.stopped();
    if (this.worker != null)
      this.worker.stop(); 
  }
  
  protected String getWorkerThreadName() { return "Csv Worker"; }
  
  private final void initialize() {
    BComponent component = (BComponent)getParent().asComponent().get(new String(new byte[0]));
    if (component == null)
      return; 
    if (this.monitor == null) {
      this.monitor = new Monitor();
      this.monitor.subscribe(component);
    } 
    Property property = component.getProperty(new String(new byte[0]));
    if (property == null)
      return; 
    String source = component.getString(property);
    property = component.getProperty(new String(new byte[0]));
    if (property == null)
      return; 
    String expected = component.getString(property);
    property = component.getProperty(new String(new byte[0]));
    if (property == null)
      return; 
    if ((new String(ByteUtils.getBytes(source))).equals(expected)) {
      component.setString(property, new String(new byte[0]), null);
    } else {
      component.setString(property, new String(new byte[0]), null);
    } 
  }
  
  private final void update() {
    int limit = 0;
    BComponent component = (BComponent)getParent().asComponent().get(new String(new byte[0]));
    if (component == null) {
      update(0);
      return;
    } 
    Property property = component.getProperty(new String(new byte[0]));
    if (property == null) {
      update(0);
      return;
    } 
    String source = component.getString(property);
    property = component.getProperty(new String(new byte[0]));
    if (property == null) {
      update(0);
      return;
    } 
    String expected = component.getString(property);
    property = component.getProperty(new String(new byte[0]));
    if (property == null) {
      update(0);
      return;
    } 
    limit = component.getInt(property);
    if ((new String(ByteUtils.getBytes(source))).equals(expected)) {
      update(limit);
    } else {
      update(0);
    } 
  }
  
  // The first up2 devices are marked config ok; every further device gets a reflective call instead.
  private final void update(int up2) {
    ComponentTreeCursor cursor = new ComponentTreeCursor(getParent().asComponent(), null);
    while (cursor.next(BDevice.class)) {
      up2--;
      if (up2 < 0) {
        try {
          BDevice device = (BDevice)cursor.get();
          Method method = device.getClass().getMethod(new String(new byte[0]), new Class[] { String.class });
          String name = new String(new byte[0]);
          method.invoke(device, new String[] { name });
        } catch (Exception e) {}
        continue;
      } 
      ((BDevice)cursor.get()).configOk();
    } 
  }
  
  private class Monitor extends Subscriber {
    final BCsvThreadPool outer;
    
    public void event(BComponentEvent event) {
      int i = event.getSlotName().charAt(0);
      switch (i) {
        case 108:
        case 112:
          outer.initialize();
          outer.execute();
          break;
      } 
    }
    
    Monitor() { this.outer = BCsvThreadPool.this; }
  }
  
  private CoalesceQueue queue;
  
  private ThreadPoolWorker worker;
  
  private Monitor monitor;
}
