// Stand-in for the YL game SDK: its sign-in and billing services can't be had here. It keeps a
// session of its own and answers on the main thread a moment later, as a network reply would.
// Billing always answers unpaid; only a test's own call sets it to pay.
package com.huosdk.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huosdk.gamesdk.listener.OnDialogListener;
import com.huosdk.gamesdk.listener.OnInitSdkListener;
import com.huosdk.gamesdk.listener.OnLoginListener;
import com.huosdk.gamesdk.listener.OnLogoutListener;
import com.huosdk.gamesdk.listener.OnPaymentListener;
import com.huosdk.gamesdk.model.CustomPayParam;
import com.huosdk.gamesdk.model.LoginErrorMsg;
import com.huosdk.gamesdk.model.LogincallBack;
import com.huosdk.gamesdk.model.PaymentCallbackInfo;
import com.huosdk.gamesdk.model.PaymentErrorMsg;

import java.util.UUID;

public class YLSDK {
    private static final String TAG = "YLSDK";
    private static YLSDK instance;

    /** Set only by a test's own call: the billing service answers paid instead of unpaid. */
    public boolean testPaid;
    /** Set only by a test's own call: the next initSDK answers initError. */
    public boolean testFailNextInit;
    /** Set only by a test's own call: openLogin is refused with this message. */
    public String testRefuseLogin;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int screenOrientation = 1;
    private boolean initialized;
    private int logins;
    private LogincallBack session;
    private OnLoginListener loginListener;
    private OnLogoutListener logoutListener;

    public static synchronized YLSDK getInstance() {
        if (instance == null) {
            instance = new YLSDK();
        }
        return instance;
    }

    public void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    public void initTapSDK(Activity activity, String appId) {
        Log.d(TAG, "initTapSDK " + appId);
    }

    public void initSDK(Activity activity, OnInitSdkListener listener) {
        boolean fail = testFailNextInit;
        testFailNextInit = false;
        Log.d(TAG, "initSDK");
        mainHandler.post(() -> {
            initialized = !fail;
            if (fail) {
                listener.initError("-1", "init failed");
            } else {
                listener.initSuccess("200", "init success");
            }
        });
    }

    public void addLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }

    public void addLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    public void openLogin() {
        Log.d(TAG, "openLogin orientation=" + screenOrientation);
        mainHandler.post(() -> {
            if (loginListener == null) {
                return;
            }
            String refusal = initialized ? testRefuseLogin : "SDK not initialised";
            if (refusal != null) {
                loginListener.loginError(new LoginErrorMsg(refusal));
                return;
            }
            session = new LogincallBack();
            session.mem_id = String.valueOf(10000 + ++logins);
            session.user_token = UUID.randomUUID().toString();
            session.uuid = UUID.randomUUID().toString();
            loginListener.loginSuccess(session);
        });
    }

    public void logout() {
        LogincallBack ended = session;
        session = null;
        Log.d(TAG, ended != null ? "logout " + ended.mem_id : "logout without a session");
        mainHandler.post(() -> {
            if (logoutListener == null) {
                return;
            }
            if (ended != null) {
                logoutListener.logoutSuccess(1, ended.mem_id, "logout success");
            } else {
                logoutListener.logoutError(0, "", "not logged in");
            }
        });
    }

    public void openPay(CustomPayParam param, OnPaymentListener listener) {
        String order = param.getCp_order_id();
        Log.d(TAG, "openPay " + order);
        mainHandler.post(() -> {
            if (testPaid) {
                listener.paymentSuccess(new PaymentCallbackInfo());
            } else {
                listener.paymentError(new PaymentErrorMsg("订单" + order + "未支付"));
            }
        });
    }

    public void showExitDialog(Activity activity, String message, OnDialogListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> listener.onConfirm())
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel())
                .show();
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        loginListener = null;
        logoutListener = null;
        session = null;
        initialized = false;
    }
}
