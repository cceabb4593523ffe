/*
 * Drives the app under Robolectric. It points ConfigServer at a material server and builds the
 * first intent from the activity and extras system properties. It then opens up to four activities
 * in a chain, each time idling the main looper, printing the visible texts and writing a PNG of
 * the decor view. The next screen is whatever activity the current one started, checked right away
 * and again after three seconds of looper time.
 */
package com.gallenia.videophoto.slideshowmaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.xvideo.videoeditor.database.ConfigServer;

import materialserver.MaterialServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Plays the device: `mvn -q test -Dtest=AppStart` starts the launcher (or
 * -Dactivity=.activity.X with -Dextras=key=value,... as `am start` would), runs its looper, follows
 * the screens it opens a few deep, prints each screen's visible texts and saves a PNG of it under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // The material server: the stand-in from stubs/ on this machine, unless -Dmaterial.server names one.
        String server = System.getProperty("material.server");
        // With no material.server property, a MaterialServer is started and its url is set as the
        // property, so code that reads the property sees the same server.
        if (server == null) {
            server = MaterialServer.start(0).url();
            System.setProperty("material.server", server);
        }
        // The field is also set directly, because ConfigServer's static initializer may have read
        // the property before this point.
        ConfigServer.SERVER_URL = server;

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String activity = System.getProperty("activity", "");
        Intent intent;
        if (activity.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        } else {
            // A name starting with a dot is taken relative to the package, as am start does:
            // ".activity.X" becomes the package name followed by ".activity.X".
            intent = new Intent().setClassName(pkg, activity.startsWith(".") ? pkg + activity : activity);
        }
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no '=' or an empty key. An empty extras property splits into
            // one empty string, so it adds nothing.
            if (eq > 0) {
                String key = pair.substring(0, eq), value = pair.substring(eq + 1);
                if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else if (value.matches("-?\\d{1,9}")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // The chain ends after four screens, when no activity was started, or when the intent
        // names no explicit component.
        for (int n = 1; intent != null && n <= 4; n++) {
            if (intent.getComponent() == null) {
                System.out.println("opens " + intent);
                break;
            }
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, postCreate and resume, so the views are laid out before
            // they are printed and drawn.
            Activity a = Robolectric.buildActivity(cls, intent).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
            String name = n + "-" + cls.getSimpleName();
            System.out.println("== " + name);
            printTexts(a.getWindow().getDecorView());
            save(a.getWindow().getDecorView(), new File(dir, name + ".png"));
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                // This lets delayed posts, such as a splash timer, run for three seconds of looper
                // time so they can start the next screen.
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
    }

    private static void printTexts(View view) {
        // A hidden subtree is skipped whole. A text is printed only when it also has a visible
        // rect on screen.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // The bitmap matches the decor view's laid-out size. A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
