/*
 * Keys shared by intent extras, fragment arguments and SharedPreferences entries.
 */
package com.tortarix.dailyenglishphrases;

public class Constants {

    public static final String STORY = "story";
    public static final String PAGE = "page";
    public static final String BOOKMARK = "bookmark";
    public static final String FAVORITES = "favorites";

}
