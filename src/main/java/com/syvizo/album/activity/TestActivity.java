/*
 * Runs an encoding trial on a background thread: it opens a DuankuEncoder session with a fixed
 * music file and output video on external storage, then feeds it each decodable image from a
 * wallpaper folder at a quarter of its width and height. computeFrameTime gives each frame a
 * timestamp at least minFrameInterval apart, and the encoder is released after the loop.
 */
package com.syvizo.album.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.syvizo.album.R;
import com.syvizo.album.recording.ScreenShotService;
import com.syvizo.album.util.Alog;
import com.ku6.duanku.encode.DuankuEncoder;

import java.io.File;

public class TestActivity extends Activity
{
	
	public static final long screenshotDelayTime = 10;
	
	private static String logTag = "ScreenShotLog";
	
	/**
	 * Output frame size passed to DuankuEncoderInit.
	 */
	public static int viewWidth = 384;
	
	public static int viewHeight = 320;
	
	public static final int videoBitRate = 800000;
	
	static int startOffset = 0;
	
	int frameRate = 20;
	
	long startTime = 0;
	
	long currentTime = 0;
	
	int timeOffset = 0;
	
	int lastFrameTime = 0;
	
	/**
	 * Least gap, in milliseconds, that computeFrameTime keeps between timestamps.
	 */
	int minFrameInterval = 50;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_test);
		
		final File musicFile =
				new File(Environment.getExternalStorageDirectory(),
						"music.mp3");
		
		final File videoFile =
				new File(Environment.getExternalStorageDirectory(),
						"ku6.mp4");
		
		final File fileDir =
				new File(Environment.getExternalStorageDirectory(),
						"androidesk/wallpapers");
		
		// Set once here and never updated, so elapsed time stays 0 and every timestamp comes from
		// the minimum-gap push.
		currentTime = System.currentTimeMillis();
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				DuankuEncoder encode = new DuankuEncoder();
				
				int encoderHandle =
						encode.DuankuEncoderInit(musicFile.getAbsolutePath(), videoFile.getAbsolutePath(),
								viewWidth, viewHeight, frameRate, videoBitRate, 1,
								ScreenShotService.audioBitRate,
								startOffset, startOffset, 1);
				
				Alog.error("DuankuEncoderInit encoderHandle = " + encoderHandle);
				
				File[] list = fileDir.listFiles();
				
				// A missing or unreadable folder lists nothing, and the encoder is still released.
				if (list == null)
				{
					list = new File[0];
				}
				
				// A frame cap. It grows by 50 per image and the loop stops after
				// the image that sees 2050, so at most 41 images are encoded.
				int frameCap = 50;
				
				for (File file : list)
				{
					
					Alog.error("recording file:" + file.getAbsolutePath());
					
					BitmapFactory.Options options = new BitmapFactory.Options();
					
					// Decodes at a quarter of each dimension to keep the bitmaps small.
					options.inSampleSize = 4;
					
					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
					
					// A subfolder or a file that is no image decodes to null and is passed over.
					if (bitmap == null)
					{
						continue;
					}
					
					// Passes an RGB_565 copy of the decoded image together with the next
					// timestamp.
					int result = encode.DuankuEncoderEncode(encoderHandle, bitmap.copy(Bitmap.Config.RGB_565, false), computeFrameTime(), 0);
					
					Alog.error("DuankuEncoderEncode:" + result);
					
					// The decoded original is released once it has been encoded.
					bitmap.recycle();
					
					if (frameCap > 2000)
					{
						break;
					}
					frameCap += 50;
				}
				
				// Reached after the loop even when the folder listed nothing.
				encode.DuankuEncoderRelease(encoderHandle);
				
				Alog.error("encode.DuankuEncoderRelease(encoderHandle);");
			}
		}).start();
		
	}
	
	final int computeFrameTime()
	{
		// The first call pins the start to currentTime.
		if (0 == startTime)
		{
			startTime = currentTime;
		}
		
		int updatetime = (int) (currentTime - startTime - timeOffset);
		
		// Pushes the timestamp forward to keep the gap. With currentTime fixed: first call gives
		// 0, push 50, returns 50, offset -50; second gives 0+50=50, push 50, returns 100; so
		// frames land at 50, 100, 150 ms.
		if (0 != startTime && updatetime - lastFrameTime < minFrameInterval)
		{
			int push = minFrameInterval - (updatetime - lastFrameTime);
			
			updatetime += push;
			
			// Lowering the offset by the same push keeps later raw times at or above the pushed
			// value.
			timeOffset -= push;
		}
		
		lastFrameTime = updatetime;
		
		Alog.error("updatetime:" + updatetime);
		
		return updatetime;
	}
}
