/*
 * Shows and drives the download state of one template as a button. setTemplate binds it to a
 * template id and version and reads the stored download record. Bus events then update the label
 * and a companion progress bar, and clicks open photo selection, a share prompt, or a download.
 * The visible label text doubles as the state, since onClick compares it against string resources
 * to decide what to do. The view subscribes to the bus on layout and unsubscribes on detach or
 * release, and setFragmentActivity must be called before clicks that show dialogs or share.
 */
package com.syvizo.album.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.log4j.Logger;
import android.log4j.LoggerFactory;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adownload.DownloadEntity;
import com.syvizo.album.AlbumApplication;
import com.syvizo.album.AlbumInfo;
import com.syvizo.album.R;
import com.syvizo.album.activity.PhotosSelectActivity;
import com.syvizo.album.common.Sharedp;
import com.syvizo.album.common.Umeng;
import com.syvizo.album.common.UmengHelper;
import com.syvizo.album.db.entity.TemplateBean;
import com.syvizo.album.db.entity.TemplateDownload;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.DownloadProcessEvent;
import com.syvizo.album.eventbus.event.DownloadProgressBarEvent;
import com.syvizo.album.eventbus.event.NetStateEvent;
import com.syvizo.album.template.download.DownloadService;
import com.syvizo.album.template.download.state.AbsDownloadState;
import com.syvizo.album.util.PixValue;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class StateButton extends TextView implements View.OnClickListener {

    private static final Logger LOG = LoggerFactory.getLog(StateButton.class.getSimpleName());

    /**
     * Both paints are static and shared by every instance, and each constructor resets their
     * settings.
     */
    private static final Paint fillPaint = new Paint();

    private static Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Used for dialog fragments and sharing in onClick; only setFragmentActivity assigns it.
     */
    FragmentActivity fragmentActivity;

    ProgressBar progressBar;

    /**
     * The current download record for the bound template: read from the database, a placeholder
     * built in setTemplate, or the object carried by the latest matching bus event.
     */
    TemplateDownload templateDownload = null;

    String templateId = null;

    /**
     * 0 or below -1 means unbound, and -1 accepts any version and adopts one from a matching event
     * (see the two handlers). A positive value must match exactly.
     */
    long version = 0;

    String statusText = null;

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.background_downloading));

        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(1);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(PixValue.sp.valueOf(14));
        textPaint.setTextAlign(Paint.Align.CENTER);

        setClickable(true);
        setBackgroundResource(R.drawable.btn_create_album);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        setOnClickListener(this);
    }

    /**
     * Example: 5 and -1 pass, 0 and -2 fail.
     */
    private final boolean isVersionInvalid(long version) {
        return (version == 0 || version < -1 ? true : false);
    }

    /**
     * Ignored until setTemplate has bound a valid id and version. Matching events replace
     * templateDownload, and with version -1 the event's version is adopted even if it is not
     * positive.
     */
    public void onEventMainThread(DownloadProcessEvent event) {

        if (event.appdownload != null && !StringUtils.isBlank(templateId) && !isVersionInvalid(version)) {
            if (templateId.equals(event.appdownload.getTemplateId()) && (version == -1 || version == event.appdownload.getVersion())) {
                templateDownload = event.appdownload;

                if (version == -1) {
                    version = templateDownload.getVersion();
                }

                refreshState();
            }
        }

    }

    /**
     * Works like the process handler but skips auto-downloads, and adopts an event's version only
     * when it is above zero, so a -1 binding stays open until a real version arrives.
     */
    public void onEventMainThread(DownloadProgressBarEvent event) {
        if (event.appdownload != null && !event.appdownload.isAutoDownload() && !StringUtils.isBlank(templateId)
                && !isVersionInvalid(version)) {
            if (templateId.equals(event.appdownload.getTemplateId()) && (version == -1 || version == event.appdownload.getVersion())) {
                templateDownload = event.appdownload;

                if (version == -1 && templateDownload.getVersion() > 0) {
                    version = templateDownload.getVersion();
                }

                refreshState();
            }
        }

    }

    /**
     * A blank id or invalid version shows "---" and drops the subscription while keeping the
     * previous fields. A valid pair is stored before the database read so later events can match
     * it.
     */
    public void setTemplate(String templateId, long version, ProgressBar bar) {
        if (StringUtils.isBlank(templateId) || isVersionInvalid(version)) {
            setText("---");
            BusProvider.get().unregister(this);

            return;
        }

        progressBar = bar;
        this.templateId = templateId;
        this.version = version;

        // Only the first row for this id and version is used; the id goes through quoteLiteral and
        // the version is numeric.
        List<TemplateDownload> downloads = TemplateDownload.where("templateId=" + quoteLiteral(templateId) + " and version=" + version)
                .find(TemplateDownload.class);
        templateDownload = (downloads.size() > 0 ? downloads.get(0) : null);

        if (templateDownload != null) {
            templateDownload.initState();

            // A waiting download gets the wait label and returns before the create label at the
            // end.
            if (templateDownload.getState().isWaitState()) {
                setTextSize(false);
                setButtonStateRes(R.string.state_wait, true);
                return;
            } else if (templateDownload.getState().isDownloadingState()) {
                // A stored downloading state with no matching task in the download provider is
                // stale. It is reset through saveInitState(STATUS_INIT) and persisted, then shown as
                // create-album.
                if (isUrlDownloading(templateDownload.getUrl())) {
                    // An active task shows an empty label on the alternate background, and onClick
                    // ignores that text.
                    setTextSize(false);
                    setButtonStateText(null, true);
                    invalidate();
                    return;
                } else {
                    templateDownload.saveInitState(AbsDownloadState.STATUS_INIT);
                    templateDownload.save();
                }
            }
        } else {
            // No stored record yet: an in-memory placeholder in STATUS_FINISHED, not saved here.
            templateDownload = new TemplateDownload(templateId, version);
            templateDownload.setState(AbsDownloadState.STATUS_FINISHED);
        }

        // Reached for finished, reset or other stored states and for the placeholder.
        setButtonStateRes(R.string.btn_create_album, false);
    }

    /**
     * Builds a SQL string literal by doubling single quotes: ab'c becomes 'ab''c', and null
     * becomes the text 'null'.
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * True only when the provider lists a task whose URL matches ignoring case. A blank URL or an
     * empty or null task list gives false.
     */
    private boolean isUrlDownloading(String url) {
        boolean isDownloading;

        if (StringUtils.isBlank(url)) {
            isDownloading = false;
        } else {
            List<DownloadEntity> downloadEntities = AlbumApplication.getInstance().getDownloadProvider()
                    .getDownloadTasks();

            if (downloadEntities == null || downloadEntities.size() == 0) {
                isDownloading = false;
            } else {
                isDownloading = false;
                for (DownloadEntity downloadEntity : downloadEntities) {
                    if (downloadEntity.getUrl().equalsIgnoreCase(url)) {
                        isDownloading = true;
                        break;
                    }
                }
            }
        }

        return isDownloading;
    }

    /**
     * leftMove picks the alternate background with black text; otherwise the default background
     * with white text is used. setButtonStateText repeats the same pairing.
     */
    public void setButtonStateRes(int resid, boolean leftMove) {
        setText(resid);

        if (leftMove) {
            setBackgroundResource(R.drawable.btn_create_album2);
            setTextColor(Color.BLACK);
        } else {
            setBackgroundResource(R.drawable.btn_create_album);
            setTextColor(Color.WHITE);
        }
    }

    /**
     * Blank or null text clears the label.
     */
    public void setButtonStateText(String text, boolean leftMove) {
        if (StringUtils.isNotBlank(text)) {
            setText(text);
        } else {
            setText("");
        }

        if (leftMove) {
            setBackgroundResource(R.drawable.btn_create_album2);
            setTextColor(Color.BLACK);
        } else {
            setBackgroundResource(R.drawable.btn_create_album);
            setTextColor(Color.WHITE);
        }
    }

    private void setTextSize(boolean download) {

    }

    @Override
    public void onClick(View v) {

        if (getText() == null) {
            return;
        }

        // The label is the state. The create label opens or downloads the template, the wait label
        // only logs an event, and any other text (empty while downloading, "---" when unbound)
        // does nothing.
        String state = getText().toString();
        // One map is shared by this click's event and any dialog callbacks, so a callback resends
        // the keys put before it plus its own.
        final HashMap<String, String> map = new HashMap<>();

        if (getContext().getString(R.string.btn_create_album).equals(state)) {
            TemplateBean template = null;
            List<TemplateBean> beans = TemplateBean.where("templateId=" + quoteLiteral(this.templateId) + " and version=" + version)
                    .find(TemplateBean.class);
            if (beans.isEmpty()) {
                // The catalogue moved the row and its download record to the server's version
                // after this page was built: the button takes that version.
                beans = TemplateBean.where("templateId=?", templateId).find(TemplateBean.class);
                // If a row exists under another version, setTemplate rebinds to it, reloading the
                // download record and the label.
                if (beans.size() > 0) {
                    setTemplate(templateId, beans.get(0).getVersion(), progressBar);
                }
            }
            // After the fallback, beans holds rows of any version for this id, and the first one
            // is used.
            if (beans.size() > 0) {
                template = beans.get(0);
            }

            map.put("模板ID", template.getTemplateId());

            // An empty template URL goes straight to use (photo selection or the share prompt); a
            // non-empty URL needs a download first.
            if (StringUtils.isBlank(template.getTemplateUrl())) {
                // Template 006 requires the app to have been shared once, tracked by the
                // app_shared preference.
                if ("006".equals(template.getTemplateId()) && !Sharedp.getDefault(getContext()).getBoolean("app_shared", false)) {
                    map.put("状态", "未分享,显示提示分享对话框");
                    new MaterialDialogBuild().setTitle(getContext().getString(R.string.tip))
                            .setMessage(getContext().getString(R.string.after_share_use_tuya_template)).setCancelable(false)
                            .setAltButton(getContext().getString(R.string.msg_cancel), new MaterialDialog.OnMaterialDialogClickListener() {
                                @Override
                                public void onClick(MaterialDialog dialog) {
                                    dialog.dismiss();

                                    map.put("提示分享", "点击取消,未分享");
                                    Umeng.onActionEvent(getContext(), "template_use", map);
                                }
                            }).setRightButton(getContext().getString(R.string.msg_confirm), new MaterialDialog.OnMaterialDialogClickListener() {
                                @Override
                                public void onClick(MaterialDialog dialog) {
                                    // Share App
                                    map.put("提示分享", "点击确定,弹出分享面板");
                                    Umeng.onActionEvent(getContext(), "template_use", map);

                                    UmengHelper.shareApp(fragmentActivity);
                                    // Set on confirm, so later clicks on template 006 skip this
                                    // dialog.
                                    Sharedp.getDefault(getContext()).edit().putBoolean("app_shared", true).commit();
                                    dialog.dismiss();
                                }
                            }).build().show(fragmentActivity.getSupportFragmentManager(), null);
                } else {
                    Intent intent = new Intent(getContext(), PhotosSelectActivity.class);
                    intent.putExtra("templateid", template.getTemplateId());
                    getContext().startActivity(intent);

                    map.put("状态", "已下载,去选择照片");
                    Umeng.onActionEvent(getContext(), "template_use", map);
                }
            } else {

                // Network state comes from the last sticky event posted on the bus.
                NetStateEvent netState = getNetState();
                if (!netState.isEnabled) {
                    map.put("状态", "未下载,网络未连接");
                    Umeng.onActionEvent(getContext(), "template_use", map);

                    Toast.makeText(getContext(), R.string.no_connect, Toast.LENGTH_SHORT).show();
                } else {
                    // Off Wi-Fi the download waits for confirmation in a dialog; on Wi-Fi it
                    // starts at once.
                    if (!netState.isWifi) {
                        map.put("状态", "未下载,非wifi,弹出对话框");

                        new MaterialDialogBuild().setTitle(fragmentActivity.getString(R.string.tip))
                                .setMessage(getContext().getString(R.string.download_template_no_wifi, template.getName()))
                                .setCancelable(false)
                                .setAltButton(fragmentActivity.getString(R.string.msg_cancel), new MaterialDialog.OnMaterialDialogClickListener() {
                                    @Override
                                    public void onClick(MaterialDialog dialog) {
                                        dialog.dismiss();

                                        map.put("非wifi对话框", "取消,未下载");
                                        Umeng.onActionEvent(getContext(), "template_use", map);
                                    }
                                }).setRightButton(fragmentActivity.getString(R.string.msg_confirm), new MaterialDialog.OnMaterialDialogClickListener() {
                                    @Override
                                    public void onClick(MaterialDialog dialog) {
                                        map.put("非wifi对话框", "确定,开始下载");
                                        Umeng.onActionEvent(getContext(), "template_use", map);

                                        startDownload();
                                        dialog.dismiss();
                                    }
                                }).build().show(fragmentActivity.getSupportFragmentManager(), null);

                    } else {
                        map.put("状态", "未下载,wifi,触发下载任务");
                        startDownload();
                    }

                    // Runs for both the Wi-Fi and the dialog path, so a non-Wi-Fi click logs once
                    // here and again when a dialog button is tapped.
                    Umeng.onActionEvent(getContext(), "template_use", map);
                }
            }
        } else if (getContext().getString(R.string.state_wait).equals(state)) {
            map.put("状态", "waiting,正在下载");
            Umeng.onActionEvent(getContext(), "template_use", map);
        }
    }

    /**
     * Clearing the auto-download flag and saving it first lets the progress handler and
     * refreshState treat this download as user-started. The service then receives the template id
     * and the bound version.
     */
    final void startDownload() {
        if (templateDownload.isAutoDownload()) {
            templateDownload.setAutoDownload(false);
            templateDownload.save();
        }

        // To Download
        Intent intent = new Intent(AlbumInfo.getContext(), DownloadService.class);
        intent.setAction("com.syvizo.album.action.download.SERVICE_DOWN");
        intent.putExtra("info:action", "download");
        intent.putExtra("info:template", templateDownload.getTemplateId());
        intent.putExtra("info:vercode", version);
        intent.putExtra("info:autodownload", false);

        AlbumInfo.getContext().startService(intent);
    }

    /**
     * Requires progressBar, which setTemplate sets. Auto-downloads show the create label.
     * Otherwise, waiting shows the wait label; downloading hides the button and shows byte
     * progress, with filesize as max and downloaded bytes as progress; other states restore the
     * create label.
     */
    private void refreshState() {
        if (templateDownload.isAutoDownload()) {
            setButtonStateRes(R.string.btn_create_album, false);

            progressBar.setVisibility(View.GONE);
            setVisibility(View.VISIBLE);
        } else {
            if (templateDownload != null) {
                if (templateDownload.getState().isWaitState()) {
                    setButtonStateRes(R.string.state_wait, true);
                } else if (templateDownload.getState().isDownloadingState()) {

                    progressBar.setVisibility(View.VISIBLE);
                    setVisibility(View.GONE);

                    progressBar.setMax(templateDownload.getFilesize());
                    progressBar.setProgress(templateDownload.getDownloadedByte());
                } else {
                    setButtonStateRes(R.string.btn_create_album, false);
                    progressBar.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    /**
     * Detaches the click listener and the bus subscription, but a later layout pass registers the
     * subscription again.
     */
    public void release() {
        setOnClickListener(null);
        BusProvider.get().unregister(this);
    }

    final NetStateEvent getNetState() {
        return BusProvider.get().getStickyEvent(NetStateEvent.class);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs on every layout pass, while the subscription is dropped again in
        // onDetachedFromWindow and release; a second register would throw.
        if (!BusProvider.get().isRegistered(this)) {
            BusProvider.get().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the register in onLayout, so a reattached view subscribes again on its next
        // layout.
        BusProvider.get().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public String getTemplateId() {
        return templateId;
    }

    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }

    public void setFragmentActivity(FragmentActivity activity) {
        this.fragmentActivity = activity;
    }
}
