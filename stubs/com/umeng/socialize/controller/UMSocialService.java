// Stand-in for Umeng's social service (not served): sharing goes through the system chooser
// (UmengHelper), so its own share board is never open.
package com.umeng.socialize.controller;

public class UMSocialService {

    public boolean isOpenShareBoard() {
        return false;
    }

    public void dismissShareBoard() {
    }
}
