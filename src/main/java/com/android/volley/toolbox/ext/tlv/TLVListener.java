/*
 * Receives either the decoded response entity or the VolleyError that explains why no entity was
 * produced.
 */
package com.android.volley.toolbox.ext.tlv;

import com.android.volley.VolleyError;

/**
 * TLV请求的回调：解码后的响应实体，或网络、HTTP、解码错误。
 */
public interface TLVListener<T> {

    void onResponse(T response);

    void onError(VolleyError error);
}
