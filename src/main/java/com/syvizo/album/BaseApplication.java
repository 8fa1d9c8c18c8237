/*
 * Extends LitePalApplication. Construction first tries, by reflection on dalvik.system.VMRuntime,
 * to set the heap target utilization to 0.75, and low-memory callbacks log the max heap in MB.
 */
package com.syvizo.album;

import android.util.Log;

import java.lang.reflect.Method;

import org.litepal.LitePalApplication;

public class BaseApplication extends LitePalApplication {
	
    public BaseApplication() {
    	try{
    		Class<?> vmClazz = this.getClass().getClassLoader().loadClass("dalvik.system.VMRuntime");
    		Method getRuntime= vmClazz.getMethod("getRuntime");
    		getRuntime.setAccessible(true);
    		// getRuntime is static, so the receiver argument is ignored. Any reflection failure is
    		// swallowed silently.
    		Object vmInst = getRuntime.invoke(vmClazz); 
    		
    		Method setTargetHeapUtilization= vmInst.getClass().getMethod("setTargetHeapUtilization", new Class[]{ float.class });
    		setTargetHeapUtilization.setAccessible(true);
    		setTargetHeapUtilization.invoke(vmInst, 0.75f);
    		
    		System.out.println("已优化Dalvik虚拟机的堆内存分配!");
    	}catch(Exception err) {
    	}
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }
	@Override
	public void onLowMemory() {
		Log.w("Application", "内存不够了。 maxMemory:"+Runtime.getRuntime().maxMemory()/(1024F*1024F)+" MB");
		super.onLowMemory();
	}
	
}
