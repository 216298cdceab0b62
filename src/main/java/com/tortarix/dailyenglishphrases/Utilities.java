package com.tortarix.dailyenglishphrases;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;

public class Utilities {

    /**
     * The story's title: its file name cut at its last "marathi", as CardActivity titles it.
     */
    public static String getStoryTitle(String storyFileName) {
        return storyFileName.substring(0, storyFileName.lastIndexOf("marathi"));
    }

    /**
     * Reads a story from the assets, one page a line, numbered from 0 so that a bookmark's page
     * number is the pager's index.
     */
    public static ArrayList<Page> readStoryLines(Context context, String storyFileName) {
        ArrayList<Page> pages = new ArrayList<>();
        String storyTitle = getStoryTitle(storyFileName);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(storyFileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                pages.add(new Page(line, storyFileName, storyTitle, pages.size()));
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot read story " + storyFileName, e);
        }
        return pages;
    }

    /**
     * Opens CardActivity with no extra, which shows every favorite. It needs at least one page,
     * so with no favorites it says so instead.
     */
    public static void launchFavorites(Activity activity) {
        if (PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
                .getStringSet(Constants.FAVORITES, new HashSet<String>()).isEmpty()) {
            Toast.makeText(activity.getApplicationContext(),
                    "No Favorites Yet", Toast.LENGTH_SHORT).show();
        } else {
            activity.startActivity(new Intent(activity.getApplicationContext(), CardActivity.class));
        }
    }
}
