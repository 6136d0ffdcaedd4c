package com.syravex.csv.filter;

import com.syravex.csv.BCsvRecord;

import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Child of a filter folder that relays results from inner filters to the folder's own topics.
 */
public class BCsvFilterOut
  extends BCsvRecord
{
////////////////////////////////////////////////////////////////
// Action "folderAccepts"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>folderAccepts</i> action.
   *
   * @see #folderAccepts( BCsvRecord parameter )
   */
  public static final Action folderAccepts = newAction( Flags.SUMMARY, new BCsvRecord(), null );

  /**
   * Invoke the <i>folderAccepts</i> action.
   *
   * @see #folderAccepts
   */
  public void folderAccepts( BCsvRecord parameter )
  {
    invoke( folderAccepts, parameter, null );
  }

////////////////////////////////////////////////////////////////
// Action "folderRejects"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>folderRejects</i> action.
   *
   * @see #folderRejects( BCsvRecord parameter )
   */
  public static final Action folderRejects = newAction( Flags.SUMMARY, new BCsvRecord(), null );

  /**
   * Invoke the <i>folderRejects</i> action.
   *
   * @see #folderRejects
   */
  public void folderRejects( BCsvRecord parameter )
  {
    invoke( folderRejects, parameter, null );
  }

  public static final Type TYPE = Sys.loadType( BCsvFilterOut.class );

  @Override
  public Type getType()
  {
    return TYPE;
  }

  /**
   * Assumes the parent is a BCsvFilterFolder. Under any other parent the cast throws.
   */
  public void doFolderAccepts( final BCsvRecord rec )
  {
    ( (BCsvFilterFolder) getParent() ).fireRecordAccepted( rec );
  }

  /**
   * Same parent assumption as folderAccepts, firing the folder's rejected topic.
   */
  public void doFolderRejects( BCsvRecord parameter )
  {
    ( (BCsvFilterFolder) getParent() ).fireRecordRejected( parameter );
  }

}
