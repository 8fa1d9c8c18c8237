/*
 * Reports any encode or decode failure from CodecUtils, with reflection and buffer errors carried
 * in its message.
 */
package com.android.httptlv.codec.bean;

/**
 * TLV编解码错误
 */
public class TLVException extends Exception {

    public TLVException(String message) {
        super(message);
    }
}
