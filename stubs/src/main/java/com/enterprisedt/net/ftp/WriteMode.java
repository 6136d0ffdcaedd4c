// Stand-in for the FTP client (com.enterprisedt): how an upload treats an existing remote file.
package com.enterprisedt.net.ftp;

public enum WriteMode { OVERWRITE }
