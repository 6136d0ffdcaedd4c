package com.syravex.csv.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;

import javax.baja.file.BIFile;
import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCsvImport extends BComponent {
  public static final Property file = newProperty(0, BOrd.NULL, null);
  
  public BOrd getFile() { return (BOrd)get(file); }
  
  public void setFile(BOrd v) { set(file, v, null); }
  
  public static final Property id = newProperty(0, BHistoryId.DEFAULT, null);
  
  public BHistoryId getId() { return (BHistoryId)get(id); }
  
  public void setId(BHistoryId v) { set(id, v, null); }
  
  public static final Property dateFormat = newProperty(0, "", null);
  
  public String getDateFormat() { return getString(dateFormat); }
  
  public void setDateFormat(String v) { setString(dateFormat, v, null); }
  
  public static final Action run = newAction(Flags.SUMMARY, null);
  
  public void run() { invoke(run, null, null); }
  
  public static final Type TYPE = Sys.loadType(BCsvImport.class);
  
  public Type getType() { return TYPE; }
  
  public void doRun() {
    Reader rr = null;
    try {
      BHistoryConfig config;
      BHistoryDatabase db = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase();
      BNumericTrendRecord r = new BNumericTrendRecord();
      BHistoryId id = getId();
      config = new BHistoryConfig(id, r.getType().getTypeSpec(), BCapacity.UNLIMITED);
      config.setTimeZone(Clock.time().getTimeZone());
      if (db.exists(id)) {
        db.reconfigureHistory(config);
      } else {
        db.createHistory(config);
      } 
      BIHistory h = db.getHistory(id);
      BIFile f = (BIFile)getFile().resolve(this).get();
      rr = new BufferedReader(new InputStreamReader(f.getInputStream()));
      String[] s = StringUtils.readCsvLine(rr, ',');
      SimpleDateFormat dateFormat = new SimpleDateFormat(getDateFormat());
      // each line: timestamp, numeric value
      while (s.length > 0) {
        r = new BNumericTrendRecord();
        r.setTimestamp(BAbsTime.make(dateFormat.parse(s[0]).getTime()));
        r.setValue(Double.parseDouble(s[1]));
        h.append(r);
        s = StringUtils.readCsvLine(rr, ',');
      } 
      h.flush();
    } catch (Exception e) {
      throw new BajaRuntimeException("Cannot import " + getFile() + " into " + getId(), e);
    } finally {
      if (rr != null) try { rr.close(); } catch (Exception e) {}
    } 
  }
}
