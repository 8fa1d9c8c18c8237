/*
 * Converts dp and sp values to whole pixels by rounding the value times a display density. sp
 * prefers the scaled density in BaseActivity.CONFIG and falls back to the system metrics when that
 * is 0. displayMetrics is read from Resources.getSystem() when the enum loads.
 */
package com.syvizo.album.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.syvizo.album.activity.BaseActivity;

public enum PixValue {

    dip {

        @Override
        public int valueOf(final float dpi) {
            // E.g. density 2.0 and 16 dp gives 32 px.
            return Math.round(displayMetrics.density * dpi);
        }

    },
    sp {
        @Override
        public int valueOf(final float sp) {
            return BaseActivity.CONFIG.getScaledDensity() != 0f
            ? Math.round(BaseActivity.CONFIG.getScaledDensity() * sp)
            : Math.round(displayMetrics.scaledDensity * sp);
        }
    };

    /**
     * 系统显示属性
     */
    public static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

    public abstract int valueOf(float value);
}
