// Stand-in for the YL game SDK's listener of the same name, for its dialogs.
package com.huosdk.gamesdk.listener;

public interface OnDialogListener {
    void onConfirm();

    void onCancel();
}
