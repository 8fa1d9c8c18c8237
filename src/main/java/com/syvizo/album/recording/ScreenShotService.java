/*
 * Captures frames of a recording view through a Handler. Each MSG_WHAT message takes the view's
 * drawing cache and hands it to a single-thread executor. There a DealBitmapThread copies the
 * bitmap, stamps it in milliseconds since the first frame and appends a MyBitmap to the list. Once
 * bitmapCount reaches MAX_LIST_NUM, capturing is switched off and queued capture messages are
 * removed. setRecordingView must be called before startScreenShot, because capture and the failure
 * toast use that view and its Activity.
 */
package com.syvizo.album.recording;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScreenShotService extends Service{

    public static int viewWidth = 480;
    public static int viewHeight = 270;
    /**
     * The frame limit is checked after each processed frame. At 0, the first processed frame
     * already ends capture.
     */
    public static int MAX_LIST_NUM = 0;
    /**
     * MSG_WHAT triggers one capture. MSG_WHAT_FAIL shows the failure toast and calls
     * stopScreenShot.
     */
    public final static int MSG_WHAT = 0x100;
    public final static int MSG_WHAT_FAIL = 0x101;
    public static final int videoBitRate = 800000;
    public static final int audioBitRate = 32000;


    private long startTime = 0;


    private final IBinder binder = new ScreenShotLocalBinder();

    private static String logTag = "ScreenShotLog";

    private Activity activity;
    private static int sequence = 0;
    private ScreenShotServiceHandler handler = new ScreenShotServiceHandler();
    // One thread, so frames are stamped and listed in capture order.
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Frames are appended only from the executor thread, in capture order.
     */
    private ArrayList<MyBitmap> bitmaps = new ArrayList<MyBitmap>();



    public void setRecordingView(View recordingView) {
        this.recordingView = recordingView;
        // The view's context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        this.activity = (Activity) recordingView.getContext();
    }

    private View recordingView;

    //用来计算生成的图片的个数
    private int bitmapCount = 0;

    //录制最大被允许的时长
    private int maxDurationMs = 20000;

    //两帧之间的最小时间间隔
    private int minFrameGap;
    public void startScreenShot(){
        // A single message captures one frame. Only the OutOfMemoryError path below queues
        // another.
        handler.sendEmptyMessage(MSG_WHAT);
    }

    public static final long screenshotDelayTime = 10L;
    private int framesSkipped = 0;
    /**
     * The current mode goes into the fade state of the next stored frame. After mode 1 or 2 it
     * resets to 0, so later frames carry 0.
     */
    private int captureMode = 1;
    private long firstFrameTime = 0;
    private int maxFrames = 20;
    private boolean paused;
    private boolean stopped;
    private boolean capturing = true;
    private File outputFile;

    private int frameRate=16;

    private long pausedAt = 0;
    /**
     * This offset is subtracted from every frame time. The gap adjustment below lowers it, so a
     * forward shift carries over to later frames.
     */
    private long pauseOffset = 0;
    private long lastFrameOffset = 0;
    private int bufferDurationMs = 20000;
    private long captureTime = 0;

    // 抓取录制视图的bitmap，失败时返回null
    private Bitmap captureBitmap() {
        // captureTime holds the most recent capture; each DealBitmapThread keeps the value of
        // its own.
        captureTime = System.currentTimeMillis();

        Bitmap bitmap = null;
        try {
            recordingView.buildDrawingCache();
            // The returned bitmap belongs to the view's drawing cache, which is why
            // DealBitmapThread checks isRecycled and copies it before storing.
            bitmap = recordingView.getDrawingCache();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            Log.e(logTag, "getDrawingCache="+e.getMessage());
        }

        return bitmap;
    }

    public boolean isRuning() {
    	return false;
    }

    public void stopScreenShot() {

        if (this.isRuning()) {
            stopped = true;
            handler.removeMessages(MSG_WHAT);
            if(outputFile!=null&&outputFile.exists()){
                outputFile.delete();
            }
        }

        // This runs whether or not capture is running; activity is the recording view's.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    public class ScreenShotLocalBinder extends Binder {
        public ScreenShotService getService() {
            // Return this instance of LocalService so clients can call public methods
            return ScreenShotService.this;
        }
    }

    @Override
    public void onDestroy() {
        // A capture message still queued then hands nothing to the shut executor.
        stopped = true;
        // shutdown lets frames already queued finish but refuses new tasks.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
       
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private class ScreenShotServiceHandler extends Handler {

        private DealBitmapThread bitmapThread;

        @Override
        public void handleMessage(Message msg) {
            // All four conditions must hold for a capture, and a MSG_WHAT that fails them is
            // dropped. MSG_WHAT_FAIL is handled only in the else branch.
            if (!ScreenShotService.this.stopped
                    && msg.what == ScreenShotService.MSG_WHAT
                    && !paused
                    && capturing) {
                Bitmap bitmap = ScreenShotService.this.captureBitmap();
                // Each frame gets its own DealBitmapThread, so a queued frame keeps its bitmap
                // and capture time.
                bitmapThread = new DealBitmapThread();
                bitmapThread.setBitmap(bitmap);
                ScreenShotService.this.executor.execute(bitmapThread);
            } else if (msg.what == ScreenShotService.MSG_WHAT_FAIL) {
                Toast.makeText(activity, "生成出现异常，请重试", Toast.LENGTH_SHORT).show();
                stopScreenShot();
            }


        }
    };

    public class DealBitmapThread extends Thread {

        private Bitmap bitmap;
        private final long frameCaptureTime = captureTime;

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            Bitmap frameCopy = null;
            try {
                if (bitmap != null) {
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    // RGB_565 stores two bytes per pixel and no alpha. The copy is a separate
                    // bitmap from the view's cache.
                    frameCopy = bitmap.copy(Bitmap.Config.RGB_565, false);
                }
                if (frameCopy != null) {

                    // A firstFrameTime of 0 means no frame has been stored yet.
                    if (firstFrameTime == 0) {
                        // 记录第一帧的抓取时间
                        firstFrameTime = frameCaptureTime;
                    }
                    // 当前帧的时间等于（当前抓取时间-首帧抓取时间-暂停的总时间）
                    int currentFrameTime = (int) (frameCaptureTime - firstFrameTime - pauseOffset);

                    // 与上一帧的间隔小于最小帧间隔时，把本帧时间向后调整
                    if (firstFrameTime != 0 && (currentFrameTime - lastFrameOffset) < minFrameGap) {
                        int gap = (int) (minFrameGap - (currentFrameTime - lastFrameOffset));
                        currentFrameTime += gap;
                        pauseOffset -= gap;
                    }
                    lastFrameOffset = currentFrameTime;

                    // Type is 0 and there is no file path. The fade state takes the current
                    // captureMode.
                    MyBitmap  frame = new MyBitmap(0, frameCopy, null, currentFrameTime, captureMode);
                    if (captureMode == 1 || captureMode == 2) {
                        captureMode = 0;
                    }
                    bitmapCount ++;
                    bitmaps.add(frame);
                }

                // 如果不使用bitmapCount限制生成的数量，很可能会内存耗尽
                if(bitmapCount >= MAX_LIST_NUM) {
                    Log.d("duanku", "preview.pause()");
                    handler.removeMessages(MSG_WHAT);

                    pausedAt = System.currentTimeMillis();
                    // With capturing false, handleMessage ignores later MSG_WHAT messages.
                    // pausedAt records when the limit was hit.
                    capturing = false;
                }


            } catch (OutOfMemoryError e) {

                // After an OutOfMemoryError, capture is retried while still recording with a view.
                // Otherwise the failure message runs, which shows the toast and stops.
                if (!stopped && !paused && recordingView != null)
                    handler.sendEmptyMessage(ScreenShotService.MSG_WHAT);
                else
                    handler.sendEmptyMessage(ScreenShotService.MSG_WHAT_FAIL);

                Log.e(logTag, "getDrawingCache OutOfMemoryError:"+e.getMessage());
            }

        }
    };

}
