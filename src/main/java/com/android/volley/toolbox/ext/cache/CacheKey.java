/*
 * Turns a cache string into a file-safe key plus an optional subfolder taken from a #XF prefix;
 * the key must not be null.
 */
package com.android.volley.toolbox.ext.cache;

import org.apache.commons.lang.StringUtils;

/**
 * 缓存的key生成策略
 */
public class CacheKey {
    String key = "";
    String extFolder=null; //扩展目录

    public CacheKey(String key){
        //截取#XF
        if(key.indexOf("#XF")>-1){
            //#XF之后为扩展目录，其后为key
            if(key.indexOf("http")>-1){
                this.extFolder=StringUtils.substringBetween(key,"#XF","http");
                this.key=this.getFileNameFromUrl("http"+ StringUtils.substringAfter(key, "http"));
            }else{
                // With no "http", the folder ends at "|" and the rest is used unsanitized, so
                // "#XFthumbs|abc" gives folder "thumbs" and key "abc".
                this.extFolder=StringUtils.substringBetween(key,"#XF","|");
                this.key=StringUtils.substringAfter(key,"|");
            }
        }else{
            this.key=this.getFileNameFromUrl(key);
        }
    }

    /**
     * 从url生成文件名
     */
    protected String getFileNameFromUrl(String key) {
        String name = key;
        if(!StringUtils.isBlank(key)){
            //将url中的特殊字符替换为+，连续的+合并为一个
            String symbolRegex = "[.:/,%?&= ]";
            name = key.replaceAll(symbolRegex, "+");
            name = name.replaceAll("[+]+", "+");
        }
        return name;
    }
}
