/*
 * LitePal entity, since it extends DataSupport, that holds one template's metadata, and it can
 * also be serialized. It has no logic besides getters and setters. toString lists the field values
 * by reflection.
 */
package com.syvizo.album.db.entity;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.litepal.crud.DataSupport;

public class TemplateBean extends DataSupport implements Serializable{
	/**
	 * A fixed serialVersionUID keeps streams written earlier readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 2238884718779147016L;
	private String templateId;  //模板ID，与模板编号一一对应
	private String exampleAlbumId;  //样例相册ID
	private String name;   //模板名称
	private int frameSize;   //相框数目
	/**
	 * Starts at 10 on a new instance until setMaxSize changes it.
	 */
	private int maxSize=10;  //最大允许图片数
	private int playTime;   //循环播放时长
	/**
	 * Callers sort on this ascending, so a smaller pos means an earlier place.
	 */
	private int pos;        //排序用，数值小的放前面
	/**
	 * Kept as a long; TemplateDownload keys a download on templateId together with this kind of
	 * number.
	 */
	private long version;   //版本号，类似1,2,3.
	private String templateUrl;  //模板存储地址
	private int templateZipSize;     //模板压缩包大小,单位KB
	private String templateImgUrl;   //模板预览图URL
	private int valid=1;   //是否有效，默认1,1有效，0无效
	private float price=0;     //模板价格,默认免费
	
	
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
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
	@Override
	public String toString() {
		// Built from the fields by reflection, so new fields appear in the output without editing
		// this method.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}
	public String getExampleAlbumId() {
		return exampleAlbumId;
	}
	public void setExampleAlbumId(String exampleAlbumId) {
		this.exampleAlbumId = exampleAlbumId;
	}
	public int getTemplateZipSize() {
		return templateZipSize;
	}
	public void setTemplateZipSize(int templateZipSize) {
		this.templateZipSize = templateZipSize;
	}
	public String getTemplateUrl() {
		return templateUrl;
	}
	public void setTemplateUrl(String templateUrl) {
		this.templateUrl = templateUrl;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public long getVersion() {
		return version;
	}
	public void setVersion(long version) {
		this.version = version;
	}
	public String getTemplateImgUrl() {
		return templateImgUrl;
	}
	public void setTemplateImgUrl(String templateImgUrl) {
		this.templateImgUrl = templateImgUrl;
	}
	public int getValid() {
		return valid;
	}
	public void setValid(int valid) {
		this.valid = valid;
	}
	
	
	
}
