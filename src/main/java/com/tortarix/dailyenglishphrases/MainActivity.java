/*
 * Home screen with three entry points. A start button opens MenuActivity, a bookmark button
 * reopens the saved card, and a horizontal grid of other apps opens each app's link when tapped.
 * The grid is a RecyclerView fed by AppAdapter, which creates an AppHolder for each visible item
 * and binds an App to it. AppHolder is an inner class, so it can read the RecyclerView's size and
 * start activities.
 */
package com.tortarix.dailyenglishphrases;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ImageButton buttonStart = (ImageButton)findViewById(R.id.button_main_enter);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),MenuActivity.class));
            }
        });
        ImageButton buttonBookmarks = (ImageButton)findViewById(R.id.button_main_bookmark);
        buttonBookmarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the value written by CardActivity.addBookmark; null means no bookmark has
                // been saved or it was toggled off.
                String bookmark = PreferenceManager.getDefaultSharedPreferences(
                        getApplicationContext()).getString(Constants.BOOKMARK, null);

                if (bookmark != null) {
                    Intent intent = new Intent(getApplicationContext(), CardActivity.class);
                    // The bookmark is passed on unchanged, and CardActivity splits it at the last
                    // underscore into story name and page number.
                    intent.putExtra(Constants.BOOKMARK, bookmark);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "No Bookmarks Yet",Toast.LENGTH_SHORT).show();
                }
            }
        });

        ArrayList<App> apps = new ArrayList<>();
        apps.add(new App("Word Association Game", "https://play.google.com/store/apps/details?id=com.example.wordassociationgame", R.drawable.image4));
        apps.add(new App("English Tenses Quiz", "https://play.google.com/store/apps/details?id=com.example.englishtensesquiz&hl=en", R.drawable.image3));
        apps.add(new App("Sentence Maker Game", "https://play.google.com/store/apps/details?id=com.example.sentencemakergame", R.drawable.image6));
        apps.add(new App("Spelling Test", "https://play.google.com/store/apps/details?id=com.example.spellingtestgame&hl=en", R.drawable.image2));
        apps.add(new App("Common Mistakes in English Usage", "https://play.google.com/store/apps/details?id=com.example.commonenglishmistakes", R.drawable.image5));
        apps.add(new App("Guess Idioms and Proverbs", "https://play.google.com/store/apps/details?id=com.example.guessidiomsandproverbs&hl=en", R.drawable.image1));

        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view_more_apps);
        // Two rows laid out horizontally, so items fill columns and the list scrolls sideways.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),2, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(new AppAdapter(apps));
    }

    /**
     * Each item view listens for its own clicks, and the holder keeps the bound App so a click
     * opens that app's link.
     */
    public class AppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private App mApp;
        private TextView mTextView;
        private ImageView mImageView;
        private LinearLayout mLayout;
        public AppHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mTextView=(TextView)itemView.findViewById(R.id.text_view_app);
            mImageView=(ImageView)itemView.findViewById(R.id.image_view_app);
            mLayout = (LinearLayout)itemView.findViewById(R.id.layout_app_item);
        }
        public void bindApp(App app){
            mApp = app;
            mTextView.setText(mApp.getName());
            Picasso.get().load(app.getImageId()).into(mImageView);
            // Item size comes from the RecyclerView's current size: half its height for two rows
            // and a third of its width, so about three columns show at once. Before layout, both
            // sizes read 0.
            mLayout.getLayoutParams().height = mRecyclerView.getHeight()/2;
            mLayout.getLayoutParams().width = mRecyclerView.getWidth()/3;
        }

        @Override
        public void onClick(View view) {
            // Opens the link with ACTION_VIEW, so the system picks the handler for it.
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mApp.getLink()));
            startActivity(appIntent);
        }
    }

    /**
     * Keeps the list passed in, not a copy, so later changes to that list show on the next bind.
     */
    public class AppAdapter extends RecyclerView.Adapter<AppHolder>{
        private ArrayList<App> mApps = new ArrayList<>();

        public AppAdapter(ArrayList<App> apps) {
            mApps = apps;
        }

        @Override
        public AppHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflates with viewGroup as the parent but does not attach the view, because
            // RecyclerView attaches it.
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View view = inflater.inflate(R.layout.item_app,viewGroup,false);
            return new AppHolder(view);
        }

        @Override
        public void onBindViewHolder(AppHolder appHolder, int i) {
            App app = mApps.get(i);
            appHolder.bindApp(app);
        }

        @Override
        public int getItemCount() {
            return mApps.size();
        }

    }
}
