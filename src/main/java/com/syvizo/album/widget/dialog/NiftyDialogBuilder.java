/*
 * Builds a dialog with no title bar whose content is a vertical stack, made in code: title text,
 * message text, a panel for a custom view, and a button row. The with and set methods return this
 * so calls chain, and the visibility setters show or hide single parts. When the dialog starts,
 * the whole stack is moved up by a quarter of the screen height and animated back into place, but
 * only if a positive duration was set.
 */
package com.syvizo.album.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's own dialog: a title, a message, a button row and a panel for a custom view, which
 * slides in from the top over the set duration when shown.
 */
public class NiftyDialogBuilder extends Dialog {

    private final LinearLayout mainLayout;
    private final TextView titleText;
    private final TextView messageText;
    private final LinearLayout buttonsLayout;
    private final FrameLayout customPanel;
    /**
     * -1 leaves the slide off; onStart only animates for values above 0.
     */
    private int duration = -1;

    public NiftyDialogBuilder(Context context) {
        super(context);
        // Must come before setContentView, since Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        titleText = new TextView(context);
        messageText = new TextView(context);
        customPanel = new FrameLayout(context);
        buttonsLayout = new LinearLayout(context);
        // The order of addView fixes the order on screen: title, message, custom panel, buttons.
        mainLayout.addView(titleText);
        mainLayout.addView(messageText);
        mainLayout.addView(customPanel);
        mainLayout.addView(buttonsLayout);
        setContentView(mainLayout);
    }

    /**
     * Returns a new dialog on every call, not a shared instance.
     */
    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public NiftyDialogBuilder withCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public NiftyDialogBuilder setCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public NiftyDialogBuilder setCustomView(View view, Context context) {
        // Removing the old children first keeps the panel to one custom view at a time.
        customPanel.removeAllViews();
        customPanel.addView(view);
        return this;
    }

    public void hideTitle() {
        titleText.setVisibility(View.GONE);
    }

    public void setButtonsVisible(boolean visible) {
        buttonsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMessageVisible(boolean visible) {
        messageText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (duration > 0) {
            // Example: on a screen 1920 px tall the stack starts 480 px above its place, then
            // animates to 0 over duration ms.
            mainLayout.setTranslationY(-mainLayout.getResources().getDisplayMetrics().heightPixels / 4f);
            mainLayout.animate().translationY(0).setDuration(duration);
        }
    }
}
