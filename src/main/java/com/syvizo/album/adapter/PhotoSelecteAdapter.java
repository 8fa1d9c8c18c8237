/*
 * Supplies a sticky-header photo picker grid in which photos are grouped by key, and each group is
 * headed by its key and its photo count. Tapping a cell in head-selection mode replaces the
 * selection with that one photo; in other modes a tap toggles the photo, with at most 10 selected.
 * Each PhotoBean's isSelected flag and the selectedPhotos map, keyed by photo id, are kept in
 * step, and the map is passed to the selection listener after every change. updateIndicators runs
 * once in the constructor and maps grid positions to group keys for the quick-scroll indicator.
 * Images load through Glide from each photo's file path.
 */
package com.syvizo.album.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andraskindler.quickscroll.Scrollable;
import com.bumptech.glide.Glide;
import com.syvizo.album.R;
import com.syvizo.album.activity.fragment.PhotoSelectFragment;
import com.syvizo.album.common.IDestroy;
import com.syvizo.album.common.PhotoSelecteType;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.util.Alog;
import com.syvizo.album.util.ToastUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 选择照片的Adapter。
 */
public class PhotoSelecteAdapter
        extends AbsAdapter
        implements
        Scrollable, IDestroy, StickyGridHeadersBaseAdapter {

    /**
     * A flat list that getView indexes directly by position, kept separate from the grouped map
     * used for the headers.
     */
    private List<PhotoBean> photos;

    Context context;

    PhotoSelectFragment.OnPhotoSelectedListener selectionListener;

    /**
     * Keyed by photo id, so the same photo is held at most once; the same map instance is passed
     * to the listener every time.
     */
    ConcurrentMap<Long, PhotoBean> selectedPhotos
            = new ConcurrentHashMap<Long, PhotoBean>();// 批量选中的可控容器

    PhotoSelecteType selecteType;

    private int columnCount;// 列数
    private final PhotoSelectFragment.GroupType groupType;// 分组依据

    private Map<String, List<PhotoBean>> groups;// <日期，该日期对应照片列表>
    private List<String> headers;// 照片的所有日期（按照列表里的排列顺序）
    /**
     * Filled once by updateIndicators; a position beyond the computed range maps to null.
     */
    private HashMap<Integer, String> indicators;// 每个位置的照片所属的日期
    // 项cell部分视图
    public class ViewHolder {
        public ImageView imgPhoto;
        public RelativeLayout rlytSelected;

        public RelativeLayout rlytContent;
    }

    // 组headView部分视图
    protected class HeaderViewHolder {
        TextView title;

        TextView toAlbum;
    }

    /**
     * 构造
     *
     * @param groupType   分组方式
     * @param photos      传入的照片信息
     * @param groups      按日期分组的照片
     * @param selecteType 选取类型(单选|多选)
     */
    public PhotoSelecteAdapter(Context context,
                               PhotoSelectFragment.GroupType groupType, List<PhotoBean> photos,
                               Map<String, List<PhotoBean>> groups, PhotoSelecteType selecteType,
                               boolean doubleClick) {
        this.indicators = new HashMap<Integer, String>();
        this.selecteType = selecteType;
        this.groupType = groupType;
        this.context = context;
        this.photos = photos;
        this.groups = groups;
        // Header order follows this map's key iteration at construction time; later changes to the
        // map are not reflected in headers or indicators.
        this.headers = new ArrayList<String>(groups.keySet());
        this.columnCount = context.getResources().getInteger(
                R.integer.select_photo_column_count);
        // Runs last because it reads groups, headers and columnCount, which the lines above set.
        updateIndicators();
    }

    @Override
    public View getHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        Alog.debug("getHeaderView,position:" + section);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.gridview_photos_header, parent, false);
            holder = new HeaderViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_header);
            holder.toAlbum = (TextView) convertView.findViewById(R.id.tv_to_album);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // 设置header为日期+该组照片张数
        String header = headers.get(section);
        // The label is the key, two spaces, the group's photo count and a count suffix.
        holder.title.setText(header + "  " + groups.get(header).size() + "张");

        return convertView;
    }

    /**
     * （多选）时选择照片的回调监听
     */
    public void setOnPhotoSelectedListener(
            PhotoSelectFragment.OnPhotoSelectedListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        Alog.debug("getView,position:" + position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.gridview_photos_content, null);
            holder.imgPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.rlytSelected = (RelativeLayout) convertView
                    .findViewById(R.id.rlyt_selected);
            holder.rlytContent = (RelativeLayout) convertView
                    .findViewById(R.id.rlyt_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PhotoBean bean = photos.get(position);
        // The overlay follows the bean's flag, so a recycled view shows the correct state for its
        // new photo.
        if (bean.isSelected) {
            holder.rlytSelected.setVisibility(View.VISIBLE);
        } else {
            holder.rlytSelected.setVisibility(View.INVISIBLE);
        }
        final RelativeLayout rlytSelected = holder.rlytSelected;

        // Returning true consumes the long press, so it does nothing and no click follows it.
        holder.rlytContent.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        holder.rlytContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 换头像时只选一张
                if (selecteType == PhotoSelecteType.SELECTE_HEAD) {
                    // Head mode keeps exactly one entry in the map and does not touch the bean's
                    // isSelected flag. selectionListener must be set before any tap, because it is
                    // called here without a null check.
                    selectedPhotos.clear();
                    selectedPhotos.put(bean.getPhoto_id(), bean);
                    selectionListener.onPhotoSelected(selectedPhotos);
                } else {
                    // 可反复选中、取消
                    if (bean.isSelected) {
                        bean.isSelected = false;
                        selectedPhotos.remove(bean.getPhoto_id());
                        selectionListener.onPhotoSelected(selectedPhotos);
                        rlytSelected.setVisibility(View.GONE);
                    } else {
                        // 限制最大选取数量
                        if (selectedPhotos.size() >= 10) {
                            // When 10 photos are already selected, another tap only shows a toast
                            // with the limit and leaves the photo unselected; deselecting is never
                            // blocked.
                            ToastUtil.show(context
                                    .getString(R.string.msg_max_select,
                                            10));
                        } else {
                            bean.isSelected = true;
                            selectedPhotos.put(bean.getPhoto_id(), bean);
                            selectionListener.onPhotoSelected(selectedPhotos);
                            rlytSelected.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Builds a file URI from the stored path so that Glide can load it.
        String uri = Uri.fromFile(new File(bean.getData())).toString();
        loadImage(holder.imgPhoto, uri);// 异步加载显示

        return convertView;
    }

    /** 获取每组的个数 */
    @Override
    public int getCountForHeader(int section) {
        // A group missing from the map counts as 0 items.
        return groups.get(headers.get(section)) == null ? 0 : groups.get(
                headers.get(section)).size();
    }

    /** 获取总组数 */
    @Override
    public int getNumHeaders() {
        return groups.size();
    }

    /** 获取某位置对应照片的日期 */
    @Override
    public String getIndicatorForPosition(int position, int groupPosition) {
        // groupPosition is ignored; the answer comes only from the precomputed indicators map.
        return indicators.get(position);
    }

    /**
     * 计算indicators：<位置，该位置对应照片的日期>
     * <p>
     * 一组占数据个数+列数
     */
    private void updateIndicators() {
        // Walks the groups in header order. Each group spans its photo count rounded up to whole
        // rows, plus one extra row of columnCount positions, and every position in that span is
        // given the group key. With 4 columns and groups of 6 and 3 photos, the first key covers
        // positions 0 to 11 (8 + 4) and the second covers 12 to 19 (4 + 4).
        int pos = 0;

        for (int section = 0; section < groups.size(); section++) {
            final String header = headers.get(section);
            int groupNumItems = groups.get(header).size();// 每组
            int numPositions = roundUpToColumns(groupNumItems) + columnCount;// 在块式排列里每一组占的个数（多一个列数）

            for (int i = 0; i < numPositions; i++) { // 遍历，得到每个位置照片的日期
                indicators.put(pos, header);
                pos++;
            }
        }
    }

    // 已有个数转化为块式排列里的占用个数
    private int roundUpToColumns(int size) {
        // Rounds up to a multiple of columnCount: with 4 columns, 6 becomes 8, while 8 stays 8 and
        // 0 stays 0.
        if (size % columnCount != 0) {
            return (size / columnCount + 1) * columnCount;
        } else {
            return size;
        }
    }

    /** 快速滚动时要滚动到的位置 */
    @Override
    public int getScrollPosition(int section, int position) {
        // Quick scroll jumps to the section index itself and ignores the position within the
        // section.
        return section;
    }

    public ConcurrentMap<Long, PhotoBean> getSelectedPhotos() {
        return selectedPhotos;
    }

    /**
     * Clears only the map; the beans keep their isSelected flags and the listener is not notified,
     * unlike in clearSelection.
     */
    public void clearSelectedPhotos() {
        selectedPhotos.clear();
    }

    /** 取消所有照片选择 */
    public void clearSelection() {
        // Resets every selected bean and empties the map, then reports the empty map if a listener
        // is set.
        for (PhotoBean photoBean : photos) {
            if (photoBean.isSelected) {
                photoBean.isSelected = false;
            }
        }
        selectedPhotos.clear();
        if (selectionListener != null) {
            selectionListener.onPhotoSelected(selectedPhotos);
        }
    }

    // 根据PhotoBean中的data(string)读取照片资源
    protected void loadImage(ImageView iv, String uri) {
        // Glide loads the image asynchronously into the view, center-cropped and shown with a
        // cross-fade.
        Glide.with(context).load(uri).centerCrop().crossFade().into(iv);
    }

}
