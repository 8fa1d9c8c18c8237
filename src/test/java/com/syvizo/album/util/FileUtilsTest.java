package com.syvizo.album.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.syvizo.album.AlbumInfo;
import com.syvizo.album.db.entity.TemplateBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void downloadsUnzipWhereThePlayersReadAndMusicIsCopiedFromTheTemplate() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context ctx = RuntimeEnvironment.getApplication();
        File downloads = ESDUtils.getStorageDir(ctx, "template");
        File zip = new File(ctx.getCacheDir(), "t.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("007_spring/music.mp3"));
        out.write("tune".getBytes("UTF-8"));
        out.close();
        FileUtils.unZipFile(zip.getAbsolutePath(), downloads.getAbsolutePath());

        TemplateBean bean = new TemplateBean();
        bean.setTemplateId("007");
        bean.setName("spring");
        String templatePath = AlbumInfo.ALBUM.getTemplatePath(bean);
        assertTrue(new File(templatePath + "music.mp3").isFile());

        File temp = new File(ctx.getCacheDir(), "music.mp3");
        FileUtils.copyTo(temp.getAbsolutePath(), templatePath + "music.mp3");
        assertEquals("tune", org.apache.commons.io.FileUtils.readFileToString(temp, "UTF-8"));
    }
}
