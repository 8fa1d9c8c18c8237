package com.syvizo.album.volley.tlv.bean;

import com.android.httptlv.codec.bean.TLVResponseEntity;

/**
 * 用户反馈的响应，只有响应头
 */
public class FeedBackResponse extends TLVResponseEntity {
}
