/*
 * Holds one album, either a template example album or a user album, together with its video export
 * and share state. createTime is stamped when the object is constructed, so a new album has a time
 * without a setter call. albumId has only a setter, and isDeleted and isSynced have no accessors
 * at all. photoList holds the album's photos.
 */
package com.syvizo.album.db.entity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.litepal.crud.DataSupport;

/**
 * LitePal entity; each private field of a simple type is a column of the album table. Its photos
 * point at it through photobean.albumbean_id.
 */
public class AlbumBean extends DataSupport {
	private int id;
	private String albumId;   //模板样例相册ID
	private String albumName;  //相册名称
	private int type;   //0模板样例相册，1用户相册
	private String templateId;  //模板ID
	/**
	 * Set on each construction from the current clock; setCreateTime overrides it.
	 */
	private long createTime = System.currentTimeMillis();  //创建时间，毫秒
	private int isDeleted;   //逻辑删除，只在SQL中读写
	private int isSynced;    //是否已同步，只在SQL中读写
	private int videoState;  //0未生成视频，1已保存本地，4上传中，2已上传，3已有分享地址
	private String videoFile;  //本地视频文件路径
	private String videoYoukuId;  //优酷视频ID
	private String shareUrl;   //分享地址
	/**
	 * Starts as an empty list, so getPhotoList returns null only after setPhotoList(null).
	 */
	private List<PhotoBean> photoList = new ArrayList<PhotoBean>();

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
	public String getAlbumName() {
		return albumName;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTemplateId() {
		return templateId;
	}
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getVideoState() {
		return videoState;
	}
	public void setVideoState(int videoState) {
		this.videoState = videoState;
	}
	public String getVideoFile() {
		return videoFile;
	}
	public void setVideoFile(String videoFile) {
		this.videoFile = videoFile;
	}
	public String getVideoYoukuId() {
		return videoYoukuId;
	}
	public void setVideoYoukuId(String videoYoukuId) {
		this.videoYoukuId = videoYoukuId;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public List<PhotoBean> getPhotoList() {
		return photoList;
	}
	public void setPhotoList(List<PhotoBean> photoList) {
		this.photoList = photoList;
	}
	@Override
	public String toString() {
		// Reflection prints every field including the whole photo list, so an album with many
		// photos gives a long string.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}
}
