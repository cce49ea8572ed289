/*
 * Launches the splash screen under Robolectric, with the local content server standing in for the
 * network, and builds each screen the app reaches. It waits for the splash to start its next
 * activity, then builds the home screen from that same intent. When asked, it also opens the
 * editor with a generated photo. Each screen is laid out at 720x1280, run for a second of looper
 * time, has its visible texts printed, and is drawn to a PNG under target/screens. The server is
 * stopped in finally, which also clears the proxy properties if any step throws.
 */
package com.dormetro.criketphotosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormetro.criketphotosuit.vb1.activity.FirstActivity;
import com.dormetro.criketphotosuit.vb1.activity.ImageEditingActivity;
import com.dormetro.criketphotosuit.vb1.activity.SplashActivity;
import com.dormetro.criketphotosuit.vb1.utils.ImageDownloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the app's launcher under Robolectric, with the content stand-in
 * behind the proxy settings. Prints the texts on screen and writes the screens to target/screens/.
 * Run with -Deditor=true to also open the editor with a sample photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        // startContent sets the http.proxyHost/Port system properties, so it must run before the
        // splash is built for the app's requests to reach the local server.
        HttpServer server = TestSupport.startContent(TestSupport.CONTENT_DATA);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show("splash", splash);
            // A one-element array lets the lambda below store the intent it finds, because a local
            // captured by a lambda must be effectively final.
            Intent[] next = new Intent[1];
            // waitFor idles the main looper between checks, so navigation posted to the main
            // thread can run. getNextStartedActivity consumes the intent, so it is kept the moment
            // it is non-null. The wait fails after ten seconds.
            TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
            // Building the home screen from the captured intent gives it whatever extras the
            // splash put there.
            FirstActivity home = Robolectric.buildActivity(FirstActivity.class, next[0]).setup().get();
            show("home", home);
            // Boolean.getBoolean is true only when the system property "editor" equals "true",
            // ignoring case.
            if (Boolean.getBoolean("editor")) {
                Bitmap photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
                photo.eraseColor(Color.rgb(70, 130, 180));
                // The photo goes into this static field before the editor is built, so it is
                // already there during the editor's setup.
                ImageDownloader.pickedBitmap = photo;
                show("editor", Robolectric.buildActivity(ImageEditingActivity.class).setup().get());
            }
        } finally {
            TestSupport.stopContent(server);
        }
    }

    private static void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = 720;
        int height = 1280;
        // EXACTLY specs force the window to 720x1280 whatever the emulated display is, so every
        // PNG has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        root.invalidate();
        // Runs main-thread work posted for up to one second of simulated time, so the texts and
        // pixels captured below reflect it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== " + name + " ==");
        // Starting at android.R.id.content prints the activity's own views and skips the window
        // decoration around them.
        printTexts(activity.findViewById(android.R.id.content));
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File dir = new File("target/screens");
        // mkdirs returns false when the directory already exists. The result is ignored, and the
        // stream below throws if the directory could not be made.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth-first in pre-order. A view that is INVISIBLE or GONE cuts off its whole
     * subtree. Buttons and edit fields are TextViews too, so their text prints, while empty texts
     * are skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
