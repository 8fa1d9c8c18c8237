/*
 * Tells subscribers that the album with albumId changed. refreshList can optionally name which
 * lists should refresh, and reloaddata asks for a full reload.
 */
package com.syvizo.album.eventbus.event;

import com.syvizo.album.db.entity.AlbumBean;

/**
 * 数据更新事件。
 * <p>
 * Example:<br>
 * <code>BusProvider.get().post(new DataChangeEvent(albumId))</code>
 * </p>
 * <p> 上面的code post了一个“albumId为albumId”数据项发生变化的事件，订阅了此事件的onEvent()订阅函数都会收到,订阅函数如下：
 * 
 * <code>
 * public void onEvent(final DataChangeEvent event) {
 *   ...
 * }
 * </code>
 * </p>
 */
public class DataChangeEvent {
	/**
	 * 标记关联的数据id
	 */
	public final int albumId;

	/**
	 * 本地相册列表的ListId
	 */
	public static final int LISTID_MINE_LOCAL_ALBUMS = 100000;

	/**
	 * 关注的相册列表的ListId
	 */
	public static final int LISTID_ATT_ALBUMS_VIEWER = 1000001;
	public static final int LISTID_ATT_ALBUMS_FRIEND = 1000002;
	public static final int LISTID_ATT_ALBUMS_KIN = 1000003;

	/**
	 * 标记相关的数据列表ID
	 */
	public int[] listId;

	public boolean reloaddata = false;

	public DataChangeEvent(final int id) {
		albumId = id;
		listId = null;
	}

	public DataChangeEvent(final int id, boolean reloaddata) {
		albumId = id;
		listId = null;
		this.reloaddata = reloaddata;
	}

	/**
	 * 设置关联的数据列表ListId
	 */
	public DataChangeEvent refreshList(int... listId) {
		this.listId = listId;
		return this;
	}

	/**
	 * 根据AlbumBean信息得到ListId
	 */
	public static final int getListId(AlbumBean albumInfo) {
		// Only type 1 albums map to a list, the local albums list. Any other type yields 0, which
		// matches none of the list constants.
		int listId = 0;
		if (albumInfo.getType() == 1) {
			listId = LISTID_MINE_LOCAL_ALBUMS;
		}

		return listId;
	}
}
