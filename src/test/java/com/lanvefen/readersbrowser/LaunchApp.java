/*
 * Resolves the launcher activity through the package manager, loads its class by name and checks
 * that it is an Activity, builds it with setup(), then draws its decor view into a bitmap of the
 * same size. NATIVE graphics mode makes the Canvas draw real pixels.
 */
package com.lanvefen.readersbrowser;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the device's part under Robolectric. It finds the launcher activity that the
 * manifest names, starts it as Android would, draws its window to target/launch.png and prints the
 * activity's name and the picture's path. README's start command runs it; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = application.getPackageManager()
                .getLaunchIntentForPackage(application.getPackageName());
        String launcher = intent.getComponent().getClassName();

        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher).asSubclass(Activity.class), intent).setup().get();
        // Idling runs work posted during start, so the picture shows the screen after it has
        // settled.
        ShadowLooper.idleMainLooper();

        View window = activity.getWindow().getDecorView();
        // createBitmap throws when the window has zero width or height, so setup() must have laid
        // it out.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; FileOutputStream throws if the
        // target folder does not exist.
        File picture = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher);
        System.out.println("Screen drawn to " + picture.getAbsolutePath());
    }
}
