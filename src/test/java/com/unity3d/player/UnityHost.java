package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: launches UnityPlayerActivity as Android does, then plays the Unity game's part, calling
 * the activity's methods by name from the file -Dcalls (default examples/calls.txt), one a line:
 * a method name, then optionally one space and its one string argument. Run it with
 * {@code mvn -q test -Dtest=UnityHost [-Dcalls=file] [-Dunity="command line"]}.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (System.getProperty("unity") != null) {
            launcher.putExtra("unity", System.getProperty("unity"));
        }
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, launcher).setup().get();
        int toasts = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            // Splitting at the first space only keeps any spaces inside the argument, e.g. "ylPay
            // {...}" gives the name "ylPay" and the whole JSON as one string.
            String[] call = line.split(" ", 2);
            try {
                // getDeclaredMethod finds private methods too, hence setAccessible; a line without
                // a space looks up a no-argument method, any other line a method taking one
                // String.
                Method method = UnityPlayerActivity.class.getDeclaredMethod(call[0], call.length == 1 ? new Class<?>[0] : new Class<?>[] {String.class});
                method.setAccessible(true);
                method.invoke(activity, (Object[]) (call.length == 1 ? new String[0] : new String[] {call[1]}));
            } catch (ReflectiveOperationException e) {
                // InvocationTargetException wraps what the activity method threw, so its cause is
                // printed; a missing method prints the NoSuchMethodException itself, and either
                // way the run goes on with the next line.
                System.out.println("exception: " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            // Runs the work posted to the main thread, such as SDK replies and their toasts,
            // before the toast count is compared.
            shadowOf(Looper.getMainLooper()).idle();
            // Each call shows at most one toast.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
