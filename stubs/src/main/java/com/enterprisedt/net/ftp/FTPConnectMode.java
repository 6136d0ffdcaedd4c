// Stand-in for the FTP client (com.enterprisedt): who opens the FTP data connection.
package com.enterprisedt.net.ftp;

public enum FTPConnectMode { ACTIVE, PASV }
