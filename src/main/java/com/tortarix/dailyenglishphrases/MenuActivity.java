/*
 * Builds the story menu from the asset root. Each file name that contains "marathi" becomes one
 * list row, titled by Utilities.getStoryTitle. A tap passes that file name to CardActivity under
 * Constants.STORY. The two lists are filled together, so a row's position indexes both of them.
 */
package com.tortarix.dailyenglishphrases;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the stories shipped in the assets by title; picking one opens it in CardActivity.
 */
public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Final so the click listener can read it. It stays in step with titles index for index;
        // for example, row 2 maps to stories.get(2).
        final ArrayList<String> stories = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        try {
            // Story file names hold "marathi"; other assets are passed over.
            for (String fileName : getAssets().list("")) {
                if (fileName.contains("marathi")) {
                    stories.add(fileName);
                    titles.add(Utilities.getStoryTitle(fileName));
                }
            }
        } catch (IOException e) {
            // An unreadable asset folder stops the activity's start with an unchecked exception
            // rather than showing an empty menu.
            throw new RuntimeException(e);
        }
        ListView listView = (ListView) findViewById(R.id.list_view_stories);
        // simple_list_item_1 shows each title as plain text. The adapter's position is the same
        // index the listener uses on stories.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), CardActivity.class);
                intent.putExtra(Constants.STORY, stories.get(position));
                startActivity(intent);
            }
        });
    }
}
