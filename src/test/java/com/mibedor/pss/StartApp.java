package com.mibedor.pss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibedor.base.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

/**
 * The start: launches the app as Android would (its Application first, then the manifest's launcher
 * activity), follows each screen it opens on to the login screen, prints every screen with its visible
 * texts to target/start/screens.txt and saves a PNG of each there. With -Dpss.server=HOST:PORT
 * (the stand-in back end) and -Dpss.user / -Dpss.password it then logs in and opens the web home.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false; cat target/start/screens.txt
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final File dir = new File("target/start");
    private PrintWriter out;
    private int shown;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        out = new PrintWriter(new FileOutputStream(new File(dir, "screens.txt")), true);
        Application app = RuntimeEnvironment.getApplication();
        print("Application: " + app.getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        Activity screen = open(launch.setClassName(app, launcher.activityInfo.name));
        // the splash opens the next screen after its delay
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        screen = open(shadowOf(app).getNextStartedActivity());
        String server = System.getProperty("pss.server");
        if (server == null) {
            out.close();
            return;
        }
        PreferenceUtils.setPrefString(app, "server_ip", server);
        PreferenceUtils.setPrefBoolean(app, "isHttpss", false);
        ((TextView) screen.findViewById(id("account"))).setText(System.getProperty("pss.user", ""));
        ((TextView) screen.findViewById(id("password"))).setText(System.getProperty("pss.password", ""));
        screen.findViewById(id("login")).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        if (next == null) {
            show(screen);
        } else {
            open(next);
        }
        out.close();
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("  [dialog]");
            texts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            print("  [toast] " + ShadowToast.getTextOfLatestToast());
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
