/*
 * One template entry from the server's list. saveTemplate copies pos, price, frameSize, maxSize,
 * playTime, exampleAlbumId and valid onto the local template every time. It copies name, version,
 * zipUrl, zipSize and iconUrl only when the local copy does not count as installed. version
 * decides that comparison, and a non-blank zipUrl leads to a download record under the same id and
 * version.
 */
package com.syvizo.album.volley.tlv.bean;

/**
 * 模板列表中的一个模板。zipUrl 为空表示内置模板；name 与模板压缩包内的目录名 templateId_name 一致。
 */
public class TemplateInfo {

    private String templateId;
    private String name;
    /**
     * Compared with >= against the stored version to decide whether the local copy is kept.
     */
    private long version;
    private int pos;
    private String zipUrl;
    private int zipSize;     //字节
    private String iconUrl;
    private float price;
    private int frameSize;
    private int maxSize;
    private int playTime;
    private String exampleAlbumId;
    /**
     * Copied as is onto the local template; no value is checked here.
     */
    private int valid;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public int getZipSize() {
        return zipSize;
    }

    public void setZipSize(int zipSize) {
        this.zipSize = zipSize;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public String getExampleAlbumId() {
        return exampleAlbumId;
    }

    public void setExampleAlbumId(String exampleAlbumId) {
        this.exampleAlbumId = exampleAlbumId;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }
}
