/*
 * Shows a YouTube video inside a WebView by loading the embed page for the id that the launching
 * intent passes in.
 */
package in.talvoro.gallery.data.model.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import in.talvoro.gallery.R;

/**
 * Plays the video whose id comes under VIDEO_ID in YouTube's embed page.
 */
public class YoutubePlayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);

        WebView playerView = findViewById(R.id.player_wv);
        // The embed page's player runs on JavaScript, so it needs this setting.
        playerView.getSettings().setJavaScriptEnabled(true);
        // The autoplay=1 query asks the player to start as soon as the page has loaded.
        playerView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("VIDEO_ID") + "?autoplay=1");
    }
}
