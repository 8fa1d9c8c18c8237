/*
 * Fetches the template list from the server as a TLV request queued on the application's request
 * queue. Each template and its download record are saved with LitePal, and then a TemplateGetEvent
 * is posted on the bus. A non-success code or a network error is only logged, and no event is
 * posted. saveTemplate decides for each template whether the local copy counts as installed, and
 * that decides which fields the server may overwrite.
 */
package com.syvizo.album.volley.loader;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ext.tlv.TLVListener;
import com.android.volley.toolbox.ext.tlv.TLVRequest;
import com.syvizo.album.AlbumApplication;
import com.syvizo.album.common.Constants;
import com.syvizo.album.db.entity.TemplateBean;
import com.syvizo.album.db.entity.TemplateDownload;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.TemplateGetEvent;
import com.syvizo.album.volley.tlv.bean.TemplateInfo;
import com.syvizo.album.volley.tlv.bean.TemplateRequest;
import com.syvizo.album.volley.tlv.bean.TemplateResponse;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 从服务器获取模板列表，更新本地的模板和模板下载记录，然后发出 TemplateGetEvent
 */
public class TemplateLoder {

    private static final String TAG = "TemplateLoder";

    public TemplateLoder(Context context) {
    }

    public void getAll() {
        TLVRequest request = new TLVRequest(Constants.getHttpUrl(), new TemplateRequest(),
                new TLVListener<TemplateResponse>() {
                    @Override
                    public void onResponse(TemplateResponse response) {
                        // Returning here leaves the stored templates untouched and posts no event.
                        if (response.getCode() != Constants.DATA_SUCCESS) {
                            Log.w(TAG, "获取模板失败:" + response.getCode() + "," + response.getMsg());
                            return;
                        }
                        // A missing list skips saving, but the event is still posted.
                        if (response.getTemplates() != null) {
                            for (TemplateInfo info : response.getTemplates()) {
                                saveTemplate(info);
                            }
                        }
                        // The event is posted only after every save, so subscribers read the
                        // updated rows.
                        BusProvider.get().post(new TemplateGetEvent(response));
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.w(TAG, "获取模板失败:" + error);
                    }
                });
        AlbumApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 已安装的模板(下载地址为空且版本不低于服务器的)只更新展示信息；其它的取服务器的版本和下载地址，
     * 并以同样的模板ID、版本和地址建立下载记录。
     */
    static void saveTemplate(TemplateInfo info) {
        // Only the first row with this templateId is used.
        List<TemplateBean> beans = TemplateBean.where("templateId=?", info.getTemplateId()).find(TemplateBean.class);
        TemplateBean bean = beans.size() > 0 ? beans.get(0) : new TemplateBean();
        // For example, a local version 3 with a blank url counts as installed against a server
        // version 2, so only the display fields change. Against a server version 4 it does not
        // count as installed, and the server's url and version are applied.
        boolean installed = beans.size() > 0 && StringUtils.isBlank(bean.getTemplateUrl())
                && bean.getVersion() >= info.getVersion();

        // These fields are copied whether or not the template is installed.
        bean.setTemplateId(info.getTemplateId());
        bean.setPos(info.getPos());
        bean.setPrice(info.getPrice());
        bean.setFrameSize(info.getFrameSize());
        bean.setMaxSize(info.getMaxSize());
        bean.setPlayTime(info.getPlayTime());
        bean.setExampleAlbumId(info.getExampleAlbumId());
        bean.setValid(info.getValid());
        if (!installed) {
            // defaultString turns null into "", so templateUrl is never null after this. A blank
            // url creates no download record.
            String zipUrl = StringUtils.defaultString(info.getZipUrl());
            bean.setName(info.getName());
            bean.setVersion(info.getVersion());
            bean.setTemplateUrl(zipUrl);
            bean.setTemplateZipSize(info.getZipSize());
            bean.setTemplateImgUrl(info.getIconUrl());
            if (StringUtils.isNotBlank(zipUrl)) {
                // A record with the same id and version is reused and updated. Otherwise all
                // records for this id are deleted first, so only one version remains.
                TemplateDownload download = TemplateDownload.getAppDownload(info.getTemplateId(), info.getVersion());
                if (download == null) {
                    // 旧版本的下载记录作废
                    TemplateDownload.delete4TemplateId(info.getTemplateId());
                    download = new TemplateDownload(info.getTemplateId(), info.getVersion());
                }
                download.setName(info.getName());
                download.setUrl(zipUrl);
                download.setFilesize(info.getZipSize());
                download.save();
            }
        }
        // The template row is saved after its download record.
        bean.save();
    }
}
