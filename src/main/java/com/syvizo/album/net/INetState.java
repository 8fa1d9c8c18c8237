/*
 * Queries for the current connection class. NETWORK_* are the values getNetType returns, and
 * NETWORK_TYPE_* are raw mobile subtype codes.
 */
package com.syvizo.album.net;

public interface INetState {
	int NETWORK_ERROR=0;
	int NETWORK_GPRS=1;
	int NETWORK_WIFI=2;
    int NETWORK_GPRS_3G=3;
    
    static final int NETWORK_TYPE_LTE=13;
    static final int NETWORK_TYPE_EHRPD=14;
    static final int NETWORK_TYPE_HSPAP=15;
	
	int getNetType();
	boolean isUnavailable();
	boolean isWifi();
	boolean is3G();
	boolean is2G();	
	boolean isGprs();	
	boolean isUniWap();	
	boolean isCmwap() ;	
}
