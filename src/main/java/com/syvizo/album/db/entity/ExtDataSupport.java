/*
 * Static helpers that read and change the photobean and albumbean tables. Most of them run SQL
 * directly on the database handle from AlbumApplication, and a few go through LitePal's
 * DataSupport instead. Some photo updates take their values from the bean the caller passes in,
 * while others are given the value and copy it onto the bean too. Album name and template changes
 * also reset issynced to 0. getValidAlbum reads the album row first and then its non-deleted
 * photos in position order.
 */
package com.syvizo.album.db.entity;

import android.database.Cursor;

import com.android.volley.VolleyLog;
import com.syvizo.album.AlbumApplication;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.apache.commons.lang.StringUtils;

/**
 * <p>Title: ExtDataSupport 数据库操作支持</p>
 */
public class ExtDataSupport {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private ExtDataSupport() {
	}

	/**
	 * 删除相片,litepal方式
	 * @param bean
	 */
	public static void deletePhotoBean(PhotoBean bean){
		// Deletes the row by the bean's primary key through LitePal; the bean object in memory is
		// left unchanged.
		DataSupport.delete(PhotoBean.class,bean.getId());
	}
	
	/**
	 * 删除相片
	 * @param id
	 */
	public static void deletePhotoById(int id){
		// Removes only the photobean row; the int id is turned into a string for the bound where
		// argument.
		AlbumApplication.getInstance().getSQLite().delete("photobean", "id=?", new String[]{id+""});
	}
	
	/**
	 * 更新相片的位置
	 * @param bean
	 * @param pos
	 */
	public static void updatePhotoPosition(PhotoBean bean,int pos){
		// The bean is updated before the row, so callers holding this bean see the new position
		// without reloading it.
		bean.setPosition(pos);
		AlbumApplication.getInstance().getSQLite().execSQL("update photobean set position=? where id="+bean.getId(),new Object[]{pos});
	}
	
	/**
	 * 更新相片的平移属性
	 * @param bean
	 */
	public static void updatePhotoTranslate(PhotoBean bean){
		// Writes whatever translation the bean already holds, so the caller must set
		// totalTranslateX and totalTranslateY on the bean before calling.
		AlbumApplication.getInstance().getSQLite().execSQL("update photobean set totalTranslateX=?,totalTranslateY=?  where id="+bean.getId(),new Object[]{bean.getTotalTranslateX(),bean.getTotalTranslateY()});
	}

	/**
	 * 更新相片的缩放比例
	 * @param bean
	 */
	public static void updatePhotoZoom(PhotoBean bean){
		// As with translation, the ratio is read from the bean, so set it there first.
		AlbumApplication.getInstance().getSQLite().execSQL("update photobean set totalRatio=? where id="+bean.getId(),new Object[]{bean.getTotalRatio()});
	}

	/**
	 * 更新相片的描述
	 * @param bean
	 */
	public static void updatePhotoDescription(PhotoBean bean,String description){
		bean.setDescription(description);
		AlbumApplication.getInstance().getSQLite().execSQL("update photobean set description=? where id="+bean.getId(),new Object[]{description});
	}

	
	
	/**
	 * 更新相片
	 * @param photoId
	 */
	public static void updatePhotoImg(int photoId,String previewFileId){
		// Changes only previewfileid of the photo; unlike the album updates below, issynced is not
		// touched.
		AlbumApplication.getInstance().getSQLite().execSQL("update photobean set previewfileid=?  where id="+photoId,new Object[]{previewFileId});
	}
	
	/**
	 * 更新影集模板
	 * @param id
	 * @param templateId
	 */
	public static void updateAlbumTemplate(int id,String templateId){
		// Setting issynced=0 marks the album for syncing again, the same as a name change.
		AlbumApplication.getInstance().getSQLite().execSQL("update albumbean set templateid=?,issynced=0  where id="+id,new Object[]{templateId});		
	}
	
	/**
	 * 更新影集名称，同时将影集状态设为未同步，需要重新同步该影集
	 * @param id
	 * @param albumName
	 */
	public static void updateAlbumName(int id,String albumName){
		AlbumApplication.getInstance().getSQLite().execSQL("update albumbean set albumname=?,issynced=0 where id="+id,new Object[]{albumName});		
	}

	/**
	 * 删除相册同时要删除相片
	 * @param id
	 */
	public static void deleteAlbumById(int id){
		// Photos are removed by their albumbean_id column, so every photo of the album goes,
		// whatever its isdeleted flag.
		AlbumApplication.getInstance().getSQLite().execSQL("delete from albumbean where id="+id);
		AlbumApplication.getInstance().getSQLite().execSQL("delete from photobean where albumbean_id="+id);		
	}

	/**
	 * 逻辑删除影集
	 * @param id
	 */
	public static void logicDeleteAlbumById(int id){
		// Only the album row is flagged; its photos stay, but getValidAlbum returns null for this
		// id afterwards because it filters on isdeleted=0.
		AlbumApplication.getInstance().getSQLite().execSQL("update albumbean set isdeleted=1 where id="+id);
	}
	
	
	/**
	 * 查询有效的相册所有信息
	 * @param id
	 * @return
	 */
	public static AlbumBean getValidAlbum(int id) {
		// The album row and its photos are both filtered by isdeleted=0. Returns null when no
		// valid album row has this id.
		VolleyLog.d("查询有效的相册所有信息:"+id);
		AlbumBean albumBean = null;

		// 取相册
		Cursor cursor = AlbumApplication.getInstance().getSQLite().query("albumbean", new String[] { "id", "albumname", "type", "templateid", "createtime" },
				"id=" + id + " and isdeleted=0", null, null, null, null);
		// Only the first matching row is read; the getInt(0)..getLong(4) indexes follow the order
		// of the column array above.
		if (cursor.moveToFirst()) {
			albumBean = new AlbumBean();
			albumBean.setId(cursor.getInt(0));
			albumBean.setAlbumName(cursor.getString(1));
			albumBean.setType(cursor.getInt(2));
			albumBean.setTemplateId(cursor.getString(3));
			albumBean.setCreateTime(cursor.getLong(4));
		}
		if (cursor != null) {
			// Errors on close are swallowed so they can't stop the photo query.
			try {
				cursor.close();				
			} catch (Exception e) {
			}
		}

		if (albumBean == null) {
			VolleyLog.wtf("查询有效的相册所有信息，相册未找到！！！");
			return null;
		}

		// 取相片
		List<PhotoBean> list=new ArrayList<PhotoBean>();		
		// The album id is bound as an argument and rows are sorted by position ascending, so the
		// list comes back in display order; the getter indexes below must match this column array.
		Cursor photoCursor=AlbumApplication.getInstance().getSQLite().query("photobean", new String[]{"id","albumbean_id","position","previewfileid","description","photo_id","data","datetaken","photoid","totalRatio","totalTranslateX","totalTranslateY"},"albumbean_id=? and isdeleted=0",new String[]{id+""},null,null,"position");
		if(photoCursor!=null){
			while(photoCursor.moveToNext()){
				PhotoBean photoBean=new PhotoBean();
				photoBean.setId(photoCursor.getInt(0));
				photoBean.setAlbumbean_id(photoCursor.getInt(1));
				photoBean.setPosition(photoCursor.getInt(2));
				photoBean.setPreviewFileid(photoCursor.getString(3));
				photoBean.setDescription(photoCursor.getString(4));
				photoBean.setPhoto_id(photoCursor.getLong(5));
				photoBean.setData(photoCursor.getString(6));
				photoBean.setDatetaken(photoCursor.getLong(7));
				photoBean.setPhotoid(photoCursor.getInt(8));
				photoBean.setTotalRatio(photoCursor.getFloat(9));
				photoBean.setTotalTranslateX(photoCursor.getFloat(10));
				photoBean.setTotalTranslateY(photoCursor.getFloat(11));				
				list.add(photoBean);
			}
		}
		if(photoCursor!=null){
			try {
				photoCursor.close();				
			} catch (Exception e) {
			}
		}
		
		// An album with no valid photos is still returned, with an empty list.
		VolleyLog.d("查询有效的相册所有信息，相片数:"+list.size());
		albumBean.setPhotoList(list);
		
		return albumBean;
	}
	
	/**
	 * Returns non-deleted photos with a non-empty photo_id whose id is in the given array; blank
	 * entries are skipped.
	 */
	public  static List<PhotoBean> getPhotosByIds(String photoIds[]){
		StringBuilder photoIdStr=new StringBuilder("");
		for(String photoId:photoIds){
			if(StringUtils.isNotBlank(photoId)){
				photoIdStr.append(photoId).append(",");
			}
		}
		// Drops the trailing comma, e.g. {"3", " ", "7"} builds "3,7," and becomes "3,7".
		String cond=StringUtils.substringBeforeLast(photoIdStr.toString(), ",");
		return DataSupport.where("isDeleted=0 and photo_id!='' and id in("+cond+")").find(PhotoBean.class);
	}
}
