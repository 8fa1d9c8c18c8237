/*
 * Base request whose command field is encoded as tag 1, ahead of every subclass field; the
 * transient response class stays out of the encoding and only tells the caller which class to
 * decode the reply into.
 */
package com.android.httptlv.codec.bean;

/**
 * TLV请求实体。本类的字段是请求头(命令号)，子类的字段是请求体；响应按 getResponseEntity() 给出的类解码。
 */
public class TLVRequestEntity {

    /**
     * 命令号，同一地址上的不同请求靠它区分
     */
    private int command;

    private transient Class responseEntity;

    public TLVRequestEntity() {
    }

    public TLVRequestEntity(int command, Class responseEntity) {
        this.command = command;
        this.responseEntity = responseEntity;
    }

    public int getCommand() {
        return command;
    }

    public Class getResponseEntity() {
        return responseEntity;
    }
}
