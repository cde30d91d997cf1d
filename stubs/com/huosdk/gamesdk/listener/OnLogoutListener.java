// Stand-in for the YL game SDK's listener of the same name: its sign-in service can't be had here.
package com.huosdk.gamesdk.listener;

public interface OnLogoutListener {
    void logoutSuccess(int type, String code, String msg);

    void logoutError(int type, String code, String msg);
}
