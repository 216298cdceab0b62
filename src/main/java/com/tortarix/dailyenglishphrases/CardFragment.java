/*
 * Renders one Page as styled HTML in a TextView and can read the text aloud. newInstance puts the
 * Page into the arguments, and onCreate reads it back and starts a TextToSpeech engine with the
 * fragment as its init listener. onCreateView turns the page's ';'-separated segments and <y>,
 * <z>, <t> tags into font and image markup, and Html.fromHtml parses that markup with
 * DrawableImageGetter supplying the icons. The speak button stays hidden until onInit runs, and
 * onDestroy stops and shuts down the engine. The options menu changes the text size or starts
 * other screens and intents.
 */
package com.tortarix.dailyenglishphrases;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

public class CardFragment extends Fragment implements TextToSpeech.OnInitListener {


    private Page mPage;
    private TextView mTextView;
    private ImageButton mButtonSpeak;
    private TextToSpeech mToSpeech;
     /**
      * Each prefix opens a font tag, or an icon followed by a line break and a font, and the
      * matching postfix closes it. wrongPostFix also ends the line.
      */
     private String correctPrefix  = "<img src ='correct.png'>"+ "<br>"+"<font size=\"3\" color=\"#8269de\">";
       private String correctPostFix = "</font>";
    private String wrongPreFix = "<img src ='wrong.png'>"+"<br>"+"<font size=\"3\" color=\"#8269de\">";
    private String wrongPostFix = "</font>" + "<br>";
    private String generalPrefix = "<font size=\"4\" color=\"#ffffff\">";
    private String generalPostFix = "</font>";
    private String titlePrefix = "<font size=\"4\" color=\"#2166d0\">";
    private String titlePostFix = "</font>";
    /**
     * These word-level pairs close the surrounding font before opening a red one, then reopen a
     * white font after the word, so a highlighted word sits between two runs of the line's font
     * and is never nested inside it.
     */
    private String wrongwordPrefix = "</font>"+"<font size=\"3\" color=\"red\">";
    private String wrongwordPostFix = "</font>"+"<font size='3' color='#ffffff'>";
    private String correctwordPrefix = "</font>"+"<font size=\"3\" color=\"#006600\">";
    private String correctwordPostFix = "</font>"+"<font size='3' color='#ffffff'>";
    private String REDHIGHLIGHT_PREFIX = "<font size=\"3\" color=\"red\">";
    private String REDHIGHLIGHT_POSTFIX = "</font>";
    private String GREENHIGHLIGHT_PREFIX = "<font size=\"3\" color=\"8269de\">";
    private String  GREENHIGHLIGHT_POSTFIX = "</font>";

       /**
        * The Page reaches the fragment only through its arguments, so onCreate can rebuild it from
        * the Bundle whenever the fragment is recreated.
        */
       public static CardFragment newInstance (Page page) {
        CardFragment fragment = new CardFragment();
        Bundle args = new Bundle();
        args.putParcelable(Constants.PAGE,page);
        fragment.setArguments(args);
          return fragment;
    }

     @Override
    public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
         // The fragment must be made through newInstance; otherwise there are no arguments and
         // this call fails.
         mPage = getArguments().getParcelable(Constants.PAGE);
        setHasOptionsMenu(true);
        // Engine setup is asynchronous, and onInit is called on this fragment when it finishes.
        mToSpeech = new TextToSpeech(getActivity(),this);
    }


    /**
     * Html.fromHtml calls this for each img tag. Only "correct.png" and "wrong.png" appear in the
     * prefixes, and each maps to a drawable resource.
     */
    private class DrawableImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            int id = 0;
            if (source.equals("wrong.png")) {
                id = R.drawable.wrong;
            }
            if (source.equals("correct.png")) {
                id = R.drawable.correct;
            }
            LevelListDrawable d = new LevelListDrawable();
            Drawable icon = getResources().getDrawable(id);
            // From Lollipop on, the icon is loaded again through Context.getDrawable on the
            // application context.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                icon = getActivity().getApplicationContext().getDrawable(id);
            }
            d.addLevel(0, 0, icon);
            // A TextView draws an image span only inside its bounds, so the wrapper is given the
            // icon's intrinsic width and height.
            d.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            return d;
        }
    }

       @Override
       public View onCreateView(   LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_card,container,false);
        mTextView = (TextView)v.findViewById(R.id.text_view_card);
         String strTemp = mPage.getText();

        // Shows the plain text, with ';' as paragraph breaks; the styled span set further down
        // replaces it.
        mTextView.setText(mPage.getText().replaceAll(";","\n\n"));
         StringBuffer wholeStr = new StringBuffer();
         // Text without any ';' is treated as one segment and goes straight into the general white
         // font.
         if (strTemp.indexOf(";") != -1){
             String strTempArray[] = strTemp.split(";");
             boolean wrongWordsdone = false;
             boolean firstSegmentDone = false;
             for (int j = 0; j < strTempArray.length ;j++) {

                 String segment = strTempArray[j] ;
                 // Stories whose name starts with "Common" treat <y> and <z> alike as highlights.
                 // For example, the segments "Rule", "I <y>has</y> it" and "I <z>have</z> it"
                 // become a white line, then the wrong icon with "has" in red, then the correct
                 // icon with "have" in green.
                 if (mPage.getStoryFileName().startsWith("Common")){
                     segment = segment.replaceAll("<y>", "<b>");
                     segment = segment.replaceAll("</y>", "</b>");

                     segment = segment.replaceAll("<z>", "<b>");
                     segment = segment.replaceAll("</z>", "</b>");

                     if (segment.indexOf("<b>") == -1 && segment.indexOf("</b>") == -1) {
                         // Here every plain segment, the first one included, starts with a line
                         // break, because firstSegmentDone is used only for other stories.
                         wholeStr.append("<br>" + generalPrefix + segment + generalPostFix);
                     } else {
                         // the first highlighted line is the wrong usage, later ones the correct usage
                         String finalStr  = "";
                         if(!wrongWordsdone) {
                             finalStr  = segment.replaceAll("<b>", wrongwordPrefix);
                             finalStr = finalStr.replaceAll("</b>", wrongwordPostFix);
                             wholeStr.append(wrongPreFix + finalStr + wrongPostFix);
                             wrongWordsdone = true;
                         } else {
                             finalStr  = segment.replaceAll("<b>", correctwordPrefix);
                             finalStr = finalStr.replaceAll("</b>", correctwordPostFix);
                             // Each correct line starts with its own break, since wrongPostFix
                             // already ends with one.
                             wholeStr.append("<br>" + correctPrefix + finalStr + correctPostFix);
                         }
                     }

                 } else {
                     // For other stories the checks run in order: <y> first, then <z>, then <t>. A
                     // <y> or <z> segment is shown whole in the title font with its tagged words
                     // in bold. <t> tags are swapped for the title font, and anything else uses
                     // the general font.
                     if (segment.indexOf("<y>") == -1 && segment.indexOf("</y>") == -1) {

                         if (segment.indexOf("<z>") == -1 && segment.indexOf("</z>") == -1) {

                             if (segment.indexOf("<t>") == -1 && segment.indexOf("</t>") == -1) {
                                 // firstSegmentDone is set after the first segment, so every later
                                 // segment starts on a new line and the first does not.
                                 if (firstSegmentDone){
                                     wholeStr.append("<br>");
                                 }

                                 wholeStr.append(generalPrefix + segment + generalPostFix);
                             } else {
                             // Only the tagged part takes the title colour, so untagged text
                             // around it is left without a font tag.
                             String   finalTitle  = segment.replaceAll("<t>", titlePrefix);
                                 finalTitle = finalTitle.replaceAll("</t>", titlePostFix);
                                  if (firstSegmentDone){
                                     wholeStr.append("<br>");
                                 }
                                 wholeStr.append(finalTitle);

                             }
                         } else {

                             segment = segment.replaceAll("<z>", "<b>");
                             segment = segment.replaceAll("</z>", "</b>");

                              String finalEnglishWord =  titlePrefix + segment + titlePostFix;
                             if (firstSegmentDone){
                                  wholeStr.append("<br>" );
                              }
                              wholeStr.append(finalEnglishWord);
                           }

                        } else {
                          segment = segment.replaceAll("<y>", "<b>");
                          segment = segment.replaceAll("</y>", "</b>");

                         String finalEnglishWord =  titlePrefix + segment + titlePostFix;
                         if (firstSegmentDone){
                             wholeStr.append("<br>");
                         }
                         wholeStr.append(finalEnglishWord );


                     }
                     firstSegmentDone = true;
                 }
             }
         } else {
             wholeStr.append(generalPrefix + strTemp + generalPostFix);
         }

        String strF = "<html>" + wholeStr.toString() + "</html>";
        strF.replaceAll(";","<br>");
         // Parses the built markup into spans and asks DrawableImageGetter for each icon; no tag
         // handler is passed.
         Spanned htmlSpan = Html.fromHtml(strF, new DrawableImageGetter(),null);
        System.out.println("Final Str " + strF );

        mTextView.setText(htmlSpan);
        mButtonSpeak = (ImageButton)v.findViewById(R.id.button_speak);
        mButtonSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speakOut();
            }
        });
        // The button stays hidden until the text-to-speech engine reports back in onInit.
        mButtonSpeak.setVisibility(View.INVISIBLE);
        return v;
    }

    @Override
    public void onDestroy() {
         // Stopping and shutting down releases the engine created in onCreate.
         if (mToSpeech != null) {
           mToSpeech.stop();
            mToSpeech.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_page,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true so the event stops here, and any other item goes to the
        // superclass.
        switch(item.getItemId()) {
            case R.id.menu_item_about:
                Intent aboutIntent = new Intent(getActivity(),AboutActivity.class);
                startActivity(aboutIntent);
                return true;
            case R.id.menu_item_big_font:
                // setTextSize uses scaled pixels by default, so 30 and 20 follow the user's font
                // scale.
                mTextView.setTextSize(30);
                return true;
            case R.id.menu_item_regular_font:
                mTextView.setTextSize(20);
                return true;
            case R.id.menu_item_rate:
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rate_url)));
                startActivity(rateIntent);
                return true;
            case R.id.menu_item_more:
                Intent moreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_url)));
                startActivity(moreIntent);
                return true;
            case R.id.menu_item_favorites:
                Utilities.launchFavorites(getActivity());
                return true;
            case R.id.menu_item_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_url));
                startActivity(shareIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onInit(int status) {
        // A missing or unsupported English voice is only logged, and setup goes on to show the
        // button.
        if (status == TextToSpeech.SUCCESS) {
            int result = mToSpeech.setLanguage(Locale.ENGLISH);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "Language is not supported");
            }
        } else {
            Log.e("TTS", "Initialization Failed");
        }
        mButtonSpeak.setVisibility(View.VISIBLE);
    }

    /**
     * Stops any speech in progress, then speaks mPage's text with its HTML tags removed.
     * QUEUE_FLUSH drops anything still queued.
     */
    private void speakOut() {
        if (mToSpeech.isSpeaking()) {
            mToSpeech.stop();
        }
        Spanned html = Html.fromHtml(mPage.getText());
        // The characters of the parsed span are copied into a plain String, so no span objects
        // reach the engine.
        char ch[]=new char[html.length()];
        TextUtils.getChars(html, 0, html.length(), ch, 0);
        String text = new String(ch);
        mToSpeech.speak( text, TextToSpeech.QUEUE_FLUSH, null);
    }
}
