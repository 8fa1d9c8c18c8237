package com.syvizo.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	@Test
	public void encodesThePicturesItFindsWithTheMusic() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		File pictures = new File(sd, "androidesk/wallpapers");
		pictures.mkdirs();
		Color[] colors = {Color.RED, Color.GREEN, Color.BLUE};
		for (int i = 0; i < colors.length; i++) {
			BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = image.getGraphics();
			g.setColor(colors[i]);
			g.fillRect(0, 0, 640, 480);
			ImageIO.write(image, "png", new File(pictures, i + ".png"));
		}
		// 40 silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz)
		FileOutputStream music = new FileOutputStream(new File(sd, "music.mp3"));
		for (int i = 0; i < 40; i++) {
			byte[] frame = new byte[417];
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xFB;
			frame[2] = (byte) 0x90;
			music.write(frame);
		}
		music.close();

		Robolectric.buildActivity(TestActivity.class).setup();
		MP4Demuxer mp4 = null;
		for (int i = 0; mp4 == null && i < 300; i++) {
			try {
				mp4 = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(new File(sd, "ku6.mp4")));
			} catch (Exception notYetWritten) {
				Thread.sleep(100);
			}
		}
		// one frame per picture, 50 ms apart, and the music under them (whole MP3 frames)
		DemuxerTrackMeta video = mp4.getVideoTracks().get(0).getMeta();
		assertEquals(3, video.getTotalFrames());
		assertEquals(0.15, video.getTotalDuration(), 0.001);
		double sound = mp4.getAudioTracks().get(0).getMeta().getTotalDuration();
		assertTrue(sound >= 0.15 && sound < 0.25);
	}
}
