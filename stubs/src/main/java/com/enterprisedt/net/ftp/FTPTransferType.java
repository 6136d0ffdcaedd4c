// Stand-in for the FTP client (com.enterprisedt): FTP transfer types (SFTP always moves bytes as they are).
package com.enterprisedt.net.ftp;

public enum FTPTransferType { ASCII, BINARY }
