/*
 * Shows one photo bitmap that the user can pan with one finger and pinch-zoom with two while
 * editing is enabled, and keeps the result in a PhotoBean. onTouchEvent only updates offsets,
 * ratios and currentStatus, then calls invalidate. onDraw then picks drawInit, drawZoom or
 * drawMove by status, and those build the matrix, apply the bounds and draw. drawInit fits the
 * bitmap to cover the view and replays the zoom and pan saved in the bean, so a bean must be set
 * before a bitmap is drawn. Each zoom or pan writes the bean and, outside recording mode,
 * schedules a save one second later through the shared Handler.
 */
package com.syvizo.album.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.syvizo.album.db.entity.ExtDataSupport;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.util.Alog;
import com.syvizo.album.util.ImageUtils;
import com.syvizo.album.util.PhotoUtils;
import com.syvizo.album.util.PixValue;

public class ZoomImageView extends View
{

    /**
     * Image init
     */
    public static final int STATUS_INIT = 1;

    /**
     * Image zoom out
     */
    public static final int STATUS_ZOOM_OUT = 2;

    /**
     * Image zoom in
     */
    public static final int STATUS_ZOOM_IN = 3;

    /**
     * Image move
     */
    public static final int STATUS_MOVE = 4;

    /**
     * Ratio last applied by a zoom
     */
    private float savedRatio;

    /**
     * Current zoom ratio
     */
    private float totalRatio;

    /**
     * Ratio that fits the image to the view
     */
    private float fitRatio;

    /**
     * Offset of the current one-finger step. drawMove adds it to totalTranslateX once and clears
     * it, and the bean stores it next to the offset from before the step.
     */
    private float movedDistanceX;

    private float movedDistanceY;

    /**
     * Total horizontal translation of the image
     */
    private float totalTranslateX;

    /**
     * Total vertical translation of the image
     */
    private float totalTranslateY;

    /**
     * On-screen size of the bitmap at totalRatio, set by drawInit and drawZoom; the pan limits
     * compare it with the view size.
     */
    private float currentBitmapWidth;
    private float currentBitmapHeight;

    // Picture each zoom scale
    private float zoomStep;

    /**
     * Chooses what onDraw does. STATUS_INIT reruns the fit and bean restore on every draw until a
     * touch changes it. The two zoom statuses run drawZoom, and STATUS_MOVE runs drawMove.
     */
    private int currentStatus = STATUS_INIT;

    /**
     * View size in pixels, refreshed in onLayout only when the layout changed.
     */
    private int width;
    private int height;

    /**
     * Distance between the two fingers at the last event
     */
    private double lastDistance;

    /**
     * Last position of a single moving finger
     */
    private float lastOneX = -1.0F;

    /**
     * -1 in both fields means no finger position is held, so the next one-finger move takes its
     * own position as the start and moves by zero.
     */
    private float lastOneY = -1.0F;

    private Bitmap bitmap;

    private Matrix matrix = new Matrix();

    /**
     * drawInit, drawZoom and drawMove read and write this bean without a null check, so it must be
     * set through setPhotoBean before a bitmap is drawn.
     */
    PhotoBean mPhotoBean;

    private boolean isEditEnable;
    /**
     * When set, the delayed saves are not scheduled, and drawInit scales the restored ratio and
     * offsets by 0.5625.
     */
    public boolean isRecordingMode;

    /**
     * Held by getControl while drawZoom or drawMove builds and draws the matrix.
     */
    private boolean controlLocked = false;
    private boolean isFixSize = false;

    /**
     * Bound to the looper of the thread that built the view. Each schedule removes the pending
     * runnable first, so a save runs one second after the last change.
     */
    Handler handler = new Handler();

    /**
     * Reads mPhotoBean when it runs, not when it was posted, and hands it to
     * ExtDataSupport.updatePhotoZoom.
     */
    Runnable saveZoom = new Runnable()
    {
        @Override
        public void run()
        {
            ExtDataSupport.updatePhotoZoom(mPhotoBean);
        }
    };

    /**
     * Same as saveZoom, but hands the bean to ExtDataSupport.updatePhotoTranslate.
     */
    Runnable saveTranslate = new Runnable()
    {
        @Override
        public void run()
        {
            ExtDataSupport.updatePhotoTranslate(mPhotoBean);
        }
    };

    public ZoomImageView(Context context)
    {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Swaps only the bitmap. Status, ratios and offsets stay as they are, and the next draw uses
     * them.
     */
    public void setImageBitmap(Bitmap bm)
    {
        bitmap = bm;
        invalidate();
    }

    public PhotoBean getPhotoBean()
    {
        return mPhotoBean;
    }

    /**
     * Loads the photo at the screen size converted by PixValue.dip. Setting STATUS_INIT makes the
     * next draw refit the bitmap and restore the bean's saved zoom and pan.
     */
    public void setPhotoBean(PhotoBean photoBean, int screenWidth, int screenHeight)
    {
        saveBeforeSwitch(photoBean);
        mPhotoBean = photoBean;
        bitmap = PhotoUtils.getPhotoBitmap(mPhotoBean, PixValue.dip.valueOf(screenWidth), PixValue.dip.valueOf(screenHeight));
        currentStatus = STATUS_INIT;
        invalidate();
    }

    /**
     * Loads at 640 by 360 through PixValue.dip, passes the bitmap through
     * ImageUtils.adjustSaturation and marks the view as fixed size.
     */
    public void setPhotoBean(PhotoBean photoBean, float saturation)
    {
        saveBeforeSwitch(photoBean);
        mPhotoBean = photoBean;
        isFixSize = true;
        Bitmap bm = PhotoUtils.getPhotoBitmap(mPhotoBean, PixValue.dip.valueOf(640.0F), PixValue.dip.valueOf(360.0F));
        bitmap = ImageUtils.adjustSaturation(bm, saturation);
        currentStatus = STATUS_INIT;
        invalidate();
    }

    /**
     * The delayed saves write whatever photo is shown when they run, so a zoom or pan made less
     * than a second before a switch is saved now, for the photo it was made on.
     */
    private void saveBeforeSwitch(PhotoBean next)
    {
        // Only a switch to a different bean flushes. Pending saves are removed first, so they
        // cannot run later against the new photo.
        if (mPhotoBean != null && mPhotoBean != next && !isRecordingMode)
        {
            handler.removeCallbacks(saveZoom);
            handler.removeCallbacks(saveTranslate);
            saveZoom.run();
            saveTranslate.run();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (changed)
        {
            width = getWidth();
            height = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // With editing off, or no bitmap (a photo file that is gone), touches get View's default
        // handling and the image never moves.
        if (!isEditEnable() || bitmap == null)
        {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the starting spread when the second finger lands; a third finger leaves
                // it unchanged.
                if (event.getPointerCount() == 2)
                {
                    lastDistance = getFingerDistance(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1)
                {
                    // One Finger move
                    float xMove = event.getX();
                    float yMove = event.getY();
                    if (lastOneX == -1 && lastOneY == -1)
                    {
                        lastOneX = xMove;
                        lastOneY = yMove;
                    }
                    currentStatus = STATUS_MOVE;
                    Alog.trace("STATUS_MOVE:" + System.currentTimeMillis());
                    movedDistanceX = xMove - lastOneX;
                    movedDistanceY = yMove - lastOneY;
                    // A step that would expose an edge is dropped whole, not trimmed. Example:
                    // width 1000, currentBitmapWidth 1500, totalTranslateX -400, step -200 gives
                    // -600, and 1000 + 600 = 1600 > 1500, so the step becomes 0.
                    if (totalTranslateX + movedDistanceX > 0)
                    {
                        movedDistanceX = 0;
                    }
                    else if (width - (totalTranslateX + movedDistanceX) > currentBitmapWidth)
                    {
                        movedDistanceX = 0;
                    }
                    if (totalTranslateY + movedDistanceY > 0)
                    {
                        movedDistanceY = 0;
                    }
                    else if (height - (totalTranslateY + movedDistanceY) > currentBitmapHeight)
                    {
                        movedDistanceY = 0;
                    }

                    //  Invoke ondraw
                    invalidate();
                    lastOneX = xMove;
                    lastOneY = yMove;
                }
                else if (event.getPointerCount() == 2)
                {
                    // two finger zoom
                    updateMidpoint(event);

                    // Spreading the fingers gives STATUS_ZOOM_OUT and the ratio grows; pinching
                    // gives STATUS_ZOOM_IN.
                    double fingerDis = getFingerDistance(event);
                    if (fingerDis > lastDistance)
                    {
                        currentStatus = STATUS_ZOOM_OUT;
                    }
                    else
                    {
                        currentStatus = STATUS_ZOOM_IN;
                    }
                    Alog.trace("STATUS_ZOOM:" + System.currentTimeMillis());
                    // Zoom only while the ratio stays between fitRatio and 4 * fitRatio
                    if (
                            (currentStatus == STATUS_ZOOM_OUT && totalRatio < 4 * fitRatio)
                                    || (currentStatus == STATUS_ZOOM_IN && totalRatio > fitRatio)
                    )
                    {
                        // The step is the ratio of the new spread to the old. Example: fitRatio
                        // 0.5, totalRatio 1.9, spread 200 to 220 gives 1.1, so 2.09, which is
                        // clamped to 2.0.
                        zoomStep = (float) (fingerDis / lastDistance);
                        totalRatio = totalRatio * zoomStep;
                        // keep the ratio between fitRatio and 4 * fitRatio
                        if (totalRatio > 4 * fitRatio)
                        {
                            totalRatio = 4 * fitRatio;
                        }
                        else if (totalRatio < fitRatio)
                        {
                            totalRatio = fitRatio;
                        }

                        Alog.trace("on touch total ratio:" + totalRatio);
                        invalidate();
                        // Updated only when a step is applied. While the ratio sits at a limit,
                        // the next applied step is measured from the spread at the last applied
                        // one.
                        lastDistance = fingerDis;
                    }
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting finger, so one finger remains. Clearing the
                // start keeps its next move from jumping by the distance to the other finger.
                if (event.getPointerCount() == 2)
                {
                    // reset the start of the coordinates
                    lastOneX = -1;
                    lastOneY = -1;
                }
                break;
            default:
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                lastOneX = -1;
                lastOneY = -1;
                break;
        }
        // Every event is consumed while editing, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        switch (currentStatus)
        {
            case STATUS_ZOOM_OUT:
            case STATUS_ZOOM_IN:
                drawZoom(canvas);
                break;
            // drawInit falls through into default, which draws the bitmap again with the matrix
            // drawInit left, so the restored position is drawn last.
            case STATUS_INIT:
                drawInit(canvas);
            default:
                if (bitmap != null && matrix != null)
                {
                    canvas.drawBitmap(bitmap, matrix, null);
                }
                break;
            case STATUS_MOVE:
                drawMove(canvas);
                break;
        }
    }

    /**
     * Debounced: repeated zoom draws within a second push the single save further back.
     */
    private void scheduleSaveZoom()
    {
        if (!isRecordingMode)
        {
            handler.removeCallbacks(saveZoom);
            handler.postDelayed(saveZoom, 1000);
        }
    }

    /**
     * Rebuilds the matrix from scratch: scale by totalRatio, then translate so the image point
     * under the two-finger midpoint stays put. An axis whose scaled size was smaller than the view
     * is centred instead. It also records the ratio in the bean and schedules the save.
     */
    private void drawZoom(Canvas canvas)
    {
        if (getControl())
        {
            Log.i("===zoom===", "totalRatio:" + totalRatio);
            savedRatio = totalRatio;
            mPhotoBean.setTotalRatio(totalRatio);
            scheduleSaveZoom();
            matrix.reset();
            matrix.postScale(totalRatio, totalRatio);
            float scaledWidth = bitmap.getWidth() * totalRatio;
            float scaledHeight = bitmap.getHeight() * totalRatio;

            float translateX = 0;
            float translateY = 0;

            // This compares the scaled size from before this step, so the axis is centred only if
            // it was narrower than the view before this zoom.
            if (currentBitmapWidth < width)
            {
                translateX = (width - scaledWidth) / 2f;
            }
            else
            {
                // Example: totalTranslateX -100, midX 200, zoomStep 1.5 gives -150 - 100 = -250.
                // The image point at screen x 200 was 300 pixels in and is now 450 in, so it stays
                // at 200.
                translateX = totalTranslateX * zoomStep + midX * (1 - zoomStep);
                // control total scale distance
                if (translateX > 0)
                {
                    translateX = 0;
                }
                else if (width - translateX > scaledWidth)
                {
                    translateX = width - scaledWidth;
                }
            }
            if (currentBitmapHeight < height)
            {
                translateY = (height - scaledHeight) / 2f;
            }
            else
            {
                translateY = totalTranslateY * zoomStep + midY * (1 - zoomStep);
                // control total scale distance
                if (translateY > 0)
                {
                    translateY = 0;
                }
                else if (height - translateY > scaledHeight)
                {
                    translateY = height - scaledHeight;
                }
            }
            // apply the clamped translation after scaling
            matrix.postTranslate(translateX, translateY);
            // Later moves and zooms start from this clamped offset and size.
            totalTranslateX = translateX;
            totalTranslateY = translateY;
            currentBitmapWidth = scaledWidth;
            currentBitmapHeight = scaledHeight;
            canvas.drawBitmap(bitmap, matrix, null);
            releaseControl();
        }
    }

    private void scheduleSaveTranslate()
    {
        if (!isRecordingMode)
        {
            handler.removeCallbacks(saveTranslate);
            handler.postDelayed(saveTranslate, 1000);
        }
    }

    /**
     * Adds the pending finger step to the saved offset under the current ratio. The bean gets the
     * offset before the step plus the step, and the save is scheduled.
     */
    private void drawMove(Canvas canvas)
    {
        if (getControl())
        {
            // A savedRatio of 0 means no zoom has drawn yet for this photo, so the current ratio is
            // kept.
            if (savedRatio != totalRatio && savedRatio != 0)
            {
                // restore the ratio last applied by a zoom
                totalRatio = savedRatio;
            }
            Log.i("===move===", "totalRatio:" + totalRatio);
            Log.i("===move===", "totalTranslateX:" + totalTranslateX);
            Log.i("===move===", "totalTranslateY:" + totalTranslateY);
            mPhotoBean.setTotalTranslateX(totalTranslateX);
            mPhotoBean.setTotalTranslateY(totalTranslateY);
            mPhotoBean.setMovedDistanceX(movedDistanceX);
            mPhotoBean.setMovedDistanceY(movedDistanceY);
            scheduleSaveTranslate();
            matrix.reset();
            // Scale ratio translation distance
            float translateX = totalTranslateX + movedDistanceX;
            float translateY = totalTranslateY + movedDistanceY;
            matrix.postScale(totalRatio, totalRatio);
            matrix.postTranslate(translateX, translateY);
            totalTranslateX = translateX;
            totalTranslateY = translateY;
            // Cleared so redraws in STATUS_MOVE redraw the same place instead of adding the step
            // again.
            movedDistanceX = 0;
            movedDistanceY = 0;
            canvas.drawBitmap(bitmap, matrix, null);
            releaseControl();
        }
    }

    /**
     * Test-and-set on controlLocked. When it returns false, drawZoom or drawMove draws nothing for
     * that pass; otherwise it must be paired with releaseControl.
     */
    synchronized boolean getControl()
    {
        if (controlLocked)
        {
            return false;
        }
        else
        {
            controlLocked = true;
            return true;
        }
    }

    synchronized void releaseControl()
    {
        controlLocked = false;
    }

    /**
     * Scales the bitmap so it covers the view and centres the axis that overflows. It then replays
     * any zoom and pan saved in the bean through drawZoom and drawMove.
     */
    private void drawInit(Canvas canvas)
    {
        if (bitmap == null)
        {
            // nothing to draw yet
            return;
        }
        matrix.reset();
        // Bitmap height and width
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        Alog.debug("init bitmapWidth:" + bitmapWidth);
        Alog.debug("init bitmapHeight:" + bitmapHeight);
        Alog.debug("init width:" + width);
        Alog.debug("init height:" + height);

        // Example: view 1080 by 1920, bitmap 1000 by 1000 gives 1.08 and 1.92. The larger value
        // 1.92 scales it to 1920 by 1920, and the else branch centres it horizontally at
        // translateX -420.
        float xScaleRatio = width / (bitmapWidth * 1.0f);
        float yScaleRatio = height / (bitmapHeight * 1.0f);
        // fitRatio into the screen selected scale and preliminary totalRatio
        float scaleRatio = Math.max(xScaleRatio, yScaleRatio);
        Alog.debug("init r:" + scaleRatio);
        matrix.postScale(scaleRatio, scaleRatio);
        fitRatio = scaleRatio;
        totalRatio = scaleRatio;
        // Cleared so drawMove keeps the ratio for this photo until a zoom draws.
        savedRatio = 0;

        currentBitmapWidth = bitmapWidth * scaleRatio;
        currentBitmapHeight = bitmapHeight * scaleRatio;
        float translateX;
        float translateY;

        // If the picture after scaling the height is less than horizontal screen, let the picture to move the vertical center
        if (xScaleRatio > yScaleRatio)
        {
            translateX = 0;
            translateY = (height - bitmapHeight * scaleRatio) / 2;
            matrix.postTranslate(translateX, translateY);
            totalTranslateX = translateX;
            totalTranslateY = translateY;
        }
        else
        { // If the picture after scaling high than the horizontal screen, let the picture to move horizontally centered
            translateX = (width - bitmapWidth * scaleRatio) / 2;
            translateY = 0;
            matrix.postTranslate(translateX, translateY);
            totalTranslateX = translateX;
            totalTranslateY = translateY;
        }

        boolean drawn = false;

        // restore the zoom and position saved in the photo bean
        if (mPhotoBean.getTotalRatio() != 0)
        {
            // A saved ratio of 0 means none was saved. Otherwise it replaces the fit, and drawZoom
            // uses the zoomStep and midpoint left from the latest pinch.
            totalRatio = mPhotoBean.getTotalRatio();
            if (isRecordingMode)
            {
                totalRatio *= 0.5625;
            }

            Log.i("=ZoomImageView=,init ", "totalRatio:" + totalRatio);
            drawZoom(canvas);
            drawn = true;
        }

        // drawMove adds the stored step to the stored offset, so the step is first checked against
        // the same limits as in onTouchEvent and dropped if it would expose an edge.
        if (mPhotoBean.getTotalTranslateX() != 0
                || mPhotoBean.getTotalTranslateY() != 0)
        {
            totalTranslateX = mPhotoBean.getTotalTranslateX();
            totalTranslateY = mPhotoBean.getTotalTranslateY();

            movedDistanceX = mPhotoBean.getMovedDistanceX();
            movedDistanceY = mPhotoBean.getMovedDistanceY();

            if (isRecordingMode)
            {
                totalTranslateX *= 0.5625;
                totalTranslateY *= 0.5625;
                movedDistanceX *= 0.5625;
                movedDistanceY *= 0.5625;
            }
            if (totalTranslateX + movedDistanceX > 0)
            {
                movedDistanceX = 0;
            }
            else if (width - (totalTranslateX + movedDistanceX) > currentBitmapWidth)
            {
                movedDistanceX = 0;
            }
            if (totalTranslateY + movedDistanceY > 0)
            {
                movedDistanceY = 0;
            }
            else if (height - (totalTranslateY + movedDistanceY) > currentBitmapHeight)
            {
                movedDistanceY = 0;
            }

            Log.i("=ZoomImageView=,init ", "totalTranslateX:" + totalTranslateX);
            Log.i("=ZoomImageView=,init ", "totalTranslateY:" + totalTranslateY);
            Alog.debug("init currentBitmapWidth:" + currentBitmapWidth);
            Alog.debug("init currentBitmapHeight:" + currentBitmapHeight);
            drawMove(canvas);
            drawn = true;
        }

        // With nothing saved in the bean, only the plain fit is drawn.
        if (!drawn)
        {
            canvas.drawBitmap(bitmap, matrix, null);
        }

    }

    /**
     * calculate distance between two fingers
     *
     * @return fingers distance
     */
    private double getFingerDistance(MotionEvent event)
    {
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }


    public boolean isEditEnable()
    {
        return isEditEnable;
    }

    /**
     * enables or disables touch editing
     */
    public void setEditEnable(boolean isEditEnable)
    {
        this.isEditEnable = isEditEnable;
    }

    private float midX;
    private float midY;

    /**
     * Stores the midpoint of pointers 0 and 1 in view coordinates for drawZoom.
     */
    private void updateMidpoint(MotionEvent event)
    {
        float x1 = event.getX(0);
        float y1 = event.getY(0);
        float x2 = event.getX(1);
        float y2 = event.getY(1);

        midX = (x1 + x2) / 2;
        midY = (y1 + y2) / 2;
    }

}
