package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.huosdk.gamesdk.YLSDK;
import com.huosdk.sdkmaster.GROMore.GroMoreADManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    private static final String SENT = "UnityPlayer UnitySendMessage YlKit.GetMsg ";
    /**
     * A complete order as ylPay receives it; its orderID A1 comes back as cpOrderID, and
     * orderMissingKeyOpensNoPayment renames its "vip" key to leave one field out.
     */
    private static final String ORDER = "{\"productId\":\"p1\",\"productName\":\"Gems\",\"productDesc\":\"60 gems\","
            + "\"price\":6,\"orderID\":\"A1\",\"extension\":\"x\",\"serverId\":\"s1\",\"serverName\":\"S1\","
            + "\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":3,\"vip\":1}";

    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void launch() throws Exception {
        // Each test is a new process: the SDKs start without a session or a loaded ad.
        for (Class<?> sdk : new Class<?>[] {YLSDK.class, GroMoreADManager.class}) {
            Field instance = sdk.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("unity", "-force-gles");
        // setup() takes the activity through create, start, postCreate and resume and makes it
        // visible, so every test starts from a resumed activity.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, launcher).setup();
        activity = controller.get();
    }

    /** What the stand-ins were told since the logs were last cleared, as "tag message". */
    private static List<String> calls() {
        return ShadowLog.getLogs().stream().filter(log -> List.of("UnityPlayer", "YLSDK", "GroMore").contains(log.tag))
                .map(log -> log.tag + " " + log.msg).collect(Collectors.toList());
    }

    /** The messages sent to YlKit.GetMsg since the logs were last cleared. */
    private static List<String> sent() {
        return calls().stream().filter(call -> call.startsWith(SENT))
                .map(call -> call.substring(SENT.length())).collect(Collectors.toList());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls an activity method by name, as the Unity engine does, then lets the main thread run. */
    private void call(String name, String... argument) throws Exception {
        // No argument looks up a no-argument method and one argument a method taking a single
        // String, matching the two shapes the engine calls.
        Method method = UnityPlayerActivity.class.getDeclaredMethod(name, argument.length == 0 ? new Class<?>[0] : new Class<?>[] {String.class});
        method.setAccessible(true);
        try {
            method.invoke(activity, (Object[]) argument);
        } catch (InvocationTargetException e) {
            // Rethrows what the activity method itself threw, so assertThrows sees e.g. the
            // JSONException from a missing key rather than the reflection wrapper.
            throw (Exception) e.getCause();
        }
        // Runs posted SDK replies, so sent() right after call() already includes them.
        idle();
    }

    @Test
    public void launchKeepsCommandLineAndFocusesPlayer() {
        assertEquals("-force-gles", activity.getIntent().getStringExtra("unity"));
        assertTrue(calls().contains("UnityPlayer start -force-gles"));
        // The player view must be the first child of the content frame and must hold focus so that
        // key input reaches it.
        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(activity.mUnityPlayer.isFocused());
    }

    @Test
    public void lifecycleOutsideMultiWindowReachesPlayerAndSdk() {
        ShadowLog.clear();
        // Outside multi-window mode the player is expected to pause on pause and resume on resume,
        // each followed by the SDK; stop and start add no lines, giving two entries per step.
        controller.pause().stop();
        assertEquals(List.of("UnityPlayer pause", "YLSDK onPause"), calls());
        ShadowLog.clear();
        controller.start().resume();
        assertEquals(List.of("UnityPlayer resume", "YLSDK onResume"), calls());
        ShadowLog.clear();
        controller.pause().stop().destroy();
        assertEquals(List.of("UnityPlayer pause", "YLSDK onPause", "UnityPlayer destroy", "YLSDK onDestroy"), calls());
    }

    @Test
    public void multiWindowPausesAndResumesPlayerAndSdkOnStopAndStart() {
        controller.pause();
        // Switching mode while paused means the mode saved at that pause was false, so
        // isMultiWindowModeChangedToTrue holds at the next resume and the player is expected to
        // resume there.
        shadowOf(activity).setInMultiWindowMode(true);
        ShadowLog.clear();
        controller.resume();
        assertEquals(List.of("UnityPlayer resume", "YLSDK onResume"), calls());
        ShadowLog.clear();
        // Once in multi-window mode, pause and resume add nothing; the player pauses on stop and
        // resumes on start instead, so this chain yields exactly four lines.
        controller.pause().stop().start().resume();
        assertEquals(List.of("UnityPlayer pause", "YLSDK onPause", "UnityPlayer resume", "YLSDK onResume"), calls());
    }

    @Test
    public void memoryWarningsReachPlayerOnlyWhenCritical() {
        ShadowLog.clear();
        activity.onLowMemory();
        // onLowMemory and the RUNNING_CRITICAL trim level each reach the player, while RUNNING_LOW
        // is expected to log nothing, hence two lines from three calls.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals(List.of("UnityPlayer lowMemory", "UnityPlayer lowMemory"), calls());
    }

    @Test
    public void rotationAndFocusReachPlayerWithoutRecreating() {
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        ShadowLog.clear();
        // Robolectric recreates the activity on a configuration change unless the activity
        // declares it handles that change; assertSame below checks there was no recreation, and
        // orientation=2 is ORIENTATION_LANDSCAPE.
        controller.configurationChange(landscape);
        controller.windowFocusChanged(false);
        assertSame(activity, controller.get());
        assertEquals(List.of("UnityPlayer configurationChanged orientation=2", "UnityPlayer windowFocusChanged false"), calls());
    }

    @Test
    public void inputReachesPlayer() {
        ShadowLog.clear();
        // A KeyEvent built from a character string has action ACTION_MULTIPLE; such events are
        // expected to go through injectEvent, whose log line starts with the event's toString.
        activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
        assertTrue(calls().get(0).startsWith("UnityPlayer injectEvent KeyEvent { action=ACTION_MULTIPLE"));
        ShadowLog.clear();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        // KEYCODE_A is 29, so the player's onKeyDown and onKeyUp log "29"; touch and generic
        // motion events are expected to reach the player's own handlers.
        assertEquals(List.of("UnityPlayer onKeyDown 29", "UnityPlayer onKeyUp 29",
                "UnityPlayer onTouchEvent ACTION_DOWN", "UnityPlayer onGenericMotionEvent ACTION_HOVER_MOVE"), calls());
    }

    @Test
    public void secondLaunchHandsNewIntentToPlayer() {
        Intent second = new Intent(Intent.ACTION_VIEW, Uri.parse("game://invite"));
        ShadowLog.clear();
        // The activity is expected to adopt the new intent with setIntent and pass that same
        // object to the player.
        controller.newIntent(second);
        assertSame(second, activity.getIntent());
        assertEquals(List.of("UnityPlayer newIntent " + second), calls());
    }

    @Test
    public void backAsksBeforeFinishing() {
        activity.onBackPressed();
        // The latest AlertDialog is the exit question; each button click is followed by idle() so
        // any work it posts runs before isFinishing is checked.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button must leave the game running, while the positive one below must
        // finish the activity.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unloadedPlayerMovesTaskToBack() {
        activity.onUnityPlayerUnloaded();
        // After the engine unloads, the task goes to the background and the activity is not
        // finished.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void initRepliesAtOnceThenLogsIn() throws Exception {
        ShadowLog.clear();
        activity.ylInit();
        assertEquals(List.of("OnYLInit|{\"versionCode\":1,\"versionName\":\"1.0.0\"}"), sent());
        idle();
        String reply = sent().get(1);
        assertTrue(reply.startsWith("OnYLLoginResult|"));
        JSONObject login = new JSONObject(reply.substring("OnYLLoginResult|".length()));
        assertEquals("android", login.getString("loginType"));
        assertEquals("Tap", login.getString("agentgame"));
        assertFalse(login.getString("token").isEmpty() || login.getString("mem_id").isEmpty() || login.getString("uuid").isEmpty());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedLoginRepliesEmptyFields() throws Exception {
        YLSDK.getInstance().testRefuseLogin = "账号已冻结";
        ShadowLog.clear();
        call("YlInit");
        assertEquals("OnYLLoginResult|{\"loginType\":\"loginFailed\",\"code\":\"\",\"token\":\"\",\"mem_id\":\"\",\"uuid\":\"\",\"agentgame\":\"\"}", sent().get(1));
        assertEquals("登录失败账号已冻结", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedInitIsRetriedUntilLogin() throws Exception {
        // testFailNextInit fails only the next initSDK; exactly two messages, OnYLInit and a
        // successful login, show that init was retried with nothing sent for the failure.
        YLSDK.getInstance().testFailNextInit = true;
        ShadowLog.clear();
        call("ylInit");
        assertEquals(2, sent().size());
        assertTrue(sent().get(1).startsWith("OnYLLoginResult|{\"loginType\":\"android\""));
    }

    @Test
    public void logoutEndsSession() throws Exception {
        call("ylInit");
        String memId = new JSONObject(sent().get(1).substring("OnYLLoginResult|".length())).getString("mem_id");
        ShadowLog.clear();
        call("ylLogout");
        assertEquals(List.of("YLSDK logout " + memId), calls());
    }

    @Test
    public void unpaidOrderRepliesFalseThenToastsMessage() throws Exception {
        ShadowLog.clear();
        call("ylPay", ORDER);
        assertEquals(List.of("OnYLPayResult|{\"cpOrderID\":\"A1\",\"status\":\"false\"}"), sent());
        assertEquals("订单A1未支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidOrderRepliesTrue() throws Exception {
        YLSDK.getInstance().testPaid = true;
        ShadowLog.clear();
        call("ylPay", ORDER);
        assertEquals(List.of("OnYLPayResult|{\"cpOrderID\":\"A1\",\"status\":\"true\"}"), sent());
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderMissingKeyOpensNoPayment() throws Exception {
        ShadowLog.clear();
        // With a key missing, the activity is expected to request no payment and send no reply;
        // unlike the ad calls no exception escapes, since call() would rethrow it.
        call("ylPay", ORDER.replace("\"vip\"", "\"level\""));
        assertEquals(List.of(), calls());
    }

    @Test
    public void preloadedAdPlaysAndNextOneLoadsItself() throws Exception {
        ShadowLog.clear();
        call("ylPreloadAD", "{\"extra\":\"e1\",\"userId\":\"u1\"}");
        // Preloading first initialises the ad service, then loads the slot with the request's
        // extra; userId takes no part in loading.
        assertEquals(List.of("GroMore init YOUR_GROMORE_APP_ID debug=false", "GroMore load YOUR_GROMORE_SLOT_ID extra=e1"), calls());
        assertTrue(GroMoreADManager.getInstance().isAutoLoadAd);
        call("ylShowAd", "{\"extra\":\"e1\",\"userId\":\"u1\"}");
        call("ylShowAd", "{\"extra\":\"e1\",\"userId\":\"u1\"}");
        assertEquals(List.of("OnYLAdPlayResult|{\"status\":\"true\"}", "OnYLAdPlayResult|{\"status\":\"true\"}"), sent());
    }

    @Test
    public void adMissingKeyThrowsAndWithNothingLoadedRepliesFalse() throws Exception {
        ShadowLog.clear();
        assertThrows(JSONException.class, () -> call("ylPreloadAD", "{\"extra\":\"e1\"}"));
        assertThrows(JSONException.class, () -> call("ylShowAd", "{\"userId\":\"u1\"}"));
        assertEquals(List.of(), calls());
        call("ylShowAd", "{\"extra\":\"e1\",\"userId\":\"u1\"}");
        assertEquals(List.of("OnYLAdPlayResult|{\"status\":\"false\"}"), sent());
    }

    @Test
    public void updateOpensUrlOnlyWhereAnAppResolvesIt() throws Exception {
        call("ylApplyUpdate", "https://example.com/game.apk");
        // With no app resolving the URL, a toast asks for a browser instead of starting an
        // activity.
        assertEquals("请下载浏览器", ShadowToast.getTextOfLatestToast());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/game.apk"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registering an activity that resolves the same VIEW intent makes the second call start
        // it; filterEquals compares action, data, type, class, package and categories but not
        // extras.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        call("ylApplyUpdate", "https://example.com/game.apk");
        assertTrue(view.filterEquals(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void quitFinishesActivity() throws Exception {
        // ylQuitGame finishes the activity at once, without the confirmation the back key asks
        // for.
        call("ylQuitGame");
        assertTrue(activity.isFinishing());
    }
}
