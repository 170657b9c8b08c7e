package com.cylelix.volume;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts the activity that the launcher starts (or the one named by
 * -Dactivity=...), resumes it, prints the texts its window and dialogs show and saves a picture of
 * the window as target/screen.png. Robolectric stands in for the phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A phone holds this setting from the start.
        Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing", 0);
        // -Dactivity takes a full class name. Without it, the launcher's intent for this package
        // is used.
        String name = System.getProperty("activity");
        Intent intent = name == null
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        Activity activity = launch(intent);
        // A screen that hands over to another at once is followed, as the phone would show it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The screen is followed only when it finishes and has started another one. A screen that
        // stays open is kept.
        while (activity.isFinishing() && next != null) {
            activity = launch(next);
            next = shadowOf(activity).getNextStartedActivity();
        }
        // Runs posted work so the texts and the picture show the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getClass().getName()
                + " \"" + activity.getTitle() + "\"");
        printTexts(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog:");
                printTexts(dialog.getWindow().getDecorView(), "  ");
            }
        }
        View window = activity.getWindow().getDecorView();
        // The size comes from the laid-out window. Bitmap.createBitmap refuses a width or height
        // of 0.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and target must already exist. PNG is
        // lossless, so the quality of 100 has no effect.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture: target/screen.png");
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent needs an explicit component. Its class is loaded by name so TestPhone can
        // start it.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        return TestPhone.launch((Class<? extends Activity>) type, intent);
    }

    private static void printTexts(View view, String indent) {
        // Views that are not visible are skipped along with all their children. Empty texts are
        // not printed, and every line uses the same indent.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
