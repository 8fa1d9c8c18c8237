package com.android.volley.toolbox.ext.tlv;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TLVRequest$2 implements Response.ErrorListener {

    private final TLVListener tlvListener;

    TLVRequest$2(TLVListener tlvListener){
        this.tlvListener=tlvListener;
    }

    /**
     * Network errors are passed on unchanged. With a null listener only the stack trace is
     * printed.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        if(tlvListener!=null){
            tlvListener.onError(error);
        }
    }
}
