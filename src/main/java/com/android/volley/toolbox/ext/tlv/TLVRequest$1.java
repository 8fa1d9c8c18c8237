package com.android.volley.toolbox.ext.tlv;

import com.android.httptlv.codec.bean.CodecUtils;
import com.android.httptlv.codec.bean.TLVException;
import com.android.httptlv.codec.bean.TLVRequestEntity;
import com.android.httptlv.codec.bean.TLVResponseEntity;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class TLVRequest$1 implements Response.Listener<byte[]> {
    private final TLVListener tlvListener;
    private final TLVRequestEntity reqEntity2;

    TLVRequest$1(TLVListener tlvListener, TLVRequestEntity reqEntity){
        this.tlvListener=tlvListener;
        this.reqEntity2=reqEntity;
    }

    @Override
    public void onResponse(byte[] response) {
        // With a null listener the response is dropped.
        if(tlvListener!=null){
            try {
                Class clazz = reqEntity2.getResponseEntity();
                if(clazz == null){
                    // A missing class is thrown so that it reaches onError like a decode failure.
                    throw new TLVException("response clazz not found");
                }
                Object obj = CodecUtils.decode(response,clazz);
                // Response entities also get the raw bytes.
                if(obj instanceof TLVResponseEntity){
                    ((TLVResponseEntity)obj).setRespData(response);
                }
                tlvListener.onResponse(obj);
            } catch (Exception e) {
                e.printStackTrace();
                tlvListener.onError(new VolleyError("TLV解码失败:" + e.getMessage()));
            }
        }
    }
}
