package com.mibedor.pss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.activity.RegisterActivity;
import com.mibedor.pss.view.webview.dsbridge.DSWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;

import pssserver.PssServer;

/**
 * The start: launches the app as Android would (its Application first, then the manifest's launcher
 * activity), follows each screen it opens on to the login screen, prints every screen with its visible
 * texts to target/start/screens.txt and saves a PNG of each there. With -Dpss.login=USER:PASSWORD it
 * starts the stand-in back end (stubs/pssserver) on this machine, points server_ip at it and logs in,
 * registering the device first when the server asks, then opens the web home and calls its bridge.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false; cat target/start/screens.txt
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** Steps of 50 ms that the start waits at most for a reply: a minute, for a loaded machine. */
    private static final int WAIT = 1200;
    private final File dir = new File("target/start");
    private PrintWriter out;
    private int shown;
    private String lastToast;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        out = new PrintWriter(new FileOutputStream(new File(dir, "screens.txt")), true);
        Application app = RuntimeEnvironment.getApplication();
        // the device's storage card is in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the speed test (ping_ip) measures this machine, not an address the code names
        PreferenceUtils.setPrefString(app, "ping_ip", "127.0.0.1");
        print("Application: " + app.getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        Activity screen = open(launch.setClassName(app, launcher.activityInfo.name));
        // the splash opens the next screen after its delay
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        screen = open(shadowOf(app).getNextStartedActivity());
        String login = System.getProperty("pss.login");
        if (login != null) {
            logIn(app, screen, login.split(":", 2));
        }
        out.close();
    }

    /** The second form: the stand-in back end on this machine, the settings pointed at it, then login. */
    private void logIn(Application app, Activity screen, String[] user) throws Exception {
        PssServer server = new PssServer(new File("target/pss-data"), 0);
        try {
            // the server settings, as the user makes them: Settings, the address, http, save, confirm
            screen.findViewById(id("setbutton")).performClick();
            Activity settings = open(shadowOf(app).getNextStartedActivity());
            type(settings, "server_ip", "127.0.0.1:" + server.port());
            settings.findViewById(id("http_rb")).performClick();
            settings.findViewById(id("sure_btn")).performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            if (confirm != null && confirm.isShowing()) {
                confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            ShadowLooper.idleMainLooper();
            // this host has no Wi-Fi MAC to build the device id from: the device keeps one from an earlier run
            if (PreferenceUtils.getPrefString(app, "UniqueID_New_2020", "").isEmpty()) {
                PreferenceUtils.setPrefString(app, "UniqueID_New_2020", "ROBOLECTRIC-1");
            }
            print("settings saved: server_ip=" + PreferenceUtils.getPrefString(app, "server_ip", "") + " isHttpss="
                    + PreferenceUtils.getPrefBoolean(app, "isHttpss", true) + " (the stand-in back end, data in target/pss-data)");
            Activity next = submit(app, screen, user);
            if (next instanceof RegisterActivity) {
                JsonObject stored = null;
                for (JsonElement u : server.data().getAsJsonArray("users")) {
                    if (u.getAsJsonObject().get("username").getAsString().equals(user[0])) stored = u.getAsJsonObject();
                }
                String phone = stored.get("mobilePhone").getAsString();
                type(next, "dialog_login_et_phone", phone);
                type(next, "dialog_login_et_user_no", stored.get("assistantNo").getAsString());
                next.findViewById(id("login_register_ll_yzm")).performClick();
                for (int i = 0; i < WAIT && server.issuedCode(phone) == null; i++) {
                    Thread.sleep(50);
                    ShadowLooper.idleMainLooper();
                }
                type(next, "dialog_login_et_check", server.issuedCode(phone));
                show(next);
                next.findViewById(id("sure_btn")).performClick();
                for (int i = 0; i < WAIT && !next.isFinishing(); i++) {
                    Thread.sleep(50);
                    ShadowLooper.idleMainLooper();
                }
                print("registration: " + (next.isFinishing() ? "done" : "not done") + ", back to the login screen");
                next = submit(app, screen, user);
            }
            if (!(next instanceof DSWebActivity)) {
                throw new AssertionError("the login stopped on " + next.getClass().getSimpleName() + ", not on the web home");
            }
            bridge((DSWebActivity) next);
        } finally {
            server.stop();
        }
    }

    /** Types the account and password, taps login and opens the screen that the login starts. */
    private Activity submit(Application app, Activity screen, String[] user) throws Exception {
        type(screen, "account", user[0]);
        type(screen, "password", user.length > 1 ? user[1] : "");
        // only a screen that this tap starts: drop those the login screen started before it
        shadowOf(app).clearNextStartedActivities();
        screen.findViewById(id("login")).performClick();
        Intent next = null;
        for (int i = 0; i < WAIT && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        if (next == null) {
            show(screen);
            return screen;
        }
        return open(next);
    }

    /** Makes the calls the home page's script makes, through the bridge object the screen registered. */
    private void bridge(DSWebActivity web) throws Exception {
        WebView view = find(web.getWindow().getDecorView());
        print("  page: " + shadowOf(view).getLastLoadedUrl());
        Object bridge = shadowOf(view).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        for (String method : new String[]{"getShopNo", "getUserId", "getLoginUser", "getUserMain", "getLoginDataJson", "isWDPad", "getDeviceData"}) {
            print("  bridge " + method + " -> " + call.invoke(bridge, method, "{\"_dscbstub\":\"cb\"}"));
            ShadowLooper.idleMainLooper();
        }
        print("  page script last run: " + shadowOf(view).getLastEvaluatedJavascript());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void type(Activity screen, String name, String text) {
        ((TextView) screen.findViewById(id(name))).setText(text);
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        show(activity);
        return activity;
    }

    /** Prints the screen's visible texts, its dialog and toast, and saves its picture. */
    private void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        print("== Screen " + (++shown) + ": " + name);
        View root = activity.getWindow().getDecorView();
        texts(root);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
                print("  [dialog]");
                texts(dialog.getWindow().getDecorView());
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            print("  [toast] " + toast);
            lastToast = toast;
        }
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, shown + "-" + name + ".png");
        try (FileOutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        print("  picture: " + png.getPath());
    }

    private void texts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence s = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (s != null && s.length() > 0) {
                print("  " + view.getClass().getSimpleName() + ": " + s);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private void print(String line) {
        System.out.println(line);
        out.println(line);
    }
}
