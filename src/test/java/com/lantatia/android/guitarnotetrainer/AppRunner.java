package com.lantatia.android.guitarnotetrainer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Does the host's part for the tests and the start command: a fresh process, StartActivity
 * launched as a phone launches it, the screen that it opens, a picture and the texts of a screen.
 */
public class AppRunner {

    /**
     * Each test is a new process: the app's shared instances start empty.
     */
    public static void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{Database.class, Sound.class}) {
            Field f = c.getDeclaredField("thisInstance");
            f.setAccessible(true);
            if (f.get(null) instanceof Database) {
                ((Database) f.get(null)).close();
            }
            f.set(null, null);
        }
    }

    /**
     * A new process whose first start has installed the database.
     */
    public static Database installed() throws Exception {
        newProcess();
        launch();
        return Database.getDb(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts StartActivity, lets its loading finish and returns the Intent that it started.
     */
    public static Intent launch() throws InterruptedException {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public static Intent launch(Intent launcher) throws InterruptedException {
        Activity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        waitUntilFinishing(start);
        return shadowOf(start).getNextStartedActivity();
    }

    /**
     * Runs the main looper until the activity's background work has finished it (5 s at most).
     */
    public static void waitUntilFinishing(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static void savePicture(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
