/*
 * Callback for a dialog's two buttons; each method receives the clicked View.
 */
package com.syvizo.album.common;

import android.view.View;

public interface IDialogListener {
    /**
     * 点击确定后执行
     */
    public void onConfirmClick(View v);

    /**
     * 点击取消后执行
     */
    public void onCancelClick(View v);
}
