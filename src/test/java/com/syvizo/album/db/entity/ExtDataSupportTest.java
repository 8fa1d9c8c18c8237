/*
 * Robolectric tests of the LitePal storage that the app's screens read. Albums are saved with
 * their photos, then read back through ExtDataSupport to check photo order, edits, deletion and
 * cascading photo removal. The same queries the template list and album list use are run to check
 * filtering and ordering. The last test checks that an update of a loaded album writes the changed
 * fields and keeps the others as stored.
 */
package com.syvizo.album.db.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Albums stored through LitePal the way LogoActivity and DownloadService do, read back by the app's own queries. */
@RunWith(RobolectricTestRunner.class)
public class ExtDataSupportTest {

	/** As LogoActivity.initTemplateData and DownloadService save a template's example album. */
	private static AlbumBean saveAlbum(int type, String templateId, int... positions) {
		// The album id equals the template id; each photo has data "/album/<pos>_p.jpg" and
		// description "<pos>.jpg", and is saved before the album that holds it.
		AlbumBean album = new AlbumBean();
		album.setType(type);
		album.setTemplateId(templateId);
		album.setAlbumId(templateId);
		album.setPhotoList(new ArrayList<PhotoBean>());
		for (int pos : positions) {
			PhotoBean photo = new PhotoBean();
			photo.setData("/album/" + pos + "_p.jpg");
			photo.setPosition(pos);
			photo.setDescription(pos + ".jpg");
			photo.save();
			album.getPhotoList().add(photo);
		}
		album.save();
		return album;
	}

	private static String descriptions(AlbumBean album) {
		StringBuilder s = new StringBuilder();
		for (PhotoBean p : album.getPhotoList()) {
			s.append(p.getDescription()).append(' ');
		}
		// trim drops the trailing space; an album with no photos gives "".
		return s.toString().trim();
	}

	@Test
	public void savedAlbumIsReadBackWithItsPhotosInPositionOrderAndEditsShowInLaterReads() {
		// A second album whose one photo must survive deleting the other album.
		saveAlbum(0, "001", 1);
		long before = System.currentTimeMillis();
		// Photos are saved at positions 3, 1 and 2 and must come back sorted as 1, 2, 3.
		AlbumBean saved = saveAlbum(0, "002", 3, 1, 2);

		AlbumBean album = ExtDataSupport.getValidAlbum(saved.getId());
		assertEquals("002", album.getTemplateId());
		assertTrue(album.getCreateTime() >= before);
		assertEquals("1.jpg 2.jpg 3.jpg", descriptions(album));
		assertEquals("/album/1_p.jpg", album.getPhotoList().get(0).getData());

		List<PhotoBean> photos = album.getPhotoList();
		// Photo 1 moves to position 9 and goes last, photo 2 becomes "beach", and photo 3 is
		// deleted, which leaves "beach 1.jpg".
		ExtDataSupport.updatePhotoPosition(photos.get(0), 9);
		ExtDataSupport.updatePhotoDescription(photos.get(1), "beach");
		ExtDataSupport.deletePhotoBean(photos.get(2));
		assertEquals("beach 1.jpg", descriptions(ExtDataSupport.getValidAlbum(saved.getId())));

		ExtDataSupport.deleteAlbumById(saved.getId());
		assertNull(ExtDataSupport.getValidAlbum(saved.getId()));
		// Only the first album's photo remains, so deleting the album removed its photos too.
		assertEquals(1, DataSupport.findAll(PhotoBean.class).size());
	}

	@Test
	public void listsComeInTheirOrderAndUpdateKeepsFieldsLeftAtDefault() {
		// Template ids come from pos / 10: 30, 10 and 20 give 003, 001 and 002, and 002 is marked
		// invalid.
		for (int pos : new int[] { 30, 10, 20 }) {
			TemplateBean template = new TemplateBean();
			template.setTemplateId("00" + pos / 10);
			template.setPos(pos);
			template.setValid(pos == 20 ? 0 : 1);
			template.save();
		}
		// TemplateActivity's template list
		List<TemplateBean> templates = DataSupport.where("id > -1 and valid=1").order("pos").find(TemplateBean.class);
		// Ordered by pos, so 001 (pos 10) comes before 003 (pos 30), and the invalid 002 is left
		// out.
		assertEquals("001", templates.get(0).getTemplateId());
		assertEquals("003", templates.get(1).getTemplateId());
		assertEquals(2, templates.size());

		AlbumBean old = saveAlbum(1, "001");
		// A very old createTime and a Youku id, saved again, which the later update must keep.
		old.setCreateTime(1000);
		old.setVideoYoukuId("v1");
		old.save();
		AlbumBean recent = saveAlbum(1, "002");
		saveAlbum(0, "003");

		// AnimationBaseActivity stores a recorded video on the album that getValidAlbum loaded
		AlbumBean played = ExtDataSupport.getValidAlbum(old.getId());
		played.setVideoState(1);
		played.setVideoFile("/video/a.mp4");
		// Only the video state and file are changed before updating by the album's id.
		played.update(played.getId());

		// MyAlbumsActivity's list
		List<AlbumBean> albums = DataSupport.where("type=? and isdeleted = 0", "1").order("createTime desc")
				.find(AlbumBean.class, false);
		assertEquals(2, albums.size());
		// The recent album comes first and the old one (createTime 1000) second; the type-0 album
		// is left out.
		assertEquals(recent.getId(), albums.get(0).getId());
		AlbumBean updated = albums.get(1);
		assertEquals(1, updated.getVideoState());
		assertEquals("/video/a.mp4", updated.getVideoFile());
		assertEquals("v1", updated.getVideoYoukuId());
		// Fields the update did not change still hold their stored values.
		assertEquals(1000, updated.getCreateTime());
	}
}
