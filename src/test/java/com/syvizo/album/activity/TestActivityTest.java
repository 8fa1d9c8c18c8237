package com.syvizo.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.MP4Util;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	File sd = Environment.getExternalStorageDirectory();
	File pictures = new File(sd, "androidesk/wallpapers");

	void pictures(Color... colors) throws Exception {
		pictures.mkdirs();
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
	}

	/** Opens the screen and waits for its finished video (its movie box written); null if none comes. */
	File encode() throws Exception {
		File mp4 = new File(sd, "ku6.mp4");
		mp4.delete();
		Robolectric.buildActivity(TestActivity.class).setup();
		// jcodec reads it only when finished: the movie box goes in last, then the media box's size
		for (int i = 0; i < 300; i++) {
			Thread.sleep(100);
			if (mp4.exists() && new String(Files.readAllBytes(mp4.toPath()), "ISO-8859-1").contains("moov")) {
				Thread.sleep(100);
				return mp4;
			}
		}
		return null;
	}

	@Test
	public void encodesThePicturesItFindsWithTheMusic() throws Exception {
		pictures(Color.RED, Color.GREEN, Color.BLUE);
		MP4Demuxer mp4 = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(encode()));
		// one frame per picture, 50 ms apart, and the music under them (whole MP3 frames)
		DemuxerTrackMeta video = mp4.getVideoTracks().get(0).getMeta();
		assertEquals(3, video.getTotalFrames());
		assertEquals(0.15, video.getTotalDuration(), 0.001);
		double sound = mp4.getAudioTracks().get(0).getMeta().getTotalDuration();
		assertTrue(sound >= 0.15 && sound < 0.25);
	}

	/** Real decoding, which gives no picture for a folder or a text file. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void passesOverWhatIsNoPictureAndFinishesTheVideoWithoutTheFolder() throws Exception {
		pictures();
		pictures.delete();
		assertEquals(0, MP4Util.parseMovie(encode()).getVideoTrack().getFrameCount());

		pictures(Color.RED, Color.GREEN);
		new File(pictures, "folder").mkdir();
		FileOutputStream text = new FileOutputStream(new File(pictures, "notes.txt"));
		text.write("no picture".getBytes());
		text.close();
		assertEquals(2, MP4Util.parseMovie(encode()).getVideoTrack().getFrameCount());
	}
}
