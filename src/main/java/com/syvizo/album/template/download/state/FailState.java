/*
 * Failed state. fail stores the message and broadcasts the record, so each repeated fail posts
 * again. waiting lets a retry move to WaitState, which posts as well.
 */
package com.syvizo.album.template.download.state;

import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.DownloadProcessEvent;

public class FailState extends AbsDownloadState {
    @Override
    public String getName() {
        return "FAIL";
    }

    @Override
    public void fail(String msg) {
        // Stored before posting; startTask sets its own text after this returns.
        setStateMessage(msg);
        // 广播当前下载项
        DownloadProcessEvent processEvent = new DownloadProcessEvent(
                appDownload);
        BusProvider.get().post(processEvent);
    }

    @Override
    public void waiting() {
        // 允许重新下载
        appDownload.setState(new WaitState());
        appDownload.getState().waiting();
    }

    @Override
    public int getStateCode() {
        return STATUS_FAILURE;
    }

}
