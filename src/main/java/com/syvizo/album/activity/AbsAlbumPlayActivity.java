package com.syvizo.album.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvizo.album.AlbumInfo;
import com.syvizo.album.R;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.db.entity.ExtDataSupport;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.db.entity.TemplateBean;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.DataChangeEvent;
import com.syvizo.album.util.ToastUtil;
import com.syvizo.album.widget.MaterialDialogBuild;
import com.syvizo.album.widget.dialog.NiftyDialogBuilder;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.litepal.crud.DataSupport;

/**
 * 可编辑的相册播放文件
 */
public abstract class AbsAlbumPlayActivity extends BaseActivity implements IAnimation {

    /**
     * Album id from the "id" intent extra, 0 when it is absent. DataChangeEvent.albumId is matched
     * against this value.
     */
    protected int albumId;

    protected AlbumBean album;

    protected TemplateBean template;
    protected String      templatePath;
    protected PhotoBean   photo;
    /**
     * Position of the current photo in the album's photo list. The delete-photo confirm removes
     * the entry at this index.
     */
    protected int         photoIndex;

    protected RelativeLayout bottomMenu;

    protected RelativeLayout editDescLayout;
    protected RelativeLayout photoManageLayout;
    protected RelativeLayout deletePhotoLayout;

    /**
     * True only when the album type is 1. The bottom menu is shown and hidden only in this mode.
     */
    protected boolean isAlbumMode;
    protected ProgressBar progressBar;

    /**
     * Set by every data change. When it is true, onDestroy posts a DataChangeEvent for this album.
     */
    private boolean dataChanged = false;

    // 供同包监听器类调用私有方法
    static void callShowEditDescDialog(AbsAlbumPlayActivity target) {
        target.showEditDescDialog();
    }

    static void callHideSoftInput(AbsAlbumPlayActivity target, View view) {
        target.hideSoftInput(view);
    }

    static void callShowDeleteAlbumDialog(AbsAlbumPlayActivity target) {
        target.showDeleteAlbumDialog();
    }

    /**
     * 更新图片数据
     */
    public void notifyDataSetchanged(boolean initAnimation) {
        // Order matters here: the subclass empties its animation queue before prepareAnimations
        // refills it, so the queue always matches the current photo count.
        dataChanged = true;
        if (initAnimation) {
            handleDoubleExit();
            prepareAnimations();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 0 when no "id" extra was passed.
        albumId = getIntent().getIntExtra("id", 0);
        logger.debug("进入播放界面 oncreate" + albumId + ",time:" + System.currentTimeMillis());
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
        // Type 1 is album mode; any other type is not.
        if (album.getType() == 1) {
            isAlbumMode = true;
        } else {
            isAlbumMode = false;
        }
        template = DataSupport.where("templateid = ?", album.getTemplateId()).find(TemplateBean.class).get(0);
        templatePath = AlbumInfo.ALBUM.getTemplatePath(template);

        // Registered here and unregistered in onDestroy. Only events for this albumId are handled.
        BusProvider.get().register(this, DataChangeEvent.class);
    }

    /**
     * Reloads the album. A changed photo count rebuilds the animation queue; the same count keeps
     * the queue.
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

        // The bar counts photos. With 5 photos it runs from 0 to 5.
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setMax(album.getPhotoList().size());
        progressBar.setProgress(0);

        bottomMenu = (RelativeLayout) findViewById(R.id.llyt_buttom_menu);


        editDescLayout = (RelativeLayout) findViewById(R.id.rlyt_edit_desc);
        deletePhotoLayout = (RelativeLayout) findViewById(R.id.rlyt_delete_photo);
        photoManageLayout = (RelativeLayout) findViewById(R.id.rlyt_photo_manage);


        editDescLayout.setOnClickListener(new AbsAlbumPlayActivity$1(this));

        photoManageLayout.setOnClickListener(new AbsAlbumPlayActivity$2(this));

        deletePhotoLayout.setOnClickListener(new AbsAlbumPlayActivity$3(this));

        // The menu starts hidden until showPanels is called.
        hidePanels();
    }

    public void showPanels() {
        // Does nothing outside album mode.
        if (isAlbumMode) {
            bottomMenu.setVisibility(View.VISIBLE);
            bottomMenu.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
        }
    }

    public void hidePanels() {
        if (isAlbumMode) {
            bottomMenu.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_out));
            bottomMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Whole-album delete confirmation, also offered when the last photo would be deleted. Confirm
     * runs $4, cancel runs $5.
     */
    private void showDeleteAlbumDialog() {
        new MaterialDialogBuild()
                .setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.msg_delete_album, album.getAlbumName()))
                .setAltButton(getString(R.string.msg_cancel), new AbsAlbumPlayActivity$5(this))
                .setRightButton(getString(R.string.msg_confirm), new AbsAlbumPlayActivity$4(this))
                .build()
                .show(activity.getSupportFragmentManager(), null);
    }

    private void showEditDescDialog() {
        //Umeng对话框
        final HashMap<String, String> dialogParams = new HashMap<String, String>();
        dialogParams.put("对话框", "照片描述");

        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(activity).setCancelableOnTouchOutside(true).withDuration(500);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.abs_photo_edit_desc, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.et_description);

        // Prefills only a non-blank description and puts the cursor at its end.
        if (StringUtils.isNotBlank(photo.getDescription())) {
            editText.setText(photo.getDescription());
            editText.setSelection(photo.getDescription().length());
        }

        // The keyboard action key saves the text, the same as OK.
        editText.setOnEditorActionListener(new AbsAlbumPlayActivity$6(this, editText, dialogBuilder));

        // Template "003" caps the description at 8 characters and shows a hint about that limit.
        if (template.getTemplateId().equals("003")) {
            editText.setHint(getString(R.string.max_edit_length));
            editText.setHintTextColor(Color.parseColor("#80aaaaaa"));
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        }

        dialogView.findViewById(R.id.iv_clean_description).setOnClickListener(new AbsAlbumPlayActivity$7(this, editText));

        // Cancel only closes the dialog; OK also saves the description.
        dialogView.findViewById(R.id.cancelBtn).setOnClickListener(new AbsAlbumPlayActivity$8(this, dialogParams, editText, dialogBuilder));
        dialogView.findViewById(R.id.okBtn).setOnClickListener(new AbsAlbumPlayActivity$9(this, dialogParams, editText, dialogBuilder));

        dialogBuilder.hideTitle();
        dialogBuilder.setMessageVisible(false);

        dialogBuilder.setButtonsVisible(false);
        dialogBuilder.setCustomView(dialogView, activity);
        dialogBuilder.show();
    }

    /**
     * Needs a view still attached to a window, because its window token is used.
     */
    private void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected abstract void setEditEnabled(boolean isEnabled);

    protected abstract void handleDoubleExit();

    @Override
    protected void onDestroy() {
        // Unregistering before posting keeps this activity from handling its own event.
        BusProvider.get().unregister(this, DataChangeEvent.class);

        if (dataChanged) {
            BusProvider.get().post(new DataChangeEvent(album.getId(), true));
        }
        super.onDestroy();
    }
}
