package com.android.volley.toolbox;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * Listener for one image load. It records whether the load was started during a layout pass.
 */
class NetworkImageView$1 implements ImageLoader.ImageListener {
    final NetworkImageView networkImageView;
    private final boolean isInLayoutPass;

    NetworkImageView$1(NetworkImageView imageView, boolean wasLayoutRequested) {
        networkImageView = imageView;
        isInLayoutPass = wasLayoutRequested;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e(
                "获取图片失败," + error.getMessage() + ","
                        + error.networkResponse
        );
        // An id of 0 means no error image is set, and the current image is left as it is.
        if (this.networkImageView.mErrorImageId != 0) {
            this.networkImageView.setImageResource(networkImageView.mErrorImageId);
        }

    }

    @Override
    public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
        // An immediate result during layout is posted to the next message loop turn. It re-enters
        // with isImmediate false, so the view is not changed inside the layout pass.
        if (isImmediate && isInLayoutPass) {
            networkImageView.post(
                    new Runnable() {
                        public void run() {
                            onResponse(response, false);
                        }
                    }
            );
        } else {
            // A null bitmap means nothing is loaded yet, so the default image is shown if one is
            // set.
            if (response.getBitmap() != null) {
                this.networkImageView.setImageBitmap(response.getBitmap());
            } else if (this.networkImageView.mDefaultImageId != 0) {
                this.networkImageView.setImageResource(networkImageView.mDefaultImageId);
            }
        }
    }
}
