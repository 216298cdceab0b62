/*
 * Drives the card screens under Robolectric. It starts activities from intents and then follows
 * each intent the app starts, as the system would. Helpers open a story, move the ViewPager, fetch
 * the shown CardFragment, and read span colors, button icons and the stored bookmark. The tests
 * then check the story menu, markup rendering, the bookmark and favorites round trips through
 * default shared preferences, sharing, speech, the menu items and the ad lifecycle.
 */
package com.tortarix.dailyenglishphrases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

    /**
     * Runs before every test, so Picasso's provider exists before any activity is built.
     */
    @Before
    public void setUp() {
        // The host's part: Robolectric creates no content provider from the manifest.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. Idling the main
        // looper then runs posted work, so the pager's pages and views exist before a test queries
        // them.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the activity that the app asked for last, as the system would. */
    private static <T extends Activity> T follow(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the started activities in order.
        Intent intent = nextStarted();
        // Fails at once if the app started a different screen than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private static Intent nextStarted() {
        // Returns null when nothing was started, which tests use to show a toast came instead of a
        // launch.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens a story as the story menu does. */
    private static CardActivity open(String storyFileName) {
        // Carries only the file name under Constants.STORY, the same extra MenuActivity puts.
        return start(CardActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CardActivity.class).putExtra(Constants.STORY, storyFileName));
    }

    private static ViewPager pager(CardActivity activity) {
        return activity.findViewById(R.id.view_pager);
    }

    private static void swipe(CardActivity activity, int page) {
        // false turns off smooth scrolling so the page changes at once; idling lets the pager
        // settle its fragments.
        pager(activity).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CardFragment shown(CardActivity activity) {
        ViewPager pager = pager(activity);
        // For a position already on screen, the adapter hands back that page's existing fragment,
        // so its view is the one shown.
        return (CardFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    private static TextView cardText(CardActivity activity) {
        return shown(activity).getView().findViewById(R.id.text_view_card);
    }

    private static int colorOf(Spanned card, String words) {
        // Only the first character of the first match is checked.
        int at = card.toString().indexOf(words);
        ForegroundColorSpan[] spans = card.getSpans(at, at + 1, ForegroundColorSpan.class);
        // Takes the last span covering that character, which the tests treat as the color in
        // effect. For example, in the Greetings card "Hello" gives 0xFF2166D0 and "Good morning"
        // gives white.
        return spans[spans.length - 1].getForegroundColor();
    }

    private static int icon(CardActivity activity, int button) {
        // Compares the background's source resource id, so an icon swap shows up as a different
        // drawable id.
        return shadowOf(activity.findViewById(button).getBackground()).getCreatedFromResId();
    }

    private static String storedBookmark() {
        // Null when no bookmark is stored, which is how clearing is checked.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(Constants.BOOKMARK, null);
    }

    @Test
    public void storyMenuListsTheStoriesAndOpensThePickedOne() {
        Robolectric.setupActivity(MainActivity.class).findViewById(R.id.button_main_enter).performClick();
        ListView stories = follow(MenuActivity.class).findViewById(R.id.list_view_stories);
        // Three story assets are listed, in the asset listing's order, so Greetings is the last
        // row.
        assertEquals(3, stories.getCount());
        assertEquals("At the Shop", stories.getItemAtPosition(0));
        assertEquals("Greetings", stories.getItemAtPosition(2));
        // Position 2 is Greetings; the listener reads only the position, so a null view is enough.
        stories.performItemClick(null, 2, 2);
        CardActivity activity = follow(CardActivity.class);
        assertEquals("Greetings", activity.getSupportActionBar().getTitle());
        // The card shows the title line, then the first phrase on the next line.
        assertTrue(cardText(activity).getText().toString().startsWith("Hello and Goodbye\nGood morning!"));
    }

    @Test
    public void cardsRenderTheirMarkupPageByPage() {
        CardActivity activity = open("Greetingsmarathi.txt");
        // One page per line of the story asset, as Utilities.readStoryLines numbers them.
        assertEquals(3, pager(activity).getAdapter().getCount());
        Spanned card = (Spanned) cardText(activity).getText();
        // Each ';' segment of the line shows on its own line; the share and speech tests see the
        // same three segments joined differently.
        assertEquals("Hello and Goodbye\nGood morning! How are you?\nI am fine, thank you.",
                card.toString());
        assertEquals(0xFF2166D0, colorOf(card, "Hello"));
        assertEquals(0xFF2166D0, colorOf(card, "fine"));
        assertEquals(Color.WHITE, colorOf(card, "Good morning"));
        swipe(activity, 1);
        // After the swipe, the shown fragment is page 1, whose text opens with its own title.
        assertTrue(cardText(activity).getText().toString().startsWith("Meeting someone new"));

        // A Common story: the first highlighted segment is the wrong use, later ones the right.
        card = (Spanned) cardText(open("Common Mistakesmarathi.txt")).getText();
        ImageSpan[] icons = card.getSpans(0, card.length(), ImageSpan.class);
        // Two icons for the two highlighted segments, in text order.
        assertEquals(2, icons.length);
        assertEquals("wrong.png", icons[0].getSource());
        assertEquals("correct.png", icons[1].getSource());
        // The wrong phrase is red and the right one dark green, 0xFF006600.
        assertEquals(Color.RED, colorOf(card, "said me"));
        assertEquals(0xFF006600, colorOf(card, "told me"));
    }

    @Test
    public void bookmarkKeepsOnePageAndTheMainScreenReopensIt() {
        CardActivity activity = open("Greetingsmarathi.txt");
        // An unbookmarked page shows the empty icon.
        assertEquals(R.drawable.bookmark, icon(activity, R.id.button_bookmark));
        activity.findViewById(R.id.button_bookmark).performClick();
        // A bookmark is stored as the story file name, an underscore and the page index, here page
        // 0.
        assertEquals("Greetingsmarathi.txt_0", storedBookmark());
        swipe(activity, 2);
        // Only one bookmark exists. Page 2 shows the empty icon until pressed, and pressing it
        // moves the stored value to _2.
        assertEquals(R.drawable.bookmark, icon(activity, R.id.button_bookmark));
        activity.findViewById(R.id.button_bookmark).performClick();
        assertEquals("Greetingsmarathi.txt_2", storedBookmark());
        swipe(activity, 0);
        // Page 0 no longer matches the stored bookmark, so its icon is empty again.
        assertEquals(R.drawable.bookmark, icon(activity, R.id.button_bookmark));

        Robolectric.setupActivity(MainActivity.class).findViewById(R.id.button_main_bookmark).performClick();
        CardActivity reopened = follow(CardActivity.class);
        assertEquals("Greetings", reopened.getSupportActionBar().getTitle());
        // The main screen's bookmark button reopens the stored story at the stored index, with the
        // filled icon bookmark1.
        assertEquals(2, pager(reopened).getCurrentItem());
        assertEquals(R.drawable.bookmark1, icon(reopened, R.id.button_bookmark));
        reopened.findViewById(R.id.button_bookmark).performClick();
        // Pressing it on the bookmarked page removes the preference rather than rewriting it.
        assertNull(storedBookmark());
        assertEquals(R.drawable.bookmark, icon(reopened, R.id.button_bookmark));

        Robolectric.setupActivity(MainActivity.class).findViewById(R.id.button_main_bookmark).performClick();
        // With nothing stored, the main screen only shows a toast, and a null nextStarted() proves
        // no activity was launched.
        assertEquals("No Bookmarks Yet", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void likedPagesMakeTheFavoritesView() {
        CardActivity activity = open("At the Shopmarathi.txt");
        // The raw first line of the At the Shop asset, tags and ';' included, is what favorites
        // keep.
        String page = "<t>Asking the price</t>;<y>How much is this?</y>;It is ten dollars.";
        activity.findViewById(R.id.button_like).performClick();
        assertEquals(R.drawable.like1, icon(activity, R.id.button_like));
        // Favorites are a string set in the default preferences, keyed by Constants.FAVORITES.
        assertEquals(Collections.singleton(page), PreferenceManager.getDefaultSharedPreferences(
                activity).getStringSet(Constants.FAVORITES, null));

        shadowOf(activity).clickMenuItem(R.id.menu_item_favorites);
        CardActivity favorites = follow(CardActivity.class);
        assertEquals("Favorites", favorites.getSupportActionBar().getTitle());
        // Each liked line becomes one page, so one like gives one page.
        assertEquals(1, pager(favorites).getAdapter().getCount());
        assertTrue(cardText(favorites).getText().toString().contains("How much is this?"));
        // A favorite card has no place in a story, so its bookmark button is disabled.
        assertFalse(favorites.findViewById(R.id.button_bookmark).isEnabled());
        assertEquals(R.drawable.like1, icon(favorites, R.id.button_like));
        favorites.findViewById(R.id.button_like).performClick();
        assertEquals(R.drawable.like, icon(favorites, R.id.button_like));

        shadowOf(favorites).clickMenuItem(R.id.menu_item_favorites);
        // Unliking emptied the set, so the menu item now gives the same toast as
        // Utilities.launchFavorites instead of starting a screen.
        assertEquals("No Favorites Yet", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void shareSendsThePageAsPlainText() {
        open("Greetingsmarathi.txt").findViewById(R.id.button_share).performClick();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // Shared text puts a blank line between segments and shows no markup.
        assertEquals("Hello and Goodbye\n\nGood morning! How are you?\n\nI am fine, thank you.",
                intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void homeGoesBackToTheMainScreen() {
        open("Greetingsmarathi.txt").findViewById(R.id.button_home).performClick();
        // follow asserts that MainActivity was the next activity started.
        follow(MainActivity.class);
    }

    @Test
    public void speakButtonShowsOnceTheEngineReportsAndSpeaksThePlainText() {
        CardFragment card = shown(open("Greetingsmarathi.txt"));
        View speak = card.getView().findViewById(R.id.button_speak);
        // Hidden until the TextToSpeech engine reports that it is ready.
        assertEquals(View.INVISIBLE, speak.getVisibility());
        // Reads the fragment's private engine by field name, so renaming mToSpeech breaks this
        // test.
        TextToSpeech engine = ReflectionHelpers.getField(card, "mToSpeech");
        // Calls the listener the fragment registered, as the engine would once initialized.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(View.VISIBLE, speak.getVisibility());
        speak.performClick();
        // Speech gets the plain text with its segments still joined by ';'.
        assertEquals("Hello and Goodbye;Good morning! How are you?;I am fine, thank you.",
                shadowOf(engine).getLastSpokenText());
    }

    @Test
    public void cardMenuItemsDoTheirJobs() {
        CardActivity activity = open("Greetingsmarathi.txt");
        shadowOf(activity).clickMenuItem(R.id.menu_item_big_font);
        // Sizes are compared in pixels, so 30 and 20 assume a density where one sp is one pixel.
        assertEquals(30f, cardText(activity).getTextSize(), 0f);
        shadowOf(activity).clickMenuItem(R.id.menu_item_regular_font);
        assertEquals(20f, cardText(activity).getTextSize(), 0f);
        shadowOf(activity).clickMenuItem(R.id.menu_item_rate);
        // The rate item opens the rate_url string resource.
        assertEquals(activity.getString(R.string.rate_url), nextStarted().getDataString());
        shadowOf(activity).clickMenuItem(R.id.menu_item_more);
        Intent more = nextStarted();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(activity.getString(R.string.more_url), more.getDataString());
        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share item sends share_url as text, unlike the card's share button, which sends the
        // page.
        assertEquals(activity.getString(R.string.share_url), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsTheAboutText() {
        shadowOf(open("Greetingsmarathi.txt")).clickMenuItem(R.id.menu_item_about);
        AboutActivity about = follow(AboutActivity.class);
        // The shown text must match the about string resource exactly.
        assertEquals(about.getString(R.string.about),
                ((TextView) about.findViewById(R.id.text_view_about)).getText().toString());
    }

    @Test
    public void adBannerFollowsTheActivity() {
        // Keeps the controller so the rest of the lifecycle can be driven after setup.
        ActivityController<CardActivity> controller = Robolectric.buildActivity(CardActivity.class,
                new Intent().putExtra(Constants.STORY, "Greetingsmarathi.txt")).setup();
        assertTrue(controller.get().findViewById(R.id.adView) instanceof AdView);
        // Runs the activity's ad-view calls through pause, resume, stop and destroy; the test
        // passes when none of them throws.
        controller.pause().resume().pause().stop().destroy();
    }
}
