/*
 * Records a View into a video by capturing frames on the main thread and encoding them on a
 * background thread. The handler's 256 message snapshots recordView about every 50 ms into the
 * shared bitmaps list. It keeps each bitmap in memory while inMemoryCount is below the limit set
 * in initEncoder and writes it to a temp file otherwise. The executor thread started by
 * startRecord takes frames from the head of the list, times them relative to the first frame and
 * feeds RGB_565 copies to DuankuEncoder. The call order is onCreate, then setAnimationBaseActivity
 * and setRecordView, then initEncoder, then startRecord.
 */
package com.syvizo.album;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.syvizo.album.activity.AnimationBaseActivity;
import com.syvizo.album.recording.RecordBitmap;
import com.syvizo.album.recording.ScreenShotService;
import com.syvizo.album.util.Alog;
import com.syvizo.album.util.ImageUtils;
import com.ku6.duanku.encode.DuankuEncoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;

public class RecordService extends Service {

    private View recordView;
    private long firstTimestamp = 0;
    private MyHandler handler = new MyHandler();
    /**
     * Passed to DuankuEncoderInit; the capture cadence comes from the handler's 50 ms scheduling,
     * not from this value.
     */
    private int frameRate = 20;
    private int startOffset = 0;
    DuankuEncoder encoder;
    /**
     * A value of 0 means DuankuEncoderInit failed; stopRecord releases only a nonzero handle.
     */
    int encoderHandle;
    /**
     * Synchronized list created in onCreate. The handler appends at the tail and the encoding
     * thread consumes index 0, so frames are encoded in capture order.
     */
    List<RecordBitmap> bitmaps;
    /**
     * Set in onCreate so other components reach the running service through getInstance.
     */
    private static RecordService instance;
    AnimationBaseActivity animationActivity;
	String outputPath;
    /**
     * Number of frames that may be held as in-memory bitmaps; frames beyond it go to temp files.
     */
    private int maxBitmapCount;
    // Both are shared by the capture handler and the encoding thread.
    final AtomicInteger inMemoryCount = new AtomicInteger();
    volatile boolean recordStopped;

    public MyHandler getHandler() {
        return handler;
    }

	public void initEncoder(String musicPath,String videoPath,int width,int height){
        // A firstTimestamp of 0 makes the next encoded frame time zero in relativeTime.
        firstTimestamp = 0;
        recordStopped = false;
        // Frames left from a stopped recording belong to no video.
        bitmaps.clear();
        inMemoryCount.set(0);
		encoder = new DuankuEncoder();
		outputPath = videoPath;
		encoderHandle = encoder.DuankuEncoderInit(musicPath,videoPath,width,height,frameRate,ScreenShotService.videoBitRate,1,ScreenShotService.audioBitRate,startOffset,startOffset,1);
        Alog.error("init,mp3="+musicPath+",mp4"+videoPath+",viewWidth:"+width+",viewHeight:"+height);
		Alog.error("DuankuEncoderInit encoderHandle = "+encoderHandle);
		// A failed init is reported only with a toast; the method goes on to compute the frame
		// limit.
		if (encoderHandle == 0){
			Toast.makeText(animationActivity,"编码器初始化失败",Toast.LENGTH_LONG).show();
		}

        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        int largeMemory = am.getLargeMemoryClass();
        Runtime rt = Runtime.getRuntime();
        // The budget is 85% of the large heap class in bytes, minus what the heap has claimed,
        // plus its free part. Example: a 256 MB class gives 256 - 38 = 218 MB; with 50 MB total
        // and 10 MB free, usable space is 218 - 50 + 10 = 178 MB.
        long limited = (largeMemory - largeMemory * 15 / 100) * 1024 * 1024;
        long reserved = limited - rt.totalMemory();
        long jvmUsable = reserved + rt.freeMemory();

        int SIZE_PER_PIXEL = 4;
        // At 4 bytes per pixel, 178 MB over a 720x1280 frame (3,686,400 bytes) gives 50 bitmaps.
        maxBitmapCount = (int) (jvmUsable / (width * height * SIZE_PER_PIXEL));//能够保存的bitmap数量
        Alog.error("max bitmap list size = "+maxBitmapCount);

	}

    public void startRecord(){
        // Triggers the first capture at once; each capture then schedules the next one.
        handler.sendEmptyMessage(256);


        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Polls every 100 ms while the list is empty and the activity is still running.
                // Once the activity has finished and the list has drained, it releases the encoder
                // and calls completeRecord.
                while (!recordStopped) {
                    if (bitmaps.size() > 0) {

                        // After the activity finishes, remaining frames are still encoded, with
                        // the wait view shown while they drain.
                        if (animationActivity.isFinish){
                            animationActivity.showWaitView();
                        }
                        RecordBitmap timestampBitmap = bitmaps.get(0);
                        int timestamp = relativeTime(timestampBitmap.getTimestamp());
						Bitmap bitmap = timestampBitmap.getBitmap();
						// A null bitmap means the handler saved the frame to a temp file. Only
						// in-memory frames lower inMemoryCount, which lets the handler keep new
						// frames in memory again.
						if (bitmap == null){
							if (timestampBitmap.getFilePath() != null) {
								bitmap = BitmapFactory.decodeFile(timestampBitmap.getFilePath());
								Alog.info2("load bitmap from file:" + timestampBitmap.getFilePath());
							}
						}else{
							inMemoryCount.decrementAndGet();
							Alog.info2("inMemoryCount:" + inMemoryCount);
						}
						if (bitmap != null){
							Alog.info2("encode timestamp : " + timestamp+",size="+bitmaps.size()+","+bitmap.getWidth()+"X"+bitmap.getHeight());
							// The encoder gets an RGB_565 copy, which is recycled right after
							// encoding. The source bitmap, whether held in memory or decoded from
							// a file, is recycled too.
							Bitmap copy = bitmap.copy(Bitmap.Config.RGB_565,false);
							encoder.DuankuEncoderEncode(encoderHandle,copy,timestamp,0);
							if (copy != null && !copy.isRecycled()){
								copy.recycle();
							}
						}
						if (bitmap != null && ! bitmap.isRecycled()){
							bitmap.recycle();
						}
						// The head is removed only after encoding, so the size check above still
						// counts the frame being encoded.
						bitmaps.remove(0);
                    }else{
                        if(!animationActivity.isFinish){
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }else{
                            //执行结束,释放编码器
                            encoder.DuankuEncoderRelease(encoderHandle);
                            Alog.error("=======DuankuEncoderRelease=======");
                            animationActivity.completeRecord();
                            break;
                        }
                    }
                }
            }
        });
    }
    public void stopRecord(){
        // Removing pending 256 messages and setting the flag stop both capture and the encoding
        // loop. The encoder release and output deletion run one second later on the handler's
        // thread.
        handler.removeMessages(256);
        recordStopped = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (encoderHandle != 0) {
					encoder.DuankuEncoderRelease(encoderHandle);
				}
				if (!StringUtils.isBlank(outputPath)) {
					File f = new File(outputPath);
					if (f != null && f.exists()) {
						f.delete();
					}
				}
			}
		},1000);
	}

    /**
     * The first frame encoded after initEncoder sets the base and returns 0; later frames return
     * milliseconds since it. For example, captures at 1000, 1052 and 1101 give 0, 52 and 101.
     */
    final int relativeTime(long timestamp) {
        int cur;
        if (firstTimestamp == 0) {
            cur = 0;
            firstTimestamp = timestamp;
        } else {
            cur =(int) (timestamp - firstTimestamp);
        }
        return cur;
    }

    public void setRecordView(View recordView) {
        this.recordView = recordView;
    }

    /**
     * Built with the no-argument Handler constructor when the service object is created, so its
     * messages run on the thread that creates the service.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            long delay = 0;
            if (msg.what == 256) {
                Alog.debug("record handler msg record ,time:"+System.currentTimeMillis());
                // Once the activity reports isFinish, no further capture is scheduled, which ends
                // the chain.
                if (!animationActivity.isFinish){
                    Bitmap bitmap = null;
                    long captureTime = System.currentTimeMillis();
                    bitmap = ImageUtils.viewToBitmap(recordView);
                    // If the view yields no bitmap, no next message is sent and capture stops for
                    // this recording.
                    if (bitmap == null || bitmap.isRecycled()){
                        return;
                    }
                    if (inMemoryCount.get() < maxBitmapCount){
                        RecordBitmap timestampBitmap = new RecordBitmap(bitmap,captureTime);
                        long end = System.currentTimeMillis();
                        bitmaps.add(timestampBitmap);
                        inMemoryCount.incrementAndGet();
                        Alog.info2("inMemoryCount:"+inMemoryCount);
                        // Schedules the next capture so frames start 50 ms apart, counting capture
                        // time. A capture taking 12 ms waits 38 ms; one taking 70 ms waits 0.
                        delay = 50 - (end-captureTime);
                        Log.i("delay","====bitmap==== delay:"+delay);
                        if (delay < 0){
                            delay = 0;
                        }
                        if (!recordStopped) {
                            handler.sendEmptyMessageDelayed(256, delay);
                        }
                    }else{
                        // Over the limit, the frame is written to p<millis>.temp in the temp
                        // record directory, and the list entry holds only its path. This branch
                        // leaves inMemoryCount unchanged.
                        RecordBitmap timestampBitmap = new RecordBitmap(null,captureTime);
                        String absolutePath = AlbumInfo.ALBUM.getTempRecordFilePath() +"p"+ System.currentTimeMillis() + ".temp";
                        ImageUtils.saveBitmapToFile(bitmap,absolutePath);
                        timestampBitmap.setFilePath(absolutePath);
                        long end = System.currentTimeMillis();
                        bitmaps.add(timestampBitmap);
                        delay = 50 - (end-captureTime);
                        Log.i("delay","====file==== delay:"+delay );
                        if (delay < 0){
                            delay = 0;
                        }
                        handler.sendEmptyMessageDelayed(256, delay);
                    }

                }
            }
            super.handleMessage(msg);
        }
    }

    public void setAnimationBaseActivity(AnimationBaseActivity animationActivity) {
        this.animationActivity = animationActivity;
    }

    public static RecordService getInstance(){
        return instance;
    }

    private ExecutorService executor;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Synchronized because the main-thread handler and the executor thread both change the
        // list.
        bitmaps = Collections.synchronizedList(new ArrayList<RecordBitmap>());
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        int corePoolSize = Runtime.getRuntime().availableProcessors();
        TimeUnit unit =  TimeUnit.SECONDS; //时间单位
        // A single thread, so encoding jobs from successive startRecord calls run one after
        // another, never at the same time.
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
