/*
 * Encodes a request entity into a binary body with CodecUtils, sends it with fixed headers, a
 * 15-second timeout and one retry, and passes the raw response bytes to DecodeResponseListener.
 * That listener decodes the bytes into the class the request entity names and calls the caller's
 * TLVListener. Network errors, through ForwardErrorListener, and decoding failures both end at
 * TLVListener.onError, so the caller gets exactly one callback path for each outcome.
 */
package com.android.volley.toolbox.ext.tlv;

import com.android.httptlv.codec.bean.CodecUtils;
import com.android.httptlv.codec.bean.TLVException;
import com.android.httptlv.codec.bean.TLVRequestEntity;
import com.android.httptlv.codec.bean.TLVResponseEntity;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ByteRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义请求，支持TLV编码和解码
 */
public class TLVRequest extends ByteRequest {

	/**
	 * 默认超时时间ms
	 */
    private static final int TLV_TIMEOUT_MS = 15 * 1000;
	/**
	 * 默认重试次数
	 */
    private static final int TLV_MAX_RETRIES = 1;
    /**
     * In seconds, so this is 3600; the constructor overrides it with 0.
     */
    private static final int DEFAULT_CACHE_VALID_TIME = 1 * 60 * 60; //默认1小时(单位是秒)
    TLVRequestEntity reqEntity;
    private int cacheVaildTime = DEFAULT_CACHE_VALID_TIME;

    /**
     *
     * @param url 请求地址
     * @param reqEntity TLV请求实体，必须包含请求头和请求体
     * @param listener 处理成功时候回调
     * @param <T> 响应实体类型
     */
    public <T> TLVRequest(String url, final TLVRequestEntity reqEntity, final TLVListener<T> listener) {
        // Success bytes go to DecodeResponseListener, which needs reqEntity to learn the response
        // class; errors go to ForwardErrorListener.
        super(url, new DecodeResponseListener(listener, reqEntity), new ForwardErrorListener(listener));
		//禁用缓存
		this.setCacheTime(0);
		// Encoded lazily in getBody, so changes to the entity before the request is sent are
		// included.
		this.reqEntity = reqEntity;
		
		// 设置超时时间 
		DefaultRetryPolicy retry = new DefaultRetryPolicy(TLV_TIMEOUT_MS, TLV_MAX_RETRIES,  
		        1.2F);  
		
		// DefaultRetryPolicy grows the timeout by the multiplier on each retry, so the single
		// retry waits 15000 + 15000 × 1.2 = 33000 ms.
		this.setRetryPolicy(retry);
        
    }
    
	@Override
	public byte[] getBody() throws AuthFailureError {
		// An encoding failure is logged and thrown, so the request fails instead of going out empty.
		byte[] datas=null;
		try {
			//编码
			datas=CodecUtils.encode(this.reqEntity);
            // A null result from the codec is returned as a null body without logging.
            if(datas!=null){
                VolleyLog.d("TLV编码后的字节长度:" + datas.length);
            }
		} catch (Exception e) {
            VolleyLog.wtf("TLV编码出错:" + e.getMessage());
			e.printStackTrace();
			throw new AuthFailureError("TLV编码出错:" + e.getMessage(), e);
		}
		return datas;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "text/html; charset=UTF-8");
		headers.put("Accept", "*/*");
		headers.put("User-Agent", "Android");
		headers.put("Accept-Language", "zh-CN");
		headers.put("Connection", "Keep-Alive");
		headers.put("Sky-Content-Version", Integer.toString(1));
		// This second put overwrites the earlier text/html value in the HashMap, so the header
		// sent is application/octet-stream, matching getBodyContentType.
		headers.put("Content-Type",  "application/octet-stream");
		headers.put("Pragma", "no-cache");
		return headers;
	}

	@Override
	public String getBodyContentType() {
		return "application/octet-stream";
	}

	/**
	 * 设置缓存过期时间 (单位：秒)
	 * @param cacheVaildTime 为0表示不需要缓存，否则为缓存的秒数
	 */
    public void setCacheTime(int cacheVaildTime){
        this.cacheVaildTime = cacheVaildTime;
    }
	
    /**
     * The body is passed through undecoded; decoding happens later in DecodeResponseListener, on
     * the delivery path.
     */
    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data,
                parseCacheHeaders(response,cacheVaildTime));
    }

    /**
     * Decodes a byte response into the entity class from reqEntity.getResponseEntity(), and does
     * nothing at all when no TLVListener was given.
     */
    static class DecodeResponseListener implements Response.Listener<byte[]> {
        private final TLVListener tlvListener;
        private final TLVRequestEntity reqEntity;

        DecodeResponseListener(TLVListener tlvListener, TLVRequestEntity reqEntity){
            this.tlvListener=tlvListener;
            this.reqEntity=reqEntity;
        }

        @Override
        public void onResponse(byte[] response) {
            if(tlvListener!=null){
                try {
                    Class clazz = reqEntity.getResponseEntity();
                    if(clazz == null){
                        // A missing response class is thrown here so that it takes the same catch
                        // path as a decode failure.
                        throw new TLVException("response clazz not found");
                    }
                    Object obj = CodecUtils.decode(response,clazz);
                    // Response entities also keep the raw bytes they were decoded from.
                    if(obj instanceof TLVResponseEntity){
                        ((TLVResponseEntity)obj).setRespData(response);
                    }
                    tlvListener.onResponse(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Decode failures are turned into a VolleyError and passed to onError instead
                    // of propagating to Volley's delivery thread.
                    tlvListener.onError(new VolleyError("TLV解码失败:" + e.getMessage()));
                }
            }
        }
    }

    /**
     * Prints every network error, then passes it to the TLVListener if there is one.
     */
    static class ForwardErrorListener implements Response.ErrorListener {

        private final TLVListener tlvListener;

        ForwardErrorListener(TLVListener tlvListener){
            this.tlvListener=tlvListener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            if(tlvListener!=null){
                tlvListener.onError(error);
            }
        }
    }
}
