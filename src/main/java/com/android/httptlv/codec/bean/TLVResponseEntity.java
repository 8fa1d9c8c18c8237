/*
 * Base response whose code and msg fields take tags 1 and 2 by name order, ahead of any subclass
 * body; respData is transient, so decode never fills it and only setRespData stores it.
 */
package com.android.httptlv.codec.bean;

/**
 * TLV响应实体。本类的字段是响应头(返回码、信息)，子类的字段是响应体。
 */
public class TLVResponseEntity {

    private int code;

    private String msg;

    /**
     * 原始响应字节，不参与编码
     */
    private transient byte[] respData;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRespData(byte[] respData) {
        this.respData = respData;
    }
}
