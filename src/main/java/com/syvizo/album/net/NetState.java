/*
 * Tracks the device's current connection class and APN name, and republishes them on the event
 * bus. Construction probes the network once and registers the instance with NetChangeReceiver.
 * After that, each onNetChange call recomputes netType from ConnectivityManager and posts a sticky
 * NetStateEvent built from the is* queries. Because the post is sticky, a subscriber that
 * registers later still receives the latest state.
 */
package com.syvizo.album.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.syvizo.album.AlbumInfo;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.NetStateEvent;
import com.syvizo.album.receivier.NetChangeReceiver;

public class NetState implements INetChangeListener, INetState{
	/**
	 * These repeat the INetState subtype constants with the same values; isFastSubtype compares
	 * against them.
	 */
	public static final int NETWORK_TYPE_EHRPD = 14;
	public static final int NETWORK_TYPE_HSPAP = 15;
	public static final int NETWORK_TYPE_LTE = 13;
	private String apnName = "";
	private int netType = NETWORK_ERROR;
	/**
	 * Field initializers run before the constructor body, so this is already set when the
	 * constructor passes it to resetNetType.
	 */
	Context context=AlbumInfo.getContext();
	
	public NetState(){
		// 初始化网络状态并注册网络变化监听
		resetNetType(context);
		NetChangeReceiver.setNetChangeListener(this);
	}

	public int getNetType(){
		return netType;
	}
	
	public boolean isUnavailable(){
		return NETWORK_ERROR == netType;
	}
	
	public boolean isWifi(){
		return NETWORK_WIFI == netType;
	}
	
	public boolean is3G(){
		return NETWORK_GPRS_3G == netType;
	}
	
	public boolean is2G(){
		return NETWORK_GPRS == netType;
	}	
	
	public boolean isGprs(){
		return (NETWORK_GPRS == netType || NETWORK_GPRS_3G == netType);
	}	
	
	public boolean isUniWap(){
		return ("uniwap".equalsIgnoreCase(apnName) ||
				"3gwap".equalsIgnoreCase(apnName));
	}
	
	public boolean isCmwap(){
		return ("cmwap".equalsIgnoreCase(apnName));
	}
	
	public void resetNetType(Context context){
		// Delegates to onNetChange, so an explicit reset also posts a sticky event.
		onNetChange(context);
	}

	@Override
	public void onNetChange(Context context) {
		if(null != context){
			ConnectivityManager cm = (ConnectivityManager) context.
				getSystemService(Context.CONNECTIVITY_SERVICE);
				if(null != cm){
					// Starts from NETWORK_ERROR, so no active network, or one that is neither
					// connected nor connecting, leaves the state unavailable. apnName is not reset
					// here and keeps its previous value.
					netType = NETWORK_ERROR;
					NetworkInfo networkInfo = cm.getActiveNetworkInfo();
					if(null != networkInfo && networkInfo.isConnectedOrConnecting()){
						try{
							String typename=networkInfo.getTypeName();
							// Wi-Fi is matched either by type or by type name. It sets apnName to
							// null, so isUniWap and isCmwap then return false.
							if(networkInfo.getType()==ConnectivityManager.TYPE_WIFI||"wifi".equalsIgnoreCase(typename)){
								netType =  NETWORK_WIFI;
								apnName = null;
							}else{
								if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
									if(isFastSubtype(networkInfo.getSubtype())){
										netType = NETWORK_GPRS_3G;
									}else{
										netType = NETWORK_GPRS;
									}
								}else{
									// Any connected network that is neither Wi-Fi nor mobile
									// counts as slow GPRS.
									netType = NETWORK_GPRS;
								}
								apnName = networkInfo.getExtraInfo();
							}

						}catch(Exception ex) {
							ex.printStackTrace();
						}						
					}
					Log.d("NetState","当前网络状态:"+netType);
					
					// 总线发布网络变化事件 注册相关的Activity可进行网络变化UI处理
					NetStateEvent event = buildStateEvent();
					BusProvider.get().postSticky(event);

				}
			
		}
	}
	
	private NetStateEvent buildStateEvent(){
		NetStateEvent ret = new NetStateEvent();
		
		ret.isEnabled = !isUnavailable();
		ret.isFast = (isWifi() || is3G());
		ret.isWifi = isWifi();
		ret.isGprs = isGprs();

		return ret;
	}
	
	// 判断移动网络子类型是否属于高速网络
	private boolean isFastSubtype(final int subtype) {
		// UMTS, HSDPA, HSUPA, HSPA, LTE, HSPAP, EHRPD and EVDO 0/A/B count as fast; every other
		// subtype, including unknown, is slow.
		boolean fast = false;

		switch (subtype) {
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_UMTS:
			fast = true;
			break;
		case NETWORK_TYPE_LTE:
			fast = true;
			break;
        case NETWORK_TYPE_HSPAP:
             fast = true;
			break;
        case NETWORK_TYPE_EHRPD:
             fast = true;
			break;
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        	fast = true;
        	break;
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
    	    fast = true;
    	    break;
       case TelephonyManager.NETWORK_TYPE_EVDO_B:
    	   fast = true;
    	   break;
	    default:
			break;
		}
		return fast;
	}
}
