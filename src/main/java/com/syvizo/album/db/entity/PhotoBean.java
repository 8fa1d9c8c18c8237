/*
 * Holds one photo, either a device picture with its media id, path and date taken, or a slot in an
 * album. An album slot also has a position, a description and a placement. totalRatio, the two
 * total translations and the two moved distances keep how the photo is zoomed and shifted.
 * photo_id and photoid are separate fields, and only photo_id has a getter. isSelected carries
 * picker state only.
 */
package com.syvizo.album.db.entity;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.litepal.crud.DataSupport;

/**
 * LitePal entity; each private field of a simple type is a column of the photo table.
 */
public class PhotoBean extends DataSupport {
	private int id;
	/**
	 * Only a setter exists, so the owning album id can be written but not read through this class.
	 */
	private int albumbean_id;  //所属相册ID，保存相册时写入
	private int position;   //在相册中的顺序
	private String previewFileid;  //预览图ID
	private String description;   //描述
	/**
	 * Holds the MediaStore id; PhotoBrowseFragment fills it in for picker photos.
	 */
	private long photo_id;   //系统图库中的图片ID
	private int photoid;
	private String data;   //图片文件绝对路径
	private long datetaken;   //拍摄时间，毫秒
	/**
	 * A float field left unset reads 0, so a new bean has ratio 0 until a value is stored.
	 */
	private float totalRatio;   //缩放比例
	private float totalTranslateX;
	private float totalTranslateY;
	private float movedDistanceX;
	private float movedDistanceY;
	private int isDeleted;   //逻辑删除，只在SQL中读写
	/**
	 * Public, so it is not stored: only the selection state of the photo picker.
	 */
	public boolean isSelected;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setAlbumbean_id(int albumbean_id) {
		this.albumbean_id = albumbean_id;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setPreviewFileid(String previewFileid) {
		this.previewFileid = previewFileid;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public long getPhoto_id() {
		return photo_id;
	}
	public void setPhoto_id(long photo_id) {
		this.photo_id = photo_id;
	}
	public void setPhotoid(int photoid) {
		this.photoid = photoid;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public long getDatetaken() {
		return datetaken;
	}
	public void setDatetaken(long datetaken) {
		this.datetaken = datetaken;
	}
	public float getTotalRatio() {
		return totalRatio;
	}
	public void setTotalRatio(float totalRatio) {
		this.totalRatio = totalRatio;
	}
	public float getTotalTranslateX() {
		return totalTranslateX;
	}
	public void setTotalTranslateX(float totalTranslateX) {
		this.totalTranslateX = totalTranslateX;
	}
	public float getTotalTranslateY() {
		return totalTranslateY;
	}
	public void setTotalTranslateY(float totalTranslateY) {
		this.totalTranslateY = totalTranslateY;
	}
	public float getMovedDistanceX() {
		return movedDistanceX;
	}
	public void setMovedDistanceX(float movedDistanceX) {
		this.movedDistanceX = movedDistanceX;
	}
	public float getMovedDistanceY() {
		return movedDistanceY;
	}
	public void setMovedDistanceY(float movedDistanceY) {
		this.movedDistanceY = movedDistanceY;
	}
	@Override
	public String toString() {
		// Reflection lists every field, including the public isSelected.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}
}
