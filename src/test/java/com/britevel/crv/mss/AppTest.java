package com.britevel.crv.mss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.crv.mss.rfHelper.activity.LoginActivity;
import com.britevel.crv.mss.rfHelper.activity.SystemSetActivity;
import com.britevel.crv.mss.rfHelper.bt.BTUtils;
import com.britevel.crv.mss.rfHelper.zxing.MipcaActivityCapture;
import com.britevel.crv.mss.server.StoreServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the stand-in store server on a free port of 127.0.0.1, set in the app
 * through its settings screen, and helpers that drive screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StoreServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();
    private static Toast toastSeen;

    @Before
    public void startServer() throws Exception {
        // the Bluetooth helper is a process-wide singleton: each test starts with a new one, as a new app does
        Field bt = BTUtils.class.getDeclaredField("btUtils");
        bt.setAccessible(true);
        // A null field makes the next BTUtils.getInstance() build a new helper; this breaks if the
        // field "btUtils" is renamed.
        bt.set(null, null);
        // so is the event bus: the screens of an earlier test no longer hear this test's scans
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // EventBus.getDefault() builds a new bus when this private field is null.
        bus.set(null, null);
        // Static, so a toast from the previous test must not count as already seen.
        toastSeen = null;
        // Port 0 lets the system pick a free port; setServer reads it back with server.port().
        server = new StoreServer(0, "rf");
        server.start();
    }

    @After
    public void stopAll() throws InterruptedException {
        // answers still on their way reach this test's screens, not the next test's
        for (int i = 0; i < 10; i++) {
            // About 300 ms in all, idling between sleeps so answers posted late still run.
            idle();
            Thread.sleep(30);
        }
        // Newest screen first. Each step is tried on its own, so a screen the app already ended
        // does not stop the teardown of the others or server.stop.
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<?> c = started.get(i);
            try {
                c.pause();
            } catch (RuntimeException ignored) {
                // not resumed
            }
            try {
                c.stop();
            } catch (RuntimeException ignored) {
                // not started
            }
            try {
                c.destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by the app
            }
        }
        // Stopped only after every screen is destroyed.
        server.stop();
    }

    /** Starts a screen with an Intent, as its caller does; it is destroyed after the test. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass replaces any component in an Intent taken from another screen, so exactly cls
        // starts.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls));
        started.add(c);
        // setup() takes the screen through create, start and resume before the test touches it.
        return c.setup().get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    /** The next screen {@code from} started (waiting for it), passing over the system's permission request. */
    protected static Intent started(Activity from) {
        // One-element array, as the lambda may only capture effectively final locals.
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            // Intents without a component, such as the permission request, are passed over until
            // an explicit start comes.
            while (i != null && i.getComponent() == null) {
                i = shadowOf(from).getNextStartedActivity();
            }
            started[0] = i;
            return i != null;
        });
        return started[0];
    }

    /** Starts the screen that {@code from} started next, with the Intent it sent. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = started(from);
        // Fails the test when the screen started anything other than cls.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Sets the server address in the settings screen, as a user does. */
    protected void setServer() {
        SystemSetActivity set = start(SystemSetActivity.class);
        type(set, R.id.system_set_ip_et, "127.0.0.1");
        type(set, R.id.system_set_port_et, String.valueOf(server.port()));
        type(set, R.id.system_set_app_name_et, "rf");
        click(set, R.id.system_set_save_btn);
        ShadowToast.reset(); // its "保存成功" is not the answer a later wait looks for
    }

    /** Logs in from the start screen and returns the home screen. */
    protected ShopSysActivity login(String account, String pwd) {
        setServer();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_et_userName, account);
        type(login, R.id.login_et_password, pwd);
        click(login, R.id.login_btn_ok);
        // Finishing the login screen is the sign of success; otherwise waitUntil fails after 10 s,
        // naming the latest toast.
        waitUntil(() -> login.isFinishing());
        return next(login, ShopSysActivity.class);
    }

    /** The Bluetooth scanner connected, as the screens that offer it do (BTUtils registers its scan receiver). */
    protected static void connectScanner() {
        // Name and address in one string; the Bluetooth tests pair with the same address.
        BTUtils.getInstance().connectBTDevice(RuntimeEnvironment.getApplication(), "Jaltavo 00:11:22:33:44:55");
    }

    /** A window over the screen pauses it and goes away, without stopping it. */
    protected static void pauseAndResume(Activity a) {
        // onStop is never called, so only pause and resume run.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    protected static void type(Activity a, int id, String text) {
        EditText et = a.findViewById(id);
        // With focus here, the Enter keys that scan() sends reach this field.
        et.requestFocus();
        et.setText(text);
    }

    /** Types into a field and presses Enter, as the scanner's keyboard output does. */
    protected static void scan(Activity a, int id, String code) {
        type(a, id, code);
        // Both down and up are sent, so a listener acting on either one fires.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** Presses a scan button and answers the camera screen it started with this code. */
    protected static void cameraScan(Activity a, int scanButtonId, String code) {
        click(a, scanButtonId);
        // This takes the Intent off the queue; the click must have started the camera screen at
        // once.
        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), capture.getComponent().getClassName());
        // Delivered to onActivityResult as the camera screen's answer under "result".
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", code));
        idle();
    }

    /** A scan from the Jaltavo Bluetooth scanner, as its service broadcasts it. */
    protected static void btScan(String code) {
        // The action and extras must match what the scan receiver registered by BTUtils listens
        // for.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.broadcast.jaltavo.data")
                .putExtra("kind", 2).putExtra("jaltavo_data", code));
        idle();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view of this type under root, depth first. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type) {
        // The root itself counts.
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        // Null when no view of this type is found.
        return null;
    }

    protected static void idle() {
        // Runs only tasks already posted to the main looper; background threads are not waited
        // for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the server's answers arrive on it). */
    protected static void waitUntil(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                // The deadline is checked after the condition, so a condition that holds on the
                // last pass still succeeds.
                if (System.currentTimeMillis() > deadline) {
                    fail("timed out waiting; latest toast: " + ShadowToast.getTextOfLatestToast());
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a toast with this text, shown since the last one waited for (the same text twice is two toasts). */
    protected static void waitToast(String text) {
        // Compared by identity, so a new toast with the same text still counts.
        waitUntil(() -> ShadowToast.getLatestToast() != toastSeen && text.equals(ShadowToast.getTextOfLatestToast()));
        toastSeen = ShadowToast.getLatestToast();
    }

    /** Waits for an AlertDialog whose message contains this text. */
    protected static AlertDialog dialog(String text) {
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dismissed dialog stays the latest, so it must still be showing.
            if (!(d instanceof AlertDialog) || !d.isShowing()) {
                return false;
            }
            TextView message = d.findViewById(android.R.id.message);
            return message != null && message.getText().toString().contains(text);
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }
}
