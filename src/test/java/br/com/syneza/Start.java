/*
 * Runs the app's launch path under Robolectric with native drawing. The StationServer takes the
 * JVM's HTTP traffic, and the launcher activity is built from the package manager's launch intent.
 * The main looper is then advanced so that activity's delayed start fires, and the activity it
 * started is built the same way; open builds, idles and draws each one.
 */
package br.com.syneza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import station.StationServer;

/**
 * Starts the app in Robolectric as a phone would, with the station's stand-in server: the manifest's
 * launcher activity, then, 3 s later, the activity that it opens. Saves a screenshot of each under
 * target/ and prints the song shown. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The document path can be set with -Ddocument and defaults to stubs/musicanoar.xml; both
        // files are relative to the working directory.
        StationServer server = new StationServer(new File(System.getProperty("document", "stubs/musicanoar.xml")),
                new File("stubs/live.aac"));
        server.proxyHere();
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), "splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // If less than 3 s had passed, no activity would have been started yet:
        // getNextStartedActivity gives null and open fails on getComponent.
        Activity player = open(shadowOf(splash).getNextStartedActivity(), "player");
        System.out.println("Song shown: " + ((TextView) player.findViewById(R.id.musica_nome)).getText());
    }

    private static Activity open(Intent intent, String name) throws Exception {
        // The class comes from the intent's component name, so the run follows whatever the
        // manifest and the splash name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling first lets posted work run so the window is laid out; createBitmap throws on a
        // width or height of 0.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist; each run overwrites the file.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " shown: " + file);
        return activity;
    }
}
