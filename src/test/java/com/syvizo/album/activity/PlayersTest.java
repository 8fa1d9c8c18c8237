/*
 * Parameterized Robolectric tests, one run per downloadable template player. Each run builds a
 * template folder from the stubs directory, registers a 60-second duration for its music with
 * ShadowMediaPlayer, and saves a four-photo album. The test then drives the player through its
 * steps: the guide pause, a pause on a tap, editing a description, deleting a photo, and reaching
 * the end page. The main looper advances in 50 ms ticks inside play, which records every photo the
 * player shows. The seen set is shared across the play calls within one test, and the final count
 * covers every photo shown.
 */
package com.syvizo.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvizo.album.AlbumInfo;
import com.syvizo.album.R;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.db.entity.ExtDataSupport;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.db.entity.TemplateBean;
import com.syvizo.album.util.IntentUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** The players of the four downloadable templates, each on an album laid out from the backend stand-in's folder. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlayersTest {

    /**
     * The name pattern labels each run with its template id.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> players() {
        // Rows of template id, folder name and the player class that createAlbumIntent must
        // choose.
        return Arrays.asList(new Object[][] {
                {"003", "My style", AnimationFilmActivity.class},
                {"004", "一起去旅行", AnimationTrainActivity.class},
                {"005", "夜的狂想曲", AnimationBroomActivity.class},
                {"006", "趣味涂鸦", AnimationDiaryActivity.class}});
    }

    final String id;
    final String name;
    final Class<? extends AnimationBaseActivity> player;
    /**
     * Ids of a.photo recorded after every tick of play, across all play calls in a test.
     */
    final Set<Integer> seen = new HashSet<Integer>();

    public PlayersTest(String id, String name, Class<? extends AnimationBaseActivity> player) {
        this.id = id;
        this.name = name;
        this.player = player;
    }

    /** A user album of four photos: the template folder's three album/<n>_<desc>.jpg and its first.jpg. */
    AlbumBean album() throws Exception {
        TemplateBean template = new TemplateBean();
        template.setTemplateId(id);
        template.setName(name);
        // Saved before its folder path is asked for.
        template.save();
        File folder = new File(AlbumInfo.ALBUM.getTemplatePath(template));
        // The source folder is id_name, e.g. "003_My style".
        FileUtils.copyDirectory(new File("stubs/backend/templates/" + id + "_" + name), folder);
        // MediaInfo(60000, 0) gives the music a 60-second duration and no preparation delay, so
        // the player can prepare it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(folder + "/music.mp3"), new MediaInfo(60000, 0));
        AlbumBean album = new AlbumBean();
        album.setType(1);
        album.setTemplateId(id);
        album.setAlbumName("trip");
        album.setPhotoList(new ArrayList<PhotoBean>());
        String[] files = new File(folder, "album").list();
        // Sorted so the photo positions do not depend on the order the file system lists names in.
        Arrays.sort(files);
        files = Arrays.copyOf(files, files.length + 1);
        // Adds one extra entry that resolves from album/ back to the folder's first.jpg; with the
        // three album files it takes position 3.
        files[files.length - 1] = "../first.jpg";
        for (int i = 0; i < files.length; i++) {
            PhotoBean photo = new PhotoBean();
            photo.setData(new File(folder, "album/" + files[i]).getAbsolutePath());
            // The file name, e.g. "../first.jpg" for the last photo, is the starting description.
            photo.setDescription(files[i]);
            photo.setPosition(i);
            photo.save();
            album.getPhotoList().add(photo);
        }
        album.save();
        return album;
    }

    /** Plays up to a minute until the condition holds, noting each photo the player takes up. */
    void play(AnimationBaseActivity a, BooleanSupplier until) {
        // The condition is tested before each tick, so if it already holds, no time passes and
        // nothing is recorded; 60000 ms is 1200 ticks.
        for (int ms = 0; !until.getAsBoolean(); ms += 50) {
            assertTrue("still playing", ms < 60000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            seen.add(a.photo.getId());
        }
    }

    static boolean shows(View view, String text) {
        // A hidden view hides its whole subtree, and text must match exactly.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void playsPausesEditsAndDeletesToTheEndPage() throws Exception {
        AlbumBean album = album();
        final List<PhotoBean> photos = album.getPhotoList();
        Intent intent = IntentUtils.createAlbumIntent(RuntimeEnvironment.getApplication(), album);
        // The intent must target this run's player class.
        assertEquals(player.getName(), intent.getComponent().getClassName());
        final AnimationBaseActivity a = Robolectric.buildActivity(player, intent).setup().get();
        assertEquals("trip", a.firstText.getText().toString());
        assertNotNull(a.firstImage.getDrawable());

        // The first step ends with the one-time pause guide; tapping it and the resume button plays on.
        play(a, () -> a.guideLayout.getVisibility() == View.VISIBLE);
        // The guide appears with playback already paused; tapping the guide and then the resume
        // button continues play.
        assertTrue(a.paused);
        a.guideLayout.performClick();
        a.playAnimationButton.performClick();
        assertFalse(a.paused);

        // A tap on the show pauses it on the second photo, and it holds there.
        play(a, () -> a.photo.getId() == photos.get(1).getId());
        a.rootView.performClick();
        assertTrue(a.paused);
        assertEquals(View.VISIBLE, a.bottomMenu.getVisibility());
        // Progress and the current photo must not change after 20 seconds of looper time while
        // paused.
        int progress = a.progressBar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(photos.get(1).getId(), a.photo.getId());
        assertEquals(progress, a.progressBar.getProgress());

        a.findViewById(R.id.rlyt_edit_desc).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_description)).setText("sea");
        dialog.findViewById(R.id.okBtn).performClick();
        assertEquals("sea", ExtDataSupport.getValidAlbum(album.getId()).getPhotoList().get(1).getDescription());
        a.playAnimationButton.performClick();
        // Resumes play until some visible TextView shows the new description, then taps to pause
        // again.
        play(a, () -> shows(a.getWindow().getDecorView(), "sea"));
        a.rootView.performClick();

        a.findViewById(R.id.rlyt_delete_photo).performClick();
        // Runs the looper so the delete confirmation dialog is showing before its right button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        List<PhotoBean> left = ExtDataSupport.getValidAlbum(album.getId()).getPhotoList();
        assertEquals(3, left.size());
        // The second photo is gone from storage; the other three keep their ids.
        for (PhotoBean photo : left) assertTrue(photo.getId() != photos.get(1).getId());

        a.playAnimationButton.performClick();
        play(a, () -> a.endPageLayout.getVisibility() == View.VISIBLE);
        // All four photos were shown, the deleted one before its deletion.
        assertEquals(4, seen.size());
    }
}
