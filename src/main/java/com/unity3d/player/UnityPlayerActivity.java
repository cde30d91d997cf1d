/*
 * Hosts the Unity player in an Android activity, passing lifecycle, input, memory and
 * configuration events to it, and links the game to a game SDK for init, login, payment, reward
 * ads, logout, update and quit. Results go back to Unity through UnitySendMessageAction as
 * "name|json" strings. Init runs in a chain: ylInit or YlInit calls initSDK, which registers this
 * activity as the init, login and logout listener, and initSuccess then opens login, whose
 * callbacks report OnYLLoginResult. Ads take two steps: ylPreloadAD initializes the ad manager and
 * then loads an ad, and ylShowAd shows it, with reward callbacks reporting OnYLAdPlayResult.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.huosdk.gamesdk.YLSDK;
import com.huosdk.gamesdk.listener.OnDialogListener;
import com.huosdk.gamesdk.listener.OnGMAdLoadRewardListener;
import com.huosdk.gamesdk.listener.OnGMAdRewardListener;
import com.huosdk.gamesdk.listener.OnInitSdkListener;
import com.huosdk.gamesdk.listener.OnLoginListener;
import com.huosdk.gamesdk.listener.OnLogoutListener;
import com.huosdk.gamesdk.listener.OnPaymentListener;
import com.huosdk.gamesdk.listener.TTInitCallBack;
import com.huosdk.gamesdk.model.CustomPayParam;
import com.huosdk.gamesdk.model.LoginErrorMsg;
import com.huosdk.gamesdk.model.LogincallBack;
import com.huosdk.gamesdk.model.PaymentCallbackInfo;
import com.huosdk.gamesdk.model.PaymentErrorMsg;
import com.huosdk.gamesdk.model.RoleInfo;
import com.huosdk.sdkmaster.GROMore.GMAdManagerHolder;
import com.huosdk.sdkmaster.GROMore.GroMoreADManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own SDK listener for init, login, logout and reward-ad events, so those
 * callbacks arrive as the methods below rather than as separate objects.
 */
public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents, OnInitSdkListener, OnLoginListener, OnLogoutListener, OnGMAdRewardListener {
    protected UnityPlayer mUnityPlayer;
    /**
     * onDestroy clears this field, which is why the lifecycle methods check it for null before
     * use.
     */
    private YLSDK sdkManager;

    private String TAG = "UnityPlayerActivity";

    // todo   配置自己的appid
    private String TapTap_AppId = "YOUR_TAPTAP_APP_ID";

    // todo   配置自己的appid
    private String Gromore_AppId = "YOUR_GROMORE_APP_ID";

    // todo   配置gromore的广告代码位ID
    private String Gromore_SlotId = "YOUR_GROMORE_SLOT_ID";

    /**
     * Set by the ad-manager init callbacks in ylPreloadAD: true on success, false on failure.
     */
    private  boolean isAdInitialized =  false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Only the instance is fetched here; the SDK itself is set up later, when initSDK runs
        // from ylInit or YlInit.
        sdkManager = YLSDK.getInstance();

        // The command line goes through the override hook and is written back into the intent
        // before the player is built on the next line, so the player sees the changed value.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        // Passing this as the second argument routes player events to onUnityPlayerUnloaded and
        // onUnityPlayerQuitted.
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        // The player is torn down first, then the activity, then the SDK, which is released and
        // dropped.
        mUnityPlayer.destroy();
        super.onDestroy();
        if (sdkManager!=null){
            sdkManager.onDestroy();
            sdkManager=null;
        }

    }

    // If the activity is in multi window mode or resizing the activity is allowed we will use
    // onStart/onStop (the visibility callbacks) to determine when to pause/resume.
    // Otherwise it will be done in onPause/onResume.
    @Override protected void onStop()
    {
        super.onStop();

        if (!MultiWindowSupport.getAllowResizableWindow(this))
            return;

        mUnityPlayer.pause();
        if (sdkManager!=null) {
            sdkManager.onPause();
        }
    }

    @Override protected void onStart()
    {
        super.onStart();

        if (!MultiWindowSupport.getAllowResizableWindow(this))
            return;

        mUnityPlayer.resume();
        if (sdkManager!=null) {
            sdkManager.onResume();
        }
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        // The current mode is saved before the check so that onResume can tell whether
        // multi-window mode turned on in between.
        MultiWindowSupport.saveMultiWindowMode(this);

        if (MultiWindowSupport.getAllowResizableWindow(this))
            return;

        mUnityPlayer.pause();
        // The SDK is paused and resumed together with the player.
        if (sdkManager!=null) {
            sdkManager.onPause();
        }

    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();

        // In resizable mode onStart normally resumes, so this resumes only when multi-window mode
        // changed to true since onPause. Without resizing allowed, every onResume resumes the
        // player and SDK, matching the pause in onPause.
        if (MultiWindowSupport.getAllowResizableWindow(this) && !MultiWindowSupport.isMultiWindowModeChangedToTrue(this))
            return;

        mUnityPlayer.resume();
        if (sdkManager!=null) {
            sdkManager.onResume();
        }

    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical level frees player memory; lower levels such as
        // TRIM_MEMORY_RUNNING_LOW are just passed to super.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
            mUnityPlayer.lowMemory();
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events are injected straight into the player; down and up events
        // take normal dispatch, which reaches the onKeyDown and onKeyUp overrides below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.onKeyUp(keyCode, event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.onKeyDown(keyCode, event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.onTouchEvent(event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.onGenericMotionEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish at once; it opens the SDK exit dialog, and only its confirm button
        // closes the activity.
        exitAPP("确定要退出游戏吗？");
    }

    private void exitAPP(String message) {
        sdkManager.showExitDialog(this, message, new OnDialogListener() {
            @Override
            public void onConfirm() {
                finish();

            }

            @Override
            public void onCancel() {
            }
        });

    }

    @Override
    public void onUnityPlayerUnloaded() {
        // When the player unloads, the task goes to the background instead of the activity
        // finishing.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replace the stored intent with the new one so the latest intent is the one handed to Unity.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    // Override this in your custom UnityPlayerActivity to tweak the command line arguments passed to the Unity Android Player
    // The command line arguments are passed as a string, separated by spaces
    // UnityPlayerActivity calls this from 'onCreate'
    // @param cmdLine the current command line arguments, may be null
    // @return the modified command line string or null
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    /**
     * OnYLInit, with a fixed versionCode 1 and versionName "1.0.0", is sent as soon as initSDK
     * returns, before initSuccess or initError arrives, so it does not report whether init worked.
     */
    public void ylInit() {
        Log.d(TAG,"YlInit:");
        initSDK();

        // 调用Unity回调
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("versionCode", 1);
            jsonObject.put("versionName", "1.0.0");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        UnitySendMessageAction("OnYLInit",jsonObject.toString());

    }

    /**
     * Same body as ylInit; both spellings exist as entry points.
     */
    public void YlInit() {
        Log.d(TAG,"YlInit:");
        initSDK();

        // 调用Unity回调
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("versionCode", 1);
            jsonObject.put("versionName", "1.0.0");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        UnitySendMessageAction("OnYLInit",jsonObject.toString());

    }

    /**
     * Only logs; the login screen is opened by initSuccess.
     */
    public void ylLogin() {
        Log.d(TAG,"ylLogin:");
    }

    /**
     * Expects a JSON object with productId, productName, productDesc, price, orderID, extension,
     * serverId, serverName, roleId, roleName, roleLevel and vip. If any key is missing or of the
     * wrong type, a JSONException goes to the catch below, so the error is only printed and Unity
     * gets no OnYLPayResult.
     */
    public void ylPay(String param) {
        Log.d(TAG,"ylPay:"+param);

        try {

            CustomPayParam customPayParam = new CustomPayParam();
            JSONObject jsonObject = new JSONObject(param);


            customPayParam.setProduct_id(jsonObject.getString("productId"));
            customPayParam.setProduct_name(jsonObject.getString("productName"));
            customPayParam.setProduct_desc(jsonObject.getString("productDesc"));
            // JSON numbers come back as double and are narrowed to float, so for example 6.0 stays
            // 6.0 but fine fractions may round.
            customPayParam.setProduct_price((float)jsonObject.getDouble("price"));
            customPayParam.setCp_order_id(jsonObject.getString("orderID"));
            customPayParam.setExt(jsonObject.getString("extension"));

            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setServer_id(jsonObject.getString("serverId"));
            roleInfo.setServer_name(jsonObject.getString("serverName"));
            roleInfo.setRole_id(jsonObject.getString("roleId"));
            roleInfo.setRole_name(jsonObject.getString("roleName"));
            roleInfo.setRole_level(jsonObject.getInt("roleLevel"));
            roleInfo.setRole_vip(jsonObject.getInt("vip"));
            customPayParam.setRole(roleInfo);


            // Both outcomes send OnYLPayResult with the caller's cpOrderID and a status string,
            // "true" or "false", so Unity can match the result to its order.
            sdkManager.openPay(customPayParam, new OnPaymentListener() {
                @Override
                public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                    Toast.makeText(UnityPlayerActivity.this, "充值成功", Toast.LENGTH_LONG).show();

                    // 调用Unity回调
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("cpOrderID", customPayParam.getCp_order_id());
                        jsonObject.put("status", "true");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    UnitySendMessageAction("OnYLPayResult",jsonObject.toString());
                }

                @Override
                public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                    // 调用Unity回调
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("cpOrderID", customPayParam.getCp_order_id());
                        jsonObject.put("status", "false");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    UnitySendMessageAction("OnYLPayResult",jsonObject.toString());
                    Toast.makeText(UnityPlayerActivity.this, paymentErrorMsg.msg, Toast.LENGTH_LONG).show();

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * extra and userId are read on the calling thread, and a missing key throws to the caller
     * before anything is posted. The ad manager is then initialized on the UI thread on every
     * call, and only a successful init goes on to loadAd.
     */
    private void ylPreloadAD(String jsonString) throws JSONException {
        Log.d(TAG,"ylPreloadAD:"+jsonString);

        JSONObject jsonObject = new JSONObject(jsonString);
        String extra = jsonObject.getString("extra");  // 服务器验证参数
        String userId = jsonObject.getString("userId");  // 服务器验证参数


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GMAdManagerHolder.init(UnityPlayerActivity.this, Gromore_AppId, false, new TTInitCallBack() {
                    @Override
                    public void initSuccess() {
                        isAdInitialized = true;

                        loadAd(extra,userId);
                    }

                    @Override
                    public void initFail(int code, String msg) {
                        isAdInitialized = false;
                    }
                });
            }
        });


    }

    /**
     * Starts a reward-video load for the slot, passing extra; the load callbacks only log, so
     * Unity hears nothing about load success or failure.
     */
    private void loadAd(String extra,String userId){


        //激励视频预加载
        GroMoreADManager.getInstance().loadAdWithCallback(UnityPlayerActivity.this, Gromore_SlotId, extra,new OnGMAdLoadRewardListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d("loadAdWithCallback", "onError:" + code+" error: "+msg);

            }

            @Override
            public void onRewardVideoAdLoad() {
                Log.d("loadAdWithCallback", "onRewardVideoAdLoad:");
            }

            @Override
            public void onRewardVideoCached() {
                Log.d("loadAdWithCallback", "onRewardVideoCached:" );
            }
        });
        //自动加载下一条
        GroMoreADManager.getInstance().isAutoLoadAd = true;

    }

    private void ylShowAd(String jsonString) throws JSONException {
        Log.d(TAG,"ylShowAd:"+jsonString);

        // extra is read but its value is discarded; the read still throws if the key is missing.
        // Only userId reaches showRewardAd.
        JSONObject jsonObject = new JSONObject(jsonString);
        jsonObject.getString("extra");  // 服务器验证参数
        String userId = jsonObject.getString("userId");  // 服务器验证参数

        // todo   配置你的后台参数或者游戏参数   使用了Gromore的聚合功能，展示的逻辑封装在了Gromore SDK


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The show runs on the UI thread; its outcome arrives through the
                // OnGMAdRewardListener methods at the end of this class.
                GroMoreADManager.getInstance().showRewardAd(UnityPlayerActivity.this,userId);
            }
        });

    }


    private void ylLogout() {
        // Any result arrives in logoutSuccess or logoutError, which do nothing.
        sdkManager.logout();
    }

    /**
     * Opens the given string as a URI with ACTION_VIEW, for example a download page, and shows a
     * toast instead when no app can handle it.
     */
    private void ylApplyUpdate(String update) {
        Log.d(TAG,"ylApplyUpdate:"+update);

        Uri uri =Uri.parse(update);
        // 创建Intent意图
        Intent intent=new Intent();
        //设置Action属性
        intent.setAction(Intent.ACTION_VIEW);
        //设置Data属性
        intent.setData(uri);
        //检验是否有应用安装传递的URI，避免出现应用找不到而崩溃
        //若存在，则打开
        if(intent.resolveActivity(getPackageManager())!=null){
            startActivity(intent);
        }else{
            Toast.makeText(getApplicationContext(),"请下载浏览器",Toast.LENGTH_SHORT).show();
        }

    }

    private void ylQuitGame() {
        finish();
    }


    private void UnitySendMessageAction(String name, String json) {
        // For example, name "OnYLAdPlayResult" and json {"status":"true"} become
        // OnYLAdPlayResult|{"status":"true"}, sent to the GetMsg method of the YlKit object.
        String message = name + "|" + json;

        UnityPlayer.UnitySendMessage("YlKit", "GetMsg", message);
    }

    /**
     * status is the string "true" or "false", not a boolean, matching the payment result format.
     */
    private void adPlayResult(String status){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        UnitySendMessageAction("OnYLAdPlayResult",jsonObject.toString());
    }


    /**
     * The orientation is set before initSDK so it takes effect for the login screen. Results come
     * back through initSuccess and initError on this object.
     */
    private void initSDK(){

        // 登录：竖屏（0） 横屏（1）  默认：1
        sdkManager.setScreenOrientation(1);

        // 初始化接口，代码必须写在程序入口，必须调用
        sdkManager.initSDK(this,this);

        //设置登录回调监听 ，成功后 的 返回用户信息 请 在OnLoginListener
        sdkManager.addLoginListener(this);
        //设置登出监听
        sdkManager.addLogoutListener(this);
        // 渠道tap   添加初始化tap   注意不要放在自己的activity现在子类中
        sdkManager.initTapSDK(this,TapTap_AppId);

    }

    @Override
    public void initSuccess(String code, String msg) {
        // Login is opened on the UI thread because the init callback does not say which thread it
        // uses.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //实现了OnInitSdkListener接口可以在此
                //也可以在initSDK之后任意位置调用
                sdkManager.openLogin();
            }
        });
    }

    @Override
    public void initError(String code, String msg) {
        // Re-runs the whole init, including listener registration and Tap init, at once on each
        // error; nothing here counts the attempts.
        initSDK();
        Log.d(TAG,"s"+code);
    }

    @Override
    public void loginSuccess(LogincallBack logincallBack) {
        // The login result fields go into OnYLLoginResult with loginType "android", an empty code
        // and agentgame "Tap".
        Log.d(TAG,"");

        String token = logincallBack.user_token;
        String mem_id = logincallBack.mem_id;
        String uuid = logincallBack.uuid;





        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginType", "android");
            jsonObject.put("code", "");
            jsonObject.put("token", token);
            jsonObject.put("mem_id", mem_id);
            jsonObject.put("uuid", uuid);
            jsonObject.put("agentgame", "Tap");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        UnitySendMessageAction("OnYLLoginResult",jsonObject.toString());
        Toast.makeText(this,"登录成功",Toast.LENGTH_LONG).show();
    }

    @Override
    public void loginError(LoginErrorMsg loginErrorMsg) {
        // On failure the same keys are sent with empty values, so Unity parses one shape, and
        // loginType "loginFailed" marks the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginType", "loginFailed");
            jsonObject.put("code", "");
            jsonObject.put("token", "");
            jsonObject.put("mem_id", "");
            jsonObject.put("uuid", "");
            jsonObject.put("agentgame", "");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        UnitySendMessageAction("OnYLLoginResult",jsonObject.toString());
        Toast.makeText(this,"登录失败"+loginErrorMsg.msg,Toast.LENGTH_LONG).show();

    }

    @Override
    public void onAdShow() {
        Log.d("onAdReward", "onAdShow" );
    }

    @Override
    public void onAdVideoBarClick() {
        Log.d("onAdReward", "onAdVideoBarClick" );
    }

    @Override
    public void onAdClose() {
        Log.d("onAdReward", "onAdClose" );
    }

    @Override
    public void onVideoComplete() {
        Log.d("onAdReward", "onVideoComplete" );
    }

    @Override
    public void onVideoError() {
        Log.d("onAdReward", "onVideoError" );
        // Only a video error reports "false"; skip, close and show events just log and send
        // nothing to Unity.
        adPlayResult("false");

    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        Log.d("onAdReward", "onRewardVerify");
        // Both onRewardVerify and onRewardArrived send "true", so Unity gets one message for each
        // of these callbacks that fires; their arguments are only logged by name, not checked.
        adPlayResult("true");

    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        Log.d("onAdReward", "onRewardArrived");
        adPlayResult("true");
    }

    @Override
    public void onSkippedVideo() {
        Log.d("onAdReward", "onSkippedVideo" );
    }

    /**
     * Logout results are ignored and nothing is sent to Unity.
     */
    @Override
    public void logoutError(int type, String code, String msg) {

    }

    @Override
    public void logoutSuccess(int type, String code, String msg) {

    }
}
