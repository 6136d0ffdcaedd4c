// Stand-in for the FTP client (com.enterprisedt): the transfer protocols.
package com.enterprisedt.net.ftp;

public enum Protocol { FTP, FTPS_EXPLICIT, FTPS_IMPLICIT, SFTP }
