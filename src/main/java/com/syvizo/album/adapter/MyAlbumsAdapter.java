/*
 * Lists the user's albums in a RecyclerView and handles every per-row action: saving, sharing,
 * renaming, deleting, editing photos and publishing the album video to the remote video service.
 * The constructor loads the albums once from LitePal. Each bound row installs click handlers whose
 * behaviour depends on the album's videoState. The handlers either start activities or the upload
 * service, open dialogs, or query remote video info. Any change to an album is written back with
 * update(id) on the same AlbumBean instance held in the list, and name and delete changes call
 * notifyDataSetChanged so rows rebind from that list.
 */
package com.syvizo.album.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvizo.album.R;
import com.syvizo.album.YoukuUploadService;
import com.syvizo.album.activity.BaseActivity;
import com.syvizo.album.activity.PhotoManagerActivity;
import com.syvizo.album.common.PhotoSource;
import com.syvizo.album.common.TypeFaceUtil;
import com.syvizo.album.common.Umeng;
import com.syvizo.album.common.UmengHelper;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.db.entity.ExtDataSupport;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.util.Alog;
import com.syvizo.album.util.DateUtils;
import com.syvizo.album.util.IntentUtils;
import com.syvizo.album.util.PhotoUtils;
import com.syvizo.album.util.PixValue;
import com.syvizo.album.widget.AlbumPopupWindow;
import com.syvizo.album.widget.MaterialDialog;
import com.syvizo.album.widget.MaterialDialogBuild;
import com.syvizo.album.widget.dialog.NiftyDialogBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.video.api.TokenStore;
import com.video.api.YoukuClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Adapter whose rows come only from the albums list; other callers should change that list through
 * getAlbums and then notify the adapter.
 */
public class MyAlbumsAdapter extends RecyclerView.Adapter<MyAlbumsAdapter.NormalTextViewHolder> {

    /**
     * Callback type with no methods; the adapter keeps only the instance passed to
     * setOnDataChangedListener.
     */
    public interface OnDataChangedListener{

    }

    /**
     * Both fields hold the same object given to the constructor; activity is needed where
     * BaseActivity members are used, such as the fragment manager and hideKeyBoard.
     */
    BaseActivity activity;
    Context context;
    /**
     * Backing list for all rows; getItemCount reads its size and showDeleteDialog removes from it,
     * so it must stay in step with what the RecyclerView was last told.
     */
    List<AlbumBean> albums = new ArrayList<AlbumBean>();
    private OnDataChangedListener listener;

    public MyAlbumsAdapter(BaseActivity context){
        this.activity = context;
        this.context = context;
        // Loads non-deleted albums of type "1" once, newest createTime first; the false argument
        // tells LitePal not to eagerly load associated rows. Albums added to the database later do
        // not appear unless the list is changed.
        albums.addAll(DataSupport.where("type=? and isdeleted = 0","1").order("createTime desc").find(AlbumBean.class, false));
    }

    /**
     * Returns the live backing list, so any change a caller makes needs a matching notify call on
     * this adapter.
     */
    public List<AlbumBean> getAlbums(){
        return albums;
    }

    public void setOnDataChangedListener(OnDataChangedListener listener){
        this.listener = listener;
    }

    /**
     * Shows a progress dialog and asks YoukuClient for the uploaded video's info. On success it
     * stores the returned tokens and reads "state" and "link". A "normal" state marks the album as
     * shareable (state 3) and opens sharing. Any other state, including a missing one, is
     * explained in a dialog. On failure it shows a toast.
     */
    private void fetchVideoState(final AlbumBean bean) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.get_new_video_info));
        dialog.show();
        YoukuClient.getInstance().getVideoInfo(bean.getVideoYoukuId(), null, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(Throwable error, String errorResponse) {
                Log.e("errorResponse",""+errorResponse);
                Toast.makeText(context, context.getString(R.string.get_video_info_fail), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // optString returns an empty string for an absent key, so a response without
                // tokens stores empty strings under both names.
                TokenStore.save(context, "access_token", response.optString("access_token"));
                TokenStore.save(context,"refresh_token",response.optString("refresh_token"));
                dialog.dismiss();
                // Each field is read separately so a missing "state" does not stop "link" from
                // being read; a missing key leaves the variable null.
                String state = null,link = null;
                try {
                    state = response.getString("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    link = response.getString("link");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Comparing with the literal first keeps a null state on the else path, where
                // showVideoStateDialog gives null its own message.
                if("normal".equals(state)){
                    bean.setShareUrl(link);
                    bean.setVideoState(3);
                    // Persists the link and state 3 to the album's row, so later taps on upload go
                    // straight to shareAlbum without fetching again.
                    bean.update(bean.getId());
                    shareAlbum(bean);
                }else{
                    showVideoStateDialog(state);
                }
            }
        });
    }

    /**
     * Reports the album's toString under one analytics key, then shares the stored shareUrl as a
     * web page with the fixed album title and message strings.
     */
    private void shareAlbum(AlbumBean bean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("相册信息", bean.toString());
        Umeng.onActionEvent(activity, "album_share", map);
        UmengHelper.shareWebPage(activity,
                activity.getString(R.string.umeng_share_album_title),
                activity.getString(R.string.umeng_share_album_msg),
                bean.getShareUrl());
    }

    @Override
    public NormalTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final NormalTextViewHolder vh, final int position) {
        bindAlbumViewHolder(vh, position);
    }

    /**
     * Inflates item_my_album2 without attaching it to parent, because the RecyclerView adds the
     * row view itself.
     */
    public NormalTextViewHolder createAlbumViewHolder(final ViewGroup parent, final int viewType)
    {
        return new NormalTextViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_my_album2, parent, false));
    }

    /**
     * Rebuilds every handler on each bind, since a recycled holder may last have shown an album in
     * a different state.
     */
    public void bindAlbumViewHolder(final NormalTextViewHolder vh, final int position)
    {
        final AlbumBean bean = albums.get(position);
        // One map per bind is shared by all of this row's handlers; each handler fills it, reports
        // it and then clears it, so fields from one click never reach the next event.
        final HashMap<String, String> map = new HashMap<String, String>();
        // State 0 means no saved video yet: the save button opens the album with action "record".
        // Every other state only shows a toast from the save button.
        if(bean.getVideoState() == 0){
            vh.saveVideoText.setText(context.getString(R.string.save_video));
            vh.shareText.setText(activity.getString(R.string.share_from_local));
            vh.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    map.put("点击按钮", "保存视频");
                    Umeng.onActionEvent(context, "album_option", map);
                    map.clear();
                    Intent intent = IntentUtils.createAlbumIntent(context, bean);
                    intent.setAction("record");
                    context.startActivity(intent);
                }
            });
        }else{
            vh.shareText.setText(context.getString(R.string.share));
            vh.saveVideoText.setText(activity.getString(R.string.saved));
            vh.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    map.put("点击按钮", "已保存");
                    Umeng.onActionEvent(context, "album_option", map);
                    map.clear();
                    Toast.makeText(context, activity.getString(R.string.msg_share_video), Toast.LENGTH_SHORT).show();
                }
            });
        }
        vh.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each tap, and it receives the current videoState so its
                // items can reflect that state.
                AlbumPopupWindow popupWindow = new AlbumPopupWindow(context,bean.getVideoState());
                popupWindow.setOnDeleteClickListener(new AlbumPopupWindow.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(AlbumPopupWindow window) {
                        window.dismiss();
                        showDeleteDialog(bean);
                        map.put("点击按钮", "删除相册");
                        Umeng.onActionEvent(context, "album_option", map);
                        map.clear();
                    }
                });
                popupWindow.setOnEditNameClickListener(new AlbumPopupWindow.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(AlbumPopupWindow window) {
                        window.dismiss();
                        map.put("点击按钮", "编辑名字");
                        Umeng.onActionEvent(context, "album_option", map);
                        map.clear();
                        showEditNameDialog(bean);
                    }
                });
                popupWindow.setOnEditClickListener(new AlbumPopupWindow.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(AlbumPopupWindow window) {
                        window.dismiss();
                        map.put("点击按钮", "编辑照片");
                        Umeng.onActionEvent(context, "album_option", map);
                        map.clear();
                        Intent intent = new Intent(context,PhotoManagerActivity.class);
                        intent.putExtra("id",bean.getId());
                        context.startActivity(intent);
                    }
                });
                popupWindow.setOnUploadClickListener(new AlbumPopupWindow.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(AlbumPopupWindow window) {
                        window.dismiss();
                        // Chooses the upload step from the state: 0 asks to save first, 1 offers
                        // upload, 4 reports an upload in progress, 2 fetches remote status, and 3
                        // shares. Any other value only sends the click event.
                        if(bean.getVideoState() == 0){
                            map.put("状态", "未下载,显示下载对话框");
                            showSaveVideoDialog(bean);
                        }else if(bean.getVideoState() == 1){
                            map.put("状态", "已下载,显示上传对话框");
                            showUploadDialog(bean);
                        }else if(bean.getVideoState() == 4){
                            map.put("状态", "上传中,显示toast");
                            Toast.makeText(context, context.getString(R.string.upload_youku_ing), Toast.LENGTH_SHORT).show();
                        }else if(bean.getVideoState() == 2){
                            map.put("状态", "已上传,更新视频信息");
                            fetchVideoState(bean);
                        }else if(bean.getVideoState() == 3){
                            map.put("状态", "已上线,打开分享面板");
                            shareAlbum(bean);
                        }
                        map.put("点击按钮", "上传至优酷");
                        Umeng.onActionEvent(context, "album_option", map);
                        map.clear();
                    }
                });
                // A negative y offset equal to popup_height plus 30dp shows the popup above the
                // anchor rather than below it; with popup_height at 300px and 30dp at 90px, the
                // offset is -390.
                popupWindow.showAsDropDown(view,0,(int)-context.getResources().getDimension(R.dimen.popup_height) - PixValue.dip.valueOf(30));
            }
        });
        vh.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map.put("点击按钮", "封面,播放动画");
                Umeng.onActionEvent(context, "album_option", map);
                map.clear();
                Intent intent = IntentUtils.createAlbumIntent(context, bean);
                context.startActivity(intent);
            }
        });
        vh.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map.put("点击按钮", "分享");
                // The share button only acts in states 0 and 1. In state 1 it re-checks that the
                // saved file still exists and asks to save again if it was removed. Other states
                // send only the click event.
                if(bean.getVideoState() == 0){
                    map.put("状态", "未下载,显示下载对话框");
                    showSaveVideoDialog(bean);
                }else if(bean.getVideoState() == 1){
                    if(new File(bean.getVideoFile()).exists()){
                        map.put("状态", "已下载,打开本地分享面板");
                        shareVideo(bean.getVideoFile());
                    }else{
                        map.put("状态", "未下载,显示下载对话框");
                        showSaveVideoDialog(bean);
                    }
                }
                Umeng.onActionEvent(context, "album_option", map);
                map.clear();
            }
        });
        //具体数据的展示
        vh.createTime.setText(DateUtils.getDeltaTime(bean.getCreateTime()));
        vh.albumName.setText(bean.getAlbumName());
        TypeFaceUtil.applyTypeface(vh.albumName, context);
        // The cover is the non-deleted photo with the lowest position in this album; get(0)
        // expects at least one such photo to exist.
        PhotoBean photoBean = DataSupport.where("isdeleted = 0 and albumbean_id = ?", String.valueOf(bean.getId())).order("position").find(PhotoBean.class).get(0);
        // The cover is decoded on the main thread during binding, once per bind.
        loadCover(vh.photo,photoBean.getData());
    }

    /**
     * Decodes the file at a size bounded by 360x220dp and applies the rotation from PhotoSource.
     * When either step yields null, a placeholder drawable is shown instead.
     */
    protected void loadCover(ImageView view, String path) {
        Bitmap bitmap = PhotoSource.rotateBitmap(path,PhotoUtils.getPhotoBitmapByPath(path, PixValue.dip.valueOf(360), PixValue.dip.valueOf(220)));
        if(bitmap == null){
            view.setImageResource(R.drawable.ic_holder_album_cover);
        }else{
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * Uses the adapter position as the id, so ids shift when an earlier album is removed.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemCount(){
        return albums.size();
    }

    private void shareVideo(String path){
        Alog.info2("send video path:"+path);
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
        share_intent.setType("video/*");  //设置分享内容的类型
        share_intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
        //创建分享的Dialog
        share_intent = Intent.createChooser(share_intent, context.getString(R.string.share_video_to));
        context.startActivity(share_intent);
    }

    /**
     * Asks before deleting; on confirm the album leaves the list and the database, then the whole
     * list rebinds.
     */
    private void showDeleteDialog(final AlbumBean bean){
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("对话框", "删除相册");
        new MaterialDialogBuild()
                .setTitle(context.getString(R.string.tip))
                .setMessage(context.getString(R.string.is_delete_album, bean.getAlbumName()))
                .setType(MaterialDialog.TYPE_DELETE)
                .setAltButton(context.getString(R.string.msg_cancel), new MaterialDialog.OnMaterialDialogClickListener() {
                    @Override
                    public void onClick(MaterialDialog dialog) {
                        map.put("操作", "取消");
                        Umeng.onActionEvent(context, "album_dialog", map);
                        dialog.dismiss();
                    }
                })
                .setRightButton(context.getString(R.string.msg_confirm), new MaterialDialog.OnMaterialDialogClickListener() {
                    @Override
                    public void onClick(MaterialDialog dialog) {
                        map.put("操作", "确定");
                        Umeng.onActionEvent(context, "album_dialog", map);
                        dialog.dismiss();
                        // Removal is by object, so it removes the same bean instance that was
                        // bound to the row.
                        albums.remove(bean);
                        ExtDataSupport.deleteAlbumById(bean.getId());
                        notifyDataSetChanged();
                    }
                })
                .build().show(activity.getSupportFragmentManager(),null);
    }

    /**
     * The confirm path starts the same "record" album intent as the state-0 save button; cancel
     * only reports and closes.
     */
    final void showSaveVideoDialog(final AlbumBean bean)
    {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("对话框", "保存视频");
        new MaterialDialogBuild()
                .setTitle(context.getResources().getString(R.string.tip_good))
                .setMessage(context.getString(R.string.share_video_after_save))
                .setRightButton(context.getResources().getString(R.string.msg_confirm), new MaterialDialog.OnMaterialDialogClickListener() {
                    @Override
                    public void onClick(MaterialDialog dialog) {
                        map.put("操作", "确定");
                        Umeng.onActionEvent(context, "album_dialog", map);
                        dialog.dismiss();
                        Intent intent = IntentUtils.createAlbumIntent(context, bean);
                        intent.setAction("record");
                        context.startActivity(intent);
                    }
                })
                .setAltButton(context.getResources().getString(R.string.msg_cancel), new MaterialDialog.OnMaterialDialogClickListener() {
                    @Override
                    public void onClick(MaterialDialog dialog) {
                        map.put("操作", "取消");
                        Umeng.onActionEvent(context, "album_dialog", map);
                        dialog.dismiss();
                    }
                })
                .build().show(activity.getSupportFragmentManager(), null);
    }

    /**
     * On confirm, starts YoukuUploadService with action "upload_youku" and the album id, then
     * stores state 4 so the next upload tap shows the in-progress toast instead of a second upload
     * offer.
     */
    final void showUploadDialog(final AlbumBean bean){
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("对话框", "上传视频");
        new MaterialDialogBuild()
                .setTitle(context.getString(R.string.tip_good))
                .setMessage(context.getString(R.string.upload_youku_guide))
                .setAltButton(context.getResources().getString(R.string.msg_cancel), new MaterialDialog.OnMaterialDialogClickListener() {
                    @Override
                    public void onClick(MaterialDialog dialog) {
                        map.put("操作", "取消");
                        Umeng.onActionEvent(context, "album_dialog", map);
                        dialog.dismiss();
                    }
                })
                .setRightButton(context.getResources().getString(R.string.msg_confirm), new MaterialDialog.OnMaterialDialogClickListener() {
                    @Override
                    public void onClick(MaterialDialog dialog) {
                        map.put("操作", "确定");
                        Umeng.onActionEvent(context, "album_dialog", map);
                        Intent intent = new Intent(context, YoukuUploadService.class);
                        intent.setAction("upload_youku");
                        intent.putExtra("albumid", bean.getId());
                        context.startService(intent);
                        dialog.dismiss();
                        // State is set on the shared bean instance and persisted after the service
                        // has been started.
                        bean.setVideoState(4);
                        bean.update(bean.getId());
                    }
                })
                .build().show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Maps the remote state to a message: null, "encoding", "fail", "in_review" and "blocked" each
     * have their own string. Any other value leaves msg null, which then becomes both the dialog
     * message and the analytics value.
     */
    private void showVideoStateDialog(String state) {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("对话框", "获取视频状态");
        String msg = null;
        if(state == null){
            msg = context.getString(R.string.get_video_info_0);
        }else if("encoding".equals(state)){
            msg = context.getString(R.string.get_video_info_1);
        }else if("fail".equals(state)){
            msg = context.getString(R.string.get_video_info_2);
        }else if("in_review".equals(state)){
            msg = context.getString(R.string.get_video_info_3);
        }else if("blocked".equals(state)){
            msg = context.getString(R.string.get_video_info_4);
        }
        map.put("状态", msg);
        new MaterialDialogBuild()
                .setTitle(context.getString(R.string.tip_good))
                .setMessage(msg)
                .setRightButton(context.getString(R.string.msg_confirm), new MaterialDialog.OnMaterialDialogClickListener() {
                    @Override
                    public void onClick(MaterialDialog dialog) {
                        map.put("操作", "确定");
                        Umeng.onActionEvent(context, "album_dialog", map);
                        dialog.dismiss();
                    }
                })
                .build().show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Shows a custom rename view in a NiftyDialogBuilder. Both the keyboard action and the OK
     * button save the text as the new name, persist it and rebind the list. The name is saved as
     * typed, so an empty string is accepted after the clear button.
     */
    final void showEditNameDialog(final AlbumBean bean) {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("对话框", "修改相册名字");
        final NiftyDialogBuilder builder = NiftyDialogBuilder.getInstance(activity).setCancelableOnTouchOutside(true).withDuration(500);
        View view = LayoutInflater.from(activity).inflate(R.layout.abs_photo_edit_desc, null);
        final EditText text = (EditText) view.findViewById(R.id.et_description);
        if(StringUtils.isNotBlank(bean.getAlbumName())){
            text.setText(bean.getAlbumName());
            // Places the cursor after the existing name so typing appends to it.
            text.setSelection(bean.getAlbumName().length());
        }
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                map.put("操作", "确定");
                map.put("修改后的名字", text.getText().toString());
                Umeng.onActionEvent(context, "album_dialog", map);
                if(builder != null) builder.dismiss();
                activity.hideKeyBoard(context, text);
                bean.setAlbumName(text.getText().toString());
                bean.update(bean.getId());
                notifyDataSetChanged();
                // Returning false leaves the event unconsumed, so the editor's default action
                // handling still runs after the name is saved.
                return false;
            }
        });
        view.findViewById(R.id.iv_clean_description).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text.setText("");
            }
        });
        view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map.put("操作", "取消");
                Umeng.onActionEvent(context, "album_dialog", map);
                if(builder != null) builder.dismiss();
                activity.hideKeyBoard(context, text);
            }
        });
        view.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map.put("操作", "确定");
                map.put("修改后的名字", text.getText().toString());
                Umeng.onActionEvent(context, "album_dialog", map);
                if(builder != null) builder.dismiss();
                activity.hideKeyBoard(context, text);
                bean.setAlbumName(text.getText().toString());
                bean.update(bean.getId());
                notifyDataSetChanged();
            }
        });
        // The dialog's own title, message and buttons are hidden because the inflated view
        // provides its own field and buttons.
        builder.hideTitle();
        builder.setMessageVisible(false);
        builder.setButtonsVisible(false);
        builder.setCustomView(view,activity);
        builder.show();
    }

    /**
     * Caches each row's views once per inflation so binding does not repeat findViewById.
     */
    public static class NormalTextViewHolder extends RecyclerView.ViewHolder
    {
        TextView albumName;
        TextView createTime;
        ImageView photo;
        View saveButton;
        TextView saveVideoText;
        TextView shareText;
        View shareButton;
        View moreButton;
        NormalTextViewHolder(View v)
        {
            super(v);
            this.albumName = (TextView) v.findViewById(R.id.tv_album_name);
            this.createTime = (TextView) v.findViewById(R.id.tv_create_time);
            this.photo = (ImageView) v.findViewById(R.id.iv_photo);
            this.saveButton = v.findViewById(R.id.btn_save);
            this.shareText = (TextView) v.findViewById(R.id.tv_share);
            this.shareButton = v.findViewById(R.id.btn_share);
            this.moreButton = v.findViewById(R.id.btn_more);
            this.saveVideoText = (TextView) v.findViewById(R.id.tv_save_video);
        }
    }

}
