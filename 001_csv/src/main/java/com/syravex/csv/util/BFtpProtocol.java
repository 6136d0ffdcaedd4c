/*
 * Frozen enum of four file transfer protocol choices. Each int constant is the ordinal of the
 * matching static instance, and the constructor is private, so the factories can only return those
 * shared instances, found through the enum range.
 */
package com.syravex.csv.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * FTP Protocol.
 *
 */
public final class BFtpProtocol extends BFrozenEnum
{

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final int FTP = 0;
  public static final int FTPS = 1;
  public static final int SFTP = 2;
  public static final int FTPS_IMPLICIT = 3;

////////////////////////////////////////////////////////////////
// Static Variables
////////////////////////////////////////////////////////////////

  public static final BFtpProtocol ftp = new BFtpProtocol(FTP);
  public static final BFtpProtocol ftps = new BFtpProtocol(FTPS);
  public static final BFtpProtocol sftp = new BFtpProtocol(SFTP);
  public static final BFtpProtocol ftps_Implicit = new BFtpProtocol(FTPS_IMPLICIT);
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFtpProtocol.class);
  
////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public static final BFtpProtocol DEFAULT = ftp;

  /**
   * Looks the ordinal up in the range of this enum; for example make(SFTP), ordinal 2, yields
   * sftp.
   */
  public static final BFtpProtocol make(int ordinal)
  {
    return (BFtpProtocol)ftp.getRange().get(ordinal, false);
  }

  /**
   * Resolves a tag string to its instance through the same range the ordinal factory uses.
   */
  public static final BFtpProtocol make(String tag)
  {
    return (BFtpProtocol)ftp.getRange().get(tag);
  }

  /**
   * Private constructor
   */
  private BFtpProtocol(int ordinal)
  {
    // The ordinal passed here must match the int constant paired with the instance.
    super(ordinal);
  }
}
