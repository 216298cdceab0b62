/*
 * Shows the about screen by inflating its layout. The activity keeps no state and handles no input
 * of its own.
 */
package com.tortarix.dailyenglishphrases;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's about text.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
