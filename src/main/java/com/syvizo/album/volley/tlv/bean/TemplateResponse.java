/*
 * Reply to TemplateRequest: the base class carries the code and message, and this class adds the
 * template list, which can be null.
 */
package com.syvizo.album.volley.tlv.bean;

import com.android.httptlv.codec.bean.TLVResponseEntity;

import java.util.List;

/**
 * 模板列表
 */
public class TemplateResponse extends TLVResponseEntity {

    private List<TemplateInfo> templates;

    public List<TemplateInfo> getTemplates() {
        return templates;
    }

    public void setTemplates(List<TemplateInfo> templates) {
        this.templates = templates;
    }
}
