/*
 * Request for the template list: it sends command 1 and names TemplateResponse as the type the
 * reply decodes into.
 */
package com.syvizo.album.volley.tlv.bean;

import com.android.httptlv.codec.bean.TLVRequestEntity;

/**
 * 获取模板列表的请求
 */
public class TemplateRequest extends TLVRequestEntity {

    public static final int COMMAND = 1;

    public TemplateRequest() {
        super(COMMAND, TemplateResponse.class);
    }
}
