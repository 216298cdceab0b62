/*
 * Checks the main screen under Robolectric: its two entry buttons, the grid of six more-apps
 * entries with their names and images loaded by Picasso, and that tapping an entry opens its store
 * link. Each test registers Picasso's content provider before building the activity, since the
 * images load through Picasso.
 */
package com.tortarix.dailyenglishphrases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithItsButtonsAndSixMoreApps() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_main_enter).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_main_bookmark).getVisibility());
        RecyclerView apps = activity.findViewById(R.id.recycler_view_more_apps);
        // Six App entries feed the RecyclerView's adapter.
        assertEquals(6, apps.getAdapter().getItemCount());
    }

    @Test
    public void moreAppsShowTheirNamesAndImagesAndOpenTheirStoreLinks() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView apps = activity.findViewById(R.id.recycler_view_more_apps);
        // Two rows of three: all six show at once, each half the list's height.
        assertEquals(6, apps.getChildCount());
        assertEquals(apps.getHeight() / 2, apps.getChildAt(0).getHeight());
        Map<String, View> items = new HashMap<>();
        for (int i = 0; i < 6; i++) {
            View item = apps.getChildAt(i);
            // Keyed by the shown name, so the checks below need no knowledge of row order.
            items.put(((TextView) item.findViewById(R.id.text_view_app)).getText().toString(), item);
            ImageView image = item.findViewById(R.id.image_view_app);
            // Picasso decodes images off the main thread. Each try sleeps for that work and then
            // idles the looper to deliver it, giving up after 50 tries, about one second of real
            // time.
            for (int tries = 0; tries < 50 && image.getDrawable() == null; tries++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            }
            assertNotNull(image.getDrawable());
        }
        // Six distinct names, so no entry repeats.
        assertEquals(6, items.size());
        items.get("Spelling Test").performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The link carries the app's id and an English-language query parameter.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.spellingtestgame&hl=en",
                intent.getDataString());
    }
}
