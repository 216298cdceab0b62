/*
 * Holds one card's text, the story file it came from, that story's title and its index there. It
 * can be handed between activities as a Parcelable. CREATOR reads the four fields in the order
 * writeToParcel writes them: text, file name, title, then page number.
 */
package com.tortarix.dailyenglishphrases;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One card: a line of a story file, numbered from 0 within its story, or a favorite's text.
 */
public class Page implements Parcelable {
    private String mText;
    private String mStoryFileName;
    private String mStoryTitle;
    /**
     * Index within its story. Utilities.readStoryLines sets it from the list's size, so a story's
     * first line is 0.
     */
    private int mPageNumber;

    public Page(String text, String storyFileName, String storyTitle, int pageNumber) {
        mText = text;
        mStoryFileName = storyFileName;
        mStoryTitle = storyTitle;
        mPageNumber = pageNumber;
    }

    /**
     * The three strings share one type, so changing the read order here or the write order below
     * without the other would swap fields silently.
     */
    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in.readString(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    public String getText() {
        return mText;
    }

    public String getStoryFileName() {
        return mStoryFileName;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mText);
        dest.writeString(mStoryFileName);
        dest.writeString(mStoryTitle);
        dest.writeInt(mPageNumber);
    }
}
