package com.tortarix.dailyenglishphrases;

/**
 * One of the more apps on the main screen: its name, store link and bundled image.
 */
public class App {
    private String mName;
    private String mLink;
    private int mImageId;

    public App(String name, String link, int imageId) {
        mName = name;
        mLink = link;
        mImageId = imageId;
    }

    public String getName() {
        return mName;
    }

    public String getLink() {
        return mLink;
    }

    public int getImageId() {
        return mImageId;
    }
}
