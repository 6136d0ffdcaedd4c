package com.syravex.csv.filter;

import com.syravex.csv.BCsvRecord;

import javax.baja.agent.AgentList;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * CsvRecordDeviceExt.
 *
 */
public class BCsvRecordDeviceExt
    extends BCsvFilterDeviceExt
{
  /*+ ----------- BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "source"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code source} property.
   * @see #getSource
   * @see #setSource
   */
  public static final Property source = newProperty(0, new BCsvRecordSource(), null); //BIGD
  
  /**
   * Get the {@code source} property.
   * @see #source
   */
  public BCsvRecordSource getSource() { return (BCsvRecordSource)get( source ); }
  
  /**
   * Set the {@code source} property.
   * @see #source
   */
  public void setSource(BCsvRecordSource v) { set( source, v, null ); }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvRecordDeviceExt.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  	// Agents
	public AgentList getAgents(Context cx)
	{
		// Moves the wire sheet to the front of the agent list, so it is the first view offered for
		// this extension.
		AgentList agentList = super.getAgents(cx);
		agentList.toTop("wiresheet:WireSheet"); 
		return agentList;
	}
	
	/**
	 * One icon instance is shared by every extension of this type.
	 */
	public BIcon getIcon()
	{
		return icon;
	}
	
  public void process(BCsvRecord record) {
      // Records go straight to the source, which copies them and republishes them as a newRecord
      // event.
      getSource().process(record);
  }
  
	///////////////////////////////////////////////////////////////////////
	// Attribute Definitions
	///////////////////////////////////////////////////////////////////////
	private static BIcon icon = BIcon.std("database.png");

}
