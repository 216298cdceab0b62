package com.tortarix.dailyenglishphrases;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, with Robolectric as the app's host: launches the LAUNCHER activity, lets the
 * more-apps images load and writes the screen to target/screen.png. Not one of the tests: run it
 * by name (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowMainScreen {

    @Test
    public void show() throws Exception {
        // The host's part: Robolectric creates no content provider from the manifest.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView apps = activity.findViewById(R.id.recycler_view_more_apps);
        ImageView image = apps.getChildAt(0).findViewById(R.id.image_view_app);
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // Lets Picasso's fade-in finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
