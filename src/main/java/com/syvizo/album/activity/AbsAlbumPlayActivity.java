/*
 * Plays an album as an editable slideshow base: onCreate loads the album named by the "id" intent
 * extra, finishes with a toast if none is valid, turns on album mode only for album type 1, looks
 * up the album's template and registers for DataChangeEvent. initPlayerMenus wires the bottom
 * menu's edit-description, photo-manage and delete-photo buttons to nested static listeners, each
 * holding the activity as owner and reaching into its fields. Edits and deletes write through
 * ExtDataSupport and then call notifyDataSetchanged, which marks the screen dirty and can rebuild
 * the subclass animation queue. On destroy the activity unregisters and, if anything changed,
 * posts a DataChangeEvent so other screens can reload.
 */
package com.syvizo.album.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvizo.album.AlbumInfo;
import com.syvizo.album.R;
import com.syvizo.album.common.Umeng;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.db.entity.ExtDataSupport;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.db.entity.TemplateBean;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.DataChangeEvent;
import com.syvizo.album.util.ToastUtil;
import com.syvizo.album.widget.MaterialDialog;
import com.syvizo.album.widget.MaterialDialogBuild;
import com.syvizo.album.widget.dialog.NiftyDialogBuilder;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.litepal.crud.DataSupport;

/**
 * 可编辑的相册播放文件
 */
public abstract class AbsAlbumPlayActivity extends BaseActivity implements IAnimation {

    /**
     * Taken from the "id" extra (0 when absent); used to filter incoming DataChangeEvents and
     * handed on to PhotoManagerActivity.
     */
    protected int albumId;

    /**
     * Replaced by a fresh load whenever a DataChangeEvent for albumId arrives; photo deletion also
     * removes entries from its photo list in place.
     */
    protected AlbumBean album;

    protected TemplateBean template;
    protected String      templatePath;
    /**
     * photo and photoIndex are set by the subclass player; the description dialog edits photo, and
     * delete-photo removes the list entry at photoIndex.
     */
    protected PhotoBean   photo;
    protected int         photoIndex;

    protected RelativeLayout bottomMenu;

    protected RelativeLayout editDescLayout;
    protected RelativeLayout photoManageLayout;
    protected RelativeLayout deletePhotoLayout;

    /**
     * True only when the album type is 1; showPanels and hidePanels do nothing otherwise.
     */
    protected boolean isAlbumMode;
    protected ProgressBar progressBar;

    /**
     * Set by every notifyDataSetchanged call and read once in onDestroy to decide whether to
     * broadcast a change.
     */
    private boolean dataChanged = false;

    /**
     * 更新图片数据
     */
    public void notifyDataSetchanged(boolean initAnimation) {
        // With initAnimation false, as for a description edit, queued steps are kept; with true,
        // as after a photo is removed, the queue is cleared first so prepareAnimations does not
        // append to stale entries.
        dataChanged = true;
        if (initAnimation) {
            resetAnimationQueue();
            prepareAnimations();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        albumId = getIntent().getIntExtra("id", 0);
        logger.debug("进入播放界面 oncreate" + albumId + ",time:" + System.currentTimeMillis());
        // Once this returns null, nothing below runs, so template stays null and the bus
        // registration is skipped.
        album = ExtDataSupport.getValidAlbum(albumId);
        logger.debug("oncreate after getValidAlbum:" + System.currentTimeMillis());
        // Returning here leaves template null and the bus unregistered; the players return from
        // their onCreate too.
        if (album == null) {
            ToastUtil.showToast(getString(R.string.tip_no_album), Toast.LENGTH_SHORT);
            finish();
            return;
        }
        logger.info("===albumId===" + albumId);
        if (album.getType() == 1) {
            isAlbumMode = true;
        } else {
            isAlbumMode = false;
        }
        // Takes the first row whose templateid matches; a matching template must exist, because an
        // empty result makes get(0) throw.
        template = DataSupport.where("templateid = ?", album.getTemplateId()).find(TemplateBean.class).get(0);
        templatePath = AlbumInfo.ALBUM.getTemplatePath(template);

        // Registration happens only after the album loads; onDestroy unregisters in every case.
        BusProvider.get().register(this, DataChangeEvent.class);
    }

    /**
     * Events for other albums are ignored. The reloaded album's photo count is compared with the
     * old one: 5 and 5 (a description edit) refreshes without rebuilding animations, while 5 and 4
     * rebuilds the queue.
     */
    public void onEventMainThread(DataChangeEvent event) {
        if (event.albumId == albumId) {
            logger.info("onevent : DataChangeEvent" + event.albumId);
            AlbumBean tempAlbum = album;
            album = ExtDataSupport.getValidAlbum(albumId);
            if (album.getPhotoList().size() == tempAlbum.getPhotoList().size()) {
                notifyDataSetchanged(false);
            } else {
                notifyDataSetchanged(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化菜单
     */
    public void initPlayerMenus() {

        // Must run after the subclass sets its content view, since every view here is looked up by
        // id.
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Progress counts photos, e.g. 6 photos give a range of 0 to 6; the max is not updated
        // later when photos are deleted.
        progressBar.setMax(album.getPhotoList().size());
        progressBar.setProgress(0);

        bottomMenu = (RelativeLayout) findViewById(R.id.llyt_buttom_menu);


        editDescLayout = (RelativeLayout) findViewById(R.id.rlyt_edit_desc);
        deletePhotoLayout = (RelativeLayout) findViewById(R.id.rlyt_delete_photo);
        photoManageLayout = (RelativeLayout) findViewById(R.id.rlyt_photo_manage);


        editDescLayout.setOnClickListener(new EditDescriptionClickListener(this));

        photoManageLayout.setOnClickListener(new PhotoManageClickListener(this));

        deletePhotoLayout.setOnClickListener(new DeletePhotoClickListener(this));

        // The menu starts hidden; in album mode this also plays the push-out animation once.
        hidePanels();
    }

    public void showPanels() {
        if (isAlbumMode) {
            bottomMenu.setVisibility(View.VISIBLE);
            bottomMenu.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
        }
    }

    public void hidePanels() {
        if (isAlbumMode) {
            // The animation is started before the view is set to GONE.
            bottomMenu.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_out));
            bottomMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Whole-album delete confirmation, also offered when the last photo would be deleted. Confirm
     * runs DeleteAlbumConfirmListener, cancel runs DeleteAlbumCancelListener.
     */
    private void showDeleteAlbumDialog() {
        new MaterialDialogBuild()
                .setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.msg_delete_album, album.getAlbumName()))
                .setAltButton(getString(R.string.msg_cancel), new DeleteAlbumCancelListener(this))
                .setRightButton(getString(R.string.msg_confirm), new DeleteAlbumConfirmListener(this))
                .build()
                .show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Builds a custom description dialog for the current photo; one dialogParams map is shared by
     * the cancel and OK listeners, which each write their outcome into it before reporting the
     * event.
     */
    private void showEditDescDialog() {
        //Umeng对话框
        final HashMap<String, String> dialogParams = new HashMap<String, String>();
        dialogParams.put("对话框", "照片描述");

        // Touching outside the dialog cancels it without saving; the dialog animates for 500 ms.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(activity).setCancelableOnTouchOutside(true).withDuration(500);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.abs_photo_edit_desc, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.et_description);

        // Null, empty or whitespace-only descriptions leave the field empty; otherwise the cursor
        // goes to the end of the existing text.
        if (StringUtils.isNotBlank(photo.getDescription())) {
            editText.setText(photo.getDescription());
            editText.setSelection(photo.getDescription().length());
        }

        // An editor action such as the keyboard's done key saves the text just as OK does.
        editText.setOnEditorActionListener(new DescriptionEditorActionListener(this, editText, dialogBuilder));

        // Template "003" limits the description to 8 characters and shows a hint about that limit.
        if (template.getTemplateId().equals("003")) {
            editText.setHint(getString(R.string.max_edit_length));
            editText.setHintTextColor(Color.parseColor("#80aaaaaa"));
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        }

        dialogView.findViewById(R.id.iv_clean_description).setOnClickListener(new ClearDescriptionClickListener(this, editText));

        dialogView.findViewById(R.id.cancelBtn).setOnClickListener(new DescriptionCancelClickListener(this, dialogParams, editText, dialogBuilder));
        dialogView.findViewById(R.id.okBtn).setOnClickListener(new DescriptionOkClickListener(this, dialogParams, editText, dialogBuilder));

        // Title, message and built-in buttons are hidden because the custom layout supplies its
        // own OK and cancel buttons.
        dialogBuilder.hideTitle();
        dialogBuilder.setMessageVisible(false);

        dialogBuilder.setButtonsVisible(false);
        dialogBuilder.setCustomView(dialogView, activity);
        dialogBuilder.show();
    }

    private void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token, so the view must still be attached for the keyboard
        // to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected abstract void setEditEnabled(boolean isEnabled);

    /**
     * Called by notifyDataSetchanged(true) just before prepareAnimations.
     */
    protected abstract void resetAnimationQueue();

    @Override
    protected void onDestroy() {
        // Unregistering first means this activity never receives the event it posts next.
        BusProvider.get().unregister(this, DataChangeEvent.class);

        // Posted only when something changed during this screen's life.
        if (dataChanged) {
            BusProvider.get().post(new DataChangeEvent(album.getId(), true));
        }
        super.onDestroy();
    }

    /**
     * Reports an analytics action event, then opens the description dialog for the current photo.
     */
    private static class EditDescriptionClickListener implements View.OnClickListener {
        final AbsAlbumPlayActivity owner;

        EditDescriptionClickListener(AbsAlbumPlayActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("eventType", "编辑相片描述");
            Umeng.onActionEvent(this.owner.activity, "album_photos_manager", params);
            this.owner.showEditDescDialog();
        }
    }

    /**
     * Opens PhotoManagerActivity for the same album id and hides the menu; changes made there come
     * back through DataChangeEvent.
     */
    private static class PhotoManageClickListener implements View.OnClickListener {
        final AbsAlbumPlayActivity owner;

        PhotoManageClickListener(AbsAlbumPlayActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("entryType", "相册播放");
            Umeng.onActionEvent(this.owner.context, "album_photos_manager_entry", params);
            Intent intent = new Intent(this.owner.context, PhotoManagerActivity.class);
            intent.putExtra("id", this.owner.albumId);
            this.owner.startActivity(intent);
            this.owner.hidePanels();
        }
    }

    /**
     * Delete-photo button. It asks for confirmation; confirm runs
     * DeletePhotoConfirmListener and cancel runs DeletePhotoCancelListener.
     */
    private static class DeletePhotoClickListener implements View.OnClickListener {
        final AbsAlbumPlayActivity owner;

        DeletePhotoClickListener(AbsAlbumPlayActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            (new MaterialDialogBuild()).setTitle(this.owner.getString(R.string.tip)).setMessage(this.owner.getString(R.string.msg_delete_this_photo)).setRightButton(this.owner.getString(R.string.msg_confirm), new DeletePhotoConfirmListener(this)).setAltButton(this.owner.getString(R.string.msg_cancel), new DeletePhotoCancelListener(this)).build().show(this.owner.getSupportFragmentManager(), null);
        }

        /**
         * Cancelling only closes the dialog; the photo list is untouched.
         */
        private static class DeletePhotoCancelListener implements MaterialDialog.OnMaterialDialogClickListener {
            final DeletePhotoClickListener parent;

            DeletePhotoCancelListener(DeletePhotoClickListener parent) {
                this.parent = parent;
            }

            @Override
            public void onClick(MaterialDialog dialog) {
                dialog.dismiss();
            }
        }

        private static class DeletePhotoConfirmListener implements MaterialDialog.OnMaterialDialogClickListener {
            final DeletePhotoClickListener parent;

            DeletePhotoConfirmListener(DeletePhotoClickListener parent) {
                this.parent = parent;
            }

            @Override
            public void onClick(MaterialDialog dialog) {
                // With more than one photo, the entry at photoIndex is removed from the in-memory
                // list (3 photos at index 1 leave 2), its row is deleted and animations are
                // rebuilt. A single remaining photo is never removed here; the whole-album dialog
                // is offered instead.
                if(this.parent.owner.album.getPhotoList().size() > 1) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("eventType", "删除相片");
                    Umeng.onActionEvent(this.parent.owner.activity, "album_photos_manager", params);
                    this.parent.owner.logger.info("delete p:" + this.parent.owner.photoIndex);
                    this.parent.owner.logger.info("before delete PhotoList():" + this.parent.owner.album.getPhotoList().size());
                    PhotoBean deletingPhotoBean = this.parent.owner.album.getPhotoList().remove(this.parent.owner.photoIndex);
                    this.parent.owner.logger.info("delete album:" + deletingPhotoBean.toString());
                    this.parent.owner.logger.info("after delete PhotoList():" + this.parent.owner.album.getPhotoList().size());
                    ExtDataSupport.deletePhotoBean(deletingPhotoBean);
                    this.parent.owner.notifyDataSetchanged(true);
                } else {
                    this.parent.owner.showDeleteAlbumDialog();
                }

                // Dismissed in both branches, after the album dialog has been shown in the second.
                dialog.dismiss();
            }
        }
    }

    /**
     * Reports the deletion, removes the album by id, finishes this player and opens
     * MyAlbumsActivity.
     */
    private static class DeleteAlbumConfirmListener implements MaterialDialog.OnMaterialDialogClickListener {
        final AbsAlbumPlayActivity owner;

        DeleteAlbumConfirmListener(AbsAlbumPlayActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(MaterialDialog dialog) {
            HashMap params = new HashMap();
            params.put("msg", "删除我的相册-清空照片");
            Umeng.onActionEvent(this.owner.activity, "album_delete", params);
            ExtDataSupport.deleteAlbumById(this.owner.album.getId());
            // finish() only schedules the activity's end, so the album fields read below are still
            // set.
            this.owner.finish();
            ExtDataSupport.deleteAlbumById(this.owner.album.getId());
            Intent intent = new Intent(this.owner.activity, MyAlbumsActivity.class);
            this.owner.activity.startActivity(intent);
            this.owner.activity.finish();
        }
    }

    private static class DeleteAlbumCancelListener implements MaterialDialog.OnMaterialDialogClickListener {
        final AbsAlbumPlayActivity owner;

        DeleteAlbumCancelListener(AbsAlbumPlayActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(MaterialDialog dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Any editor action closes the keyboard and dialog and saves the text; returning false leaves
     * the action unconsumed.
     */
    private static class DescriptionEditorActionListener implements TextView.OnEditorActionListener {
        final AbsAlbumPlayActivity owner;
        final EditText editText;
        final NiftyDialogBuilder dialogBuilder;

        DescriptionEditorActionListener(AbsAlbumPlayActivity owner, EditText editText, NiftyDialogBuilder dialogBuilder) {
            this.owner = owner;
            this.editText = editText;
            this.dialogBuilder = dialogBuilder;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            this.owner.hideSoftInput(this.editText);
            if(this.dialogBuilder != null) {
                this.dialogBuilder.dismiss();
            }

            // The photo count is unchanged, so the animation queue is kept.
            ExtDataSupport.updatePhotoDescription(this.owner.photo, this.editText.getText().toString());
            this.owner.notifyDataSetchanged(false);
            return false;
        }
    }

    /**
     * Empties the field only; nothing is saved until OK or an editor action.
     */
    private static class ClearDescriptionClickListener implements View.OnClickListener {
        final AbsAlbumPlayActivity owner;
        final EditText editText;

        ClearDescriptionClickListener(AbsAlbumPlayActivity owner, EditText editText) {
            this.owner = owner;
            this.editText = editText;
        }

        @Override
        public void onClick(View v) {
            this.editText.setText("");
        }
    }

    /**
     * Records a cancel outcome, closes the keyboard and dialog, and saves nothing.
     */
    private static class DescriptionCancelClickListener implements View.OnClickListener {
        final AbsAlbumPlayActivity owner;
        final HashMap dialogParams;
        final EditText editText;
        final NiftyDialogBuilder dialogBuilder;

        DescriptionCancelClickListener(AbsAlbumPlayActivity owner, HashMap dialogParams, EditText editText, NiftyDialogBuilder dialogBuilder) {
            this.owner = owner;
            this.dialogParams = dialogParams;
            this.editText = editText;
            this.dialogBuilder = dialogBuilder;
        }

        @Override
        public void onClick(View v) {
            this.dialogParams.put("操作", "取消");
            Umeng.onActionEvent(this.owner.context, "photo_dialog", this.dialogParams);
            this.owner.hideSoftInput(this.editText);
            if(this.dialogBuilder != null) {
                this.dialogBuilder.dismiss();
            }

        }
    }

    /**
     * Records a confirm outcome, closes the keyboard and dialog, then saves the text to the
     * current photo.
     */
    private static class DescriptionOkClickListener implements View.OnClickListener {
        final AbsAlbumPlayActivity owner;
        final HashMap dialogParams;
        final EditText editText;
        final NiftyDialogBuilder dialogBuilder;

        DescriptionOkClickListener(AbsAlbumPlayActivity owner, HashMap dialogParams, EditText editText, NiftyDialogBuilder dialogBuilder) {
            this.owner = owner;
            this.dialogParams = dialogParams;
            this.editText = editText;
            this.dialogBuilder = dialogBuilder;
        }

        @Override
        public void onClick(View v) {
            this.dialogParams.put("操作", "确定");
            Umeng.onActionEvent(this.owner.context, "photo_dialog", this.dialogParams);
            this.owner.hideSoftInput(this.editText);
            if(this.dialogBuilder != null) {
                this.dialogBuilder.dismiss();
            }

            ExtDataSupport.updatePhotoDescription(this.owner.photo, this.editText.getText().toString());
            // false keeps the animation queue, since a description edit does not change the photo
            // count.
            this.owner.notifyDataSetchanged(false);
        }
    }
}
