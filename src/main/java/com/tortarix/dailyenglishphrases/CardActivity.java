/*
 * Shows a story as swipeable cards, one Page per card. The pages come from a story name, from a
 * saved bookmark, or from the favorites set when the intent has neither extra. onCreate builds
 * mPages and gives them to a FragmentStatePagerAdapter that makes a CardFragment for each
 * position, and mPage tracks the card on screen. The bookmark and favorite buttons toggle entries
 * in the default SharedPreferences, and updateUI repaints both buttons from those entries for
 * mPage. The share button sends mPage's text without markup, and the ad view is paused, resumed
 * and destroyed along with the activity.
 */
package com.tortarix.dailyenglishphrases;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CardActivity extends AppCompatActivity {
    /**
     * The card on screen; the button handlers, sharing and updateUI all read it, so it has to
     * follow the pager.
     */
    private Page mPage;
    private String mStoryFileName;
    private ArrayList<Page> mPages = new ArrayList<>();
    private ImageButton mButtonBookmark;
    private ImageButton mButtonFavorite;
    private SharedPreferences mPreferences;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        int pageNo = 0;
        if (getIntent().hasExtra(Constants.STORY)) {
            mStoryFileName = getIntent().getStringExtra(Constants.STORY);
            mPages = Utilities.readStoryLines(getApplicationContext(), mStoryFileName);
            // The story name must contain "marathi": the title is the text before its last
            // occurrence, and without it lastIndexOf gives -1 and substring throws.
            getSupportActionBar().setTitle(mStoryFileName.substring(
                    0, mStoryFileName.lastIndexOf("marathi")));
        } else if (getIntent().hasExtra(Constants.BOOKMARK)) {
            String bookmark = getIntent().getStringExtra(Constants.BOOKMARK);
            // A bookmark is the story name, an underscore and the page number, as built in
            // addBookmark. Splitting at the last underscore keeps underscores inside the name, so
            // "a_b_7" gives story "a_b" and page 7.
            mStoryFileName = bookmark.substring(
                    0, bookmark.lastIndexOf('_'));
            // Integer.valueOf throws NumberFormatException if the text after the last underscore
            // is not a number.
            pageNo = Integer.valueOf(bookmark.substring(
                    bookmark.lastIndexOf('_') + 1));
            mPages = Utilities.readStoryLines(getApplicationContext(), mStoryFileName);
            getSupportActionBar().setTitle(mStoryFileName.substring(
                    0, mStoryFileName.lastIndexOf("marathi")));
        } else {
            // In favorites mode each saved text becomes its own page, with the favorites label as
            // both story names and page number 0. The order comes from HashSet iteration and is
            // not fixed.
            mStoryFileName = getString(R.string.favorites);
            Set<String> favorites = PreferenceManager.getDefaultSharedPreferences(
                    getApplicationContext()).getStringSet(Constants.FAVORITES, new HashSet<String>());
            for (String f : favorites) {
                mPages.add(new Page(f, mStoryFileName, mStoryFileName, 0));
            }
            getSupportActionBar().setTitle(mStoryFileName);
        }
        // At least one page is required, because an empty story or an empty favorites set makes
        // get(0) throw.
        mPage = mPages.get(0);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return CardFragment.newInstance(mPages.get(position));
            }

            @Override
            public int getCount() {
                return mPages.size();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The pager's current item is read instead of the callback position, so mPage
                // follows the selected card while a swipe is in progress.
                mPage = mPages.get(viewPager.getCurrentItem());
                updateUI();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager starts at page 0, so only a bookmarked later page needs the jump.
        if (pageNo != 0) {
            viewPager.setCurrentItem(pageNo);
        }
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // updateUI and both toggle handlers read the preferences through this field.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        ImageButton buttonHome = (ImageButton) findViewById(R.id.button_home);
        buttonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });
        mButtonBookmark = (ImageButton) findViewById(R.id.button_bookmark);
        // On favorites cards the bookmark button is disabled and painted white, and updateUI
        // repeats this on every page change.
        if (mPage.getStoryFileName().equals(getString(R.string.favorites))) {
            mButtonBookmark.setEnabled(false);
            mButtonBookmark.setBackgroundColor(Color.WHITE);
        }
        mButtonBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBookmark();
            }
        });
        mButtonFavorite = (ImageButton) findViewById(R.id.button_like);
        mButtonFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFavorite();
            }
        });
        ImageButton buttonShare = (ImageButton) findViewById(R.id.button_share);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The <y>, <z> and <t> markup is stripped and ';' starts a new paragraph, as on
                // the card, so shared text is plain.
                String str = mPage.getText()
                        .replaceAll("<y>","")
                        .replaceAll("</y>","")
                        .replaceAll("<z>","")
                        .replaceAll("</z>","")
                        .replaceAll("<t>","")
                        .replaceAll("</t>","")
                        .replaceAll(";","\n\n");
                intent.putExtra(Intent.EXTRA_TEXT, str);
                startActivity(intent);
            }
        });
        updateUI();
    }

    /**
     * Toggles the single stored bookmark. If the preference already names this card it is removed;
     * otherwise it is overwritten, so marking a new card drops the old bookmark.
     */
    private void addBookmark() {
        SharedPreferences.Editor editor = mPreferences.edit();
        String currentBookmark = mPage.getStoryFileName() + "_" + mPage.getPageNumber();
        if (currentBookmark.equals(mPreferences.getString(Constants.BOOKMARK, null))) {
            editor.remove(Constants.BOOKMARK);
            // The icon changes at once, while the preference write below is applied
            // asynchronously.
            mButtonBookmark.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookmark));
        } else {
            editor.putString(Constants.BOOKMARK, currentBookmark);
            mButtonBookmark.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookmark1));
        }
        editor.apply();
    }

    /**
     * Toggles mPage's full text, markup included, in the favorites set. Set.add returns false when
     * the text is already present, and that case becomes a removal.
     */
    private void addFavorite() {
        SharedPreferences.Editor editor = mPreferences.edit();
        String favorite = mPage.getText();
        // The stored set is copied before it is changed, so putStringSet replaces it instead of
        // editing it in place.
        Set<String> favorites = new HashSet<String>(
                mPreferences.getStringSet(Constants.FAVORITES, new HashSet<String>()));
        if (favorites.add(favorite)) {
            // add to favorites
            mButtonFavorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.like1));
        } else {
            // remove from favorites
            favorites.remove(favorite);
            mButtonFavorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.like));
        }
        editor.putStringSet(Constants.FAVORITES, favorites);
        editor.apply();
    }

    @Override
    public void onPause() {
        // The ad view follows the activity: it is paused before the activity pauses, resumed after
        // it resumes, and destroyed before it is destroyed.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
    /**
     * Repaints both toggle buttons for mPage from the preferences. It runs once at the end of
     * onCreate and on every scroll callback. The bookmark matches only when the stored string
     * equals story name, underscore and page number exactly, and the favorite matches on the full
     * text.
     */
    public void updateUI(){
        String bookmark = mPreferences.getString(Constants.BOOKMARK, null);
        String currentBookmark = mPage.getStoryFileName() + "_" + mPage.getPageNumber();

        if (bookmark!=null && bookmark.equals(currentBookmark)) {
            mButtonBookmark.setBackgroundResource(R.drawable.bookmark1);
        } else {
            mButtonBookmark.setBackgroundResource(R.drawable.bookmark);
        }
        Set<String> favorites = mPreferences.getStringSet(Constants.FAVORITES, new HashSet<String>());
        if (favorites.contains(mPage.getText())){
            mButtonFavorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.like1));
        } else {
            mButtonFavorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.like));
        }
        // Every page in favorites mode carries the favorites label, so this check is true for all
        // cards in that mode or for none.
        if (mPage.getStoryFileName().equals(getString(R.string.favorites))) {
            mButtonBookmark.setEnabled(false);
            mButtonBookmark.setBackgroundColor(Color.WHITE);
        }
    }
}
