/*
 * Backs a reorderable photo grid for one album, with a fixed add-photo cell at position 0 followed
 * by the album's photos, so grid position p shows photo index p - 1. Thumbnails load off the main
 * thread through ThumbnailAsyncTask, which stores each result in photoBitmaps by photo id so later
 * binds reuse it. Each ImageView's tag holds the task that is currently allowed to fill it. In
 * edit mode each photo shows a delete icon that removes the photo from the list and the database
 * and reports the new count, except that deleting the last photo instead asks whether to delete
 * the whole album.
 */
package com.syvizo.album.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvizo.album.R;
import com.syvizo.album.activity.MyAlbumsActivity;
import com.syvizo.album.common.IDestroy;
import com.syvizo.album.common.Umeng;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.db.entity.ExtDataSupport;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.util.PhotoUtils;
import com.syvizo.album.util.PixValue;
import com.syvizo.album.widget.MaterialDialog;
import com.syvizo.album.widget.MaterialDialogBuild;

import java.util.HashMap;
import java.util.Map;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class PhotoManageAdapter
        extends BaseDynamicGridAdapter
        implements
        IDestroy {
    private LayoutInflater inflater;
    private boolean editMode;
    AlbumBean album;
    FragmentActivity activity;
    OnCountChangeListener countChangeListener;
    /**
     * Thumbnail cache keyed by photo id; it is filled only by a task that still owns its view, and
     * getView reads it before starting any load.
     */
    HashMap<Integer, Bitmap> photoBitmaps = new HashMap<Integer, Bitmap>();

    /**
     * The list handed to the grid base class is the same one that getView and the delete handler
     * read through album.getPhotoList(); the column count comes from a resource.
     */
    public PhotoManageAdapter(FragmentActivity activity, AlbumBean album) {
        super(activity,
                album.getPhotoList(),
                activity.getResources().getInteger(
                        R.integer.album_photo_column_count));
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.album = album;
    }

    /**
     * Must be set before any delete click, because the delete handler calls the listener without a
     * null check.
     */
    public void setOnCountChangeListener(OnCountChangeListener countChangeListener) {
        this.countChangeListener = countChangeListener;
    }

    /**
     * Only read in getView, so a change shows once the grid rebinds its views.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        // Adds one extra cell for the add-photo tile; with 5 photos the grid has 6 positions,
        // numbered 0 to 5.
        return super.getCount() + 1;
    }

    @Override
    public boolean canReorder(int position) {
        // Keeps the add-photo tile pinned at position 0 while the photo cells can be dragged.
        return position > 0;
    }

    class Holder {
        ImageView miniPhoto;
        ImageView deleteIcon;
        RelativeLayout addPhotoLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        Log.i("photomanage", "photomanager adapter getview p:" + position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dynamic_gv, parent, false);
            holder = new Holder();
            holder.miniPhoto = (ImageView) convertView.findViewById(R.id.iv_mini_photo);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.addPhotoLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_addphoto);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Position 0 is the add-photo tile, so nothing is loaded and no delete icon is shown for
        // it.
        if (position == 0) {
            holder.deleteIcon.setVisibility(View.GONE);
            holder.addPhotoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.addPhotoLayout.setVisibility(View.GONE);
            final PhotoBean photo = album.getPhotoList().get(position - 1);
            if (photoBitmaps.get(photo.getId()) != null) {
                // A load still pending for the photo this view showed before loses the view, so
                // its late result is dropped.
                holder.miniPhoto.setTag(null);
                // A cached bitmap that has been recycled is not set on the view.
                if (!photoBitmaps.get(photo.getId()).isRecycled()) {
                    holder.miniPhoto.setImageBitmap(photoBitmaps.get(photo.getId()));
                }
            } else {
                // A view recycled from another position may still have a load in flight.
                // cancel(false) lets that load finish in the background, but AsyncTask then skips
                // onPostExecute, so the old load cannot overwrite this photo.
                ThumbnailAsyncTask thumbTask = (ThumbnailAsyncTask) holder.miniPhoto.getTag();
                if (thumbTask != null) {
                    thumbTask.cancel(false);
                }
                try {
                    thumbTask = new ThumbnailAsyncTask(holder.miniPhoto, photo);
                    // Clearing the old image stops the recycled view from showing the previous
                    // photo while this one loads; the tag marks the new task as the view's owner.
                    holder.miniPhoto.setImageBitmap(null);
                    holder.miniPhoto.setTag(thumbTask);
                    thumbTask.execute();
                } catch (Exception e) {
                    Log.e("photo select:", e.toString());
                }
            }

            if (editMode) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
            }
            // Captured at bind time. The listener is replaced on every bind, so the index always
            // matches the photo this view currently shows.
            final int photoIndex = position - 1;
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (album.getPhotoList().size() == 1) {// 只有一张照片，显示对话框提示
                        showDeleteAlbumDialog();
                    } else {
                        // Logs the event, removes the photo from both the list and the database,
                        // hands the shortened list back to the grid base class, and then reports
                        // the new size; for example, 4 photos become 3 and the listener receives
                        // 3.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("eventType", "删除相片");
                        Umeng.onActionEvent(activity, "album_photos_manager", map);
                        ExtDataSupport.deletePhotoBean(album.getPhotoList().remove(photoIndex));
                        set(album.getPhotoList());
                        countChangeListener.onCountChanged(album.getPhotoList()
                                .size());
                    }
                }
            });
        }

        return convertView;
    }

    public class ThumbnailAsyncTask extends AsyncTask {
        private final ImageView imageView;

        private final PhotoBean photo;

        /**
         * Decodes the photo on the background thread at a target size of 100 by 100 dip.
         */
        protected Bitmap loadThumbnail(Object... params) {
            Bitmap bm = PhotoUtils.getPhotoBitmap(photo, PixValue.dip.valueOf(100f), PixValue.dip.valueOf(100f));
            Log.i("photomanage", "get thumb, id:" + photo.getId() + ",bitmap:" + bm);
            return bm;
        }

        protected void setThumbnail(Bitmap bitmap) {
            // Only the task still recorded on the view applies its result and caches it. A task
            // that a later bind replaced or cleared drops its bitmap without caching it.
            if (imageView.getTag() == this) {
                imageView.setImageBitmap(bitmap);
                imageView.setTag(null);
                photoBitmaps.put(photo.getId(), bitmap);
            }
        }

        public ThumbnailAsyncTask(ImageView imageView, PhotoBean photo) {
            this.imageView = imageView;
            this.photo = photo;
        }

        @Override
        protected void onPreExecute() {
            // The tag is already set in getView; setting it again keeps the ownership check in
            // setThumbnail true for this task.
            imageView.setTag(this);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadThumbnail(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            setThumbnail((Bitmap) o);
        }
    }

    /**
     * Shown when the last remaining photo is deleted. Confirming logs the event (with a message
     * only for album type 1), deletes the album by id, opens MyAlbumsActivity and finishes this
     * activity.
     */
    final void showDeleteAlbumDialog() {
        MaterialDialogBuild builder = new MaterialDialogBuild();
        builder.setTitle("提示").setMessage("删除相册" + album.getAlbumName() + "?")
                .setAltButton("取消", new MaterialDialog.OnMaterialDialogClickListener() {
                    @Override
                    public void onClick(MaterialDialog mMaterialDialog) {
                        mMaterialDialog.dismiss();
                    }
                })
                .setRightButton("确定", new MaterialDialog.OnMaterialDialogClickListener() {
                    @Override
                    public void onClick(MaterialDialog mMaterialDialog) {
                        Map<String, String> map = new HashMap<String, String>();
                        if (album.getType() == 1)
                            map.put("msg", "删除我的相册");
                        Umeng.onActionEvent(activity, "album_delete", map);
                        ExtDataSupport.deleteAlbumById(album.getId());
                        Intent intent = new Intent(activity, MyAlbumsActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }).build().show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Receives the album's photo count after each single-photo delete.
     */
    public interface OnCountChangeListener {
        public void onCountChanged(int count);
    }
}
