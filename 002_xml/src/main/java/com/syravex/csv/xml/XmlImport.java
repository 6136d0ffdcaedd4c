package com.syravex.csv.xml;

import javax.baja.sys.BString;

/**
 * Base interface for XML import implementations.
 *
 */
public interface XmlImport
{


  //region Action test

  /**
   * Invoke the test action.
   */
  public BString test()
    throws Exception;

  //endregion Action test


}
