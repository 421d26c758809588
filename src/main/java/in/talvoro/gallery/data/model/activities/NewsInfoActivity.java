/*
 * Displays one news item passed in the launching intent under the key "gal": its title, language,
 * day and month, three content blocks, an image slider or a single image, and a video slider.
 * onCreate calls initViews once to bind everything, and initViews then checks which of the seven
 * sharing apps are installed to decide which share buttons to show. Every click goes through
 * onClick. Share clicks call share, which asks the Branch library for a short link and, in its
 * callback, draws screenshotLayout into a JPEG and sends it with the title and link. Click and
 * share code read the fields newsItem, imageUrls, facebookTarget and screenshotLayout, all set in
 * initViews, so initViews must run first.
 */
package in.talvoro.gallery.data.model.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.talvoro.gallery.R;
import in.talvoro.gallery.utils.DateFormatUtils;
import in.talvoro.gallery.data.model.adapters.MixedSlideAdapter;
import in.talvoro.gallery.data.model.adapters.VideoSlideAdapter;
import in.talvoro.gallery.data.model.entity.NewsItem;
import in.talvoro.gallery.data.model.network.NetworkHelper;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class NewsInfoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Used as the log tag and as the source name in the event logged from onCreate.
     */
    private static final String TAG = "NewsInfoActivity";
    /**
     * Read from the intent extras in initViews. It is null when the "gal" extra is missing, and
     * share then does nothing.
     */
    private NewsItem newsItem;
    private RelativeLayout screenshotLayout;
    /**
     * Filled only when the item has at least one image. onClick hands it to ImageSliderActivity.
     */
    private String[] imageUrls;
    /**
     * Package names whose positions are fixed. initViews maps each index to a button through its
     * switch, and onClick passes the index that matches each button. Indexes 1 and 2 both drive
     * the second share button.
     */
    private String[] shareApps = {"com.whatsapp", "com.facebook.katana","com.facebook.lite","com.twitter.android", "com.instagram.android", "com.bss.hike", "com.pinterest"};
    /**
     * Set to "fbk" when the package at index 1 is installed and to "fbl" when index 2 is
     * installed. Index 2 is checked later, so "fbl" wins when both are installed. It stays null
     * when neither is installed.
     */
    private String facebookTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_info);
        // Logs a NEWS_INFO_PAGE event each time the activity is created, including re-creation
        // after a configuration change.
        NetworkHelper.logEvent(this,TAG,"EVENT","","NEWS_INFO_PAGE");

        initViews();

    }

    private void initViews() {
        ImageView newsImageView = (ImageView) findViewById(R.id.news_image_view);
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        ViewPager topViewPager = (ViewPager) findViewById(R.id.top_slide_show);
        TabLayout tabView = (TabLayout) findViewById(R.id.tabDots_top);
        // With autoRefresh set to true, the dot tabs rebuild themselves when the adapter is
        // attached later in this method.
        tabView.setupWithViewPager(topViewPager, true);
        ImageButton backButton = (ImageButton) findViewById(R.id.back_ib);
        ImageButton galleryButton = (ImageButton) findViewById(R.id.gallery_ib);
        TextView newsTitleTextView = (TextView) findViewById(R.id.news_title_tx);
        TextView newsLanguageTextView = (TextView) findViewById(R.id.language_tx);
        TextView dateTextView = (TextView) findViewById(R.id.date_tx);
        TextView contentTextView_1 = (TextView) findViewById(R.id.content_1);

        RelativeLayout videosLayout = (RelativeLayout) findViewById(R.id.videos_layout);
        ViewPager videosViewPager = (ViewPager) findViewById(R.id.video_slide_show);
        TabLayout tabVideoView = (TabLayout) findViewById(R.id.tabDots_video);
        tabVideoView.setupWithViewPager(videosViewPager, true);

        TextView contentTextView_2 = (TextView) findViewById(R.id.content_2);
        TextView contentTextView_3 = (TextView) findViewById(R.id.content_3);
        Button shareButton = (Button) findViewById(R.id.share_bt);
        ImageView shareImageButton_1 = (ImageView) findViewById(R.id.whats_app_ib);
        ImageView shareImageButton_2 = (ImageView) findViewById(R.id.fb_ib);
        ImageView shareImageButton_3 = (ImageView) findViewById(R.id.twitter_ib);
        ImageView shareImageButton_4 = (ImageView) findViewById(R.id.instagram_ib);
        ImageView shareImageButton_5 = (ImageView) findViewById(R.id.hike_ib);
        ImageView shareImageButton_6 = (ImageView) findViewById(R.id.pinterest_ib);

        // Kept as a field because the share callback draws this layout after this method has
        // returned.
        screenshotLayout = (RelativeLayout) findViewById(R.id.screenShotLayout);

        Bundle bundle = getIntent().getExtras();
        // If this is null, the whole content block below is skipped and the views keep their
        // layout defaults, but the share buttons are still set up.
        newsItem = (NewsItem) bundle.getParcelable("gal");

        if(newsItem != null) {
            newsTitleTextView.setText(newsItem.getTitle());
            newsLanguageTextView.setText(newsItem.getLanguage());
            Calendar calendar = Calendar.getInstance();
            // The timestamp holds seconds since the epoch as a string.
            int seconds = Integer.valueOf(newsItem.getTimestamp());

            // Casting to long before multiplying avoids int overflow: 1,700,000,000 × 1000 is far
            // above the int maximum of about 2.1 billion, but as a long it stays 1,700,000,000,000
            // ms.
            calendar.setTimeInMillis((long) seconds * 1000);
            String date ;
            String month ;
            // Pads the day of month to two digits: day 7 becomes "07", and day 23 stays "23".
            if(calendar.get(Calendar.DATE)<10)
            {
                date = "0"+calendar.get(Calendar.DATE);
            }
            else {
                date = String.valueOf(calendar.get(Calendar.DATE));
            }
            // Calendar.MONTH is zero-based (0 to 11), so it indexes the months array directly.
            month = DateFormatUtils.months[calendar.get(Calendar.MONTH)];
            dateTextView.setText(date+" "+month);
            contentTextView_1.setText(newsItem.getContent1());

            contentTextView_2.setText(newsItem.getContent2());
            contentTextView_3.setText(newsItem.getContent3());

            // With no images, the slider and gallery button are hidden and a single image is
            // loaded by gallery id. imageUrls stays null in this case.
            if(newsItem.getImageCount() == 0){
                topLayout.setVisibility(View.GONE);
                galleryButton.setVisibility(View.GONE);
                newsImageView.setVisibility(View.VISIBLE);
                NetworkHelper.loadNewsImage(this, newsImageView, newsItem.getGalleryId());
            }else {
                topLayout.setVisibility(View.VISIBLE);
                galleryButton.setVisibility(View.VISIBLE);
                newsImageView.setVisibility(View.GONE);
                // For gallery id "42" and a count of 3, the file names end in 42_1.jpg, 42_2.jpg
                // and 42_3.jpg. The numbering starts at 1, not 0.
                imageUrls = new String[newsItem.getImageCount()];
                for (int i = 0; i < newsItem.getImageCount(); i++) {
                    String imageUrl = "http://news.example/hosting/media/newsimg/" + newsItem.getGalleryId() + "_" + (i + 1) + ".jpg";
                    imageUrls[i] = imageUrl;
                }
                topViewPager.setAdapter(new MixedSlideAdapter(this, imageUrls, newsItem.getGalleryId(),newsItem));
            }

            // An empty id string hides the video section. Otherwise the string is split on commas,
            // so "a,b" gives two slider pages.
            if(newsItem.getVideoIds().length() == 0){
                videosLayout.setVisibility(View.GONE);
            }else {
                videosLayout.setVisibility(View.VISIBLE);
                String[] videoIds = newsItem.getVideoIds().split(",");
                videosViewPager.setAdapter(new VideoSlideAdapter(this, videoIds));
            }
        }

        // The switch ties each shareApps index to its button. Index 2 runs after index 1, so it
        // can overwrite facebookTarget.
        for(int i = 0; i < shareApps.length; i++){
            boolean isInstalled = isAppInstalled(shareApps[i]);
            switch (i){
                case 0: if(isInstalled) shareImageButton_1.setVisibility(View.VISIBLE);
                else shareImageButton_1.setVisibility(View.GONE);
                    break;
                case 1: if(isInstalled) {
                    shareImageButton_2.setVisibility(View.VISIBLE);
                    facebookTarget = "fbk";
                }
                else shareImageButton_2.setVisibility(View.GONE);
                    break;
                case 2: if(isInstalled) {
                    shareImageButton_2.setVisibility(View.VISIBLE);
                    facebookTarget = "fbl";
                }
                // keep the button shown when the full Facebook app was found
                else if(facebookTarget == null) shareImageButton_2.setVisibility(View.GONE);
                    break;
                case 3: if(isInstalled) shareImageButton_3.setVisibility(View.VISIBLE);
                else shareImageButton_3.setVisibility(View.GONE);
                    break;
                case 4: if(isInstalled) shareImageButton_4.setVisibility(View.VISIBLE);
                else shareImageButton_4.setVisibility(View.GONE);
                    break;
                case 5: if(isInstalled) shareImageButton_5.setVisibility(View.VISIBLE);
                else shareImageButton_5.setVisibility(View.GONE);
                    break;
                case 6: if(isInstalled) shareImageButton_6.setVisibility(View.VISIBLE);
                else shareImageButton_6.setVisibility(View.GONE);
                    break;
            }
        }

        // All nine views share this activity as their listener, and onClick tells them apart by
        // view id.
        backButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        shareImageButton_1.setOnClickListener(this);
        shareImageButton_2.setOnClickListener(this);
        shareImageButton_3.setOnClickListener(this);
        shareImageButton_4.setOnClickListener(this);
        shareImageButton_5.setOnClickListener(this);
        shareImageButton_6.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_ib:{
                // Calls the inherited back handling directly, which closes this screen.
                super.onBackPressed();
                break;
            }
            case R.id.gallery_ib:{
                Intent intent = new Intent(this, ImageSliderActivity.class);
                // The gallery button is visible only when images exist, which is also the only
                // case where imageUrls is filled.
                intent.putExtra("urls", imageUrls);
                intent.putExtra("position", 0);
                startActivity(intent);
                break;
            }
            case R.id.share_bt:{
                // An empty target leaves the intent open to every app that accepts it.
                share(newsItem, "");

                break;
            }
            case R.id.whats_app_ib:{
                share(newsItem, shareApps[0]);

                break;
            }
            case R.id.fb_ib:{
                // Picks the package by the facebookTarget value set in initViews.
                if(facebookTarget.equals("fbk")) {
                    share(newsItem, shareApps[1]);
                }else if(facebookTarget.equals("fbl")) {
                    share(newsItem, shareApps[2]);
                }

                break;
            }
            case R.id.twitter_ib:{
                share(newsItem, shareApps[3]);

                break;
            }
            case R.id.instagram_ib:{
                share(newsItem, shareApps[4]);

                break;
            }
            case R.id.hike_ib:{
                share(newsItem, shareApps[5]);

                break;
            }
            case R.id.pinterest_ib:{
                share(newsItem, shareApps[6]);

                break;
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed. The method
     * therefore returns true only when that lookup succeeds, and it logs the stack trace for each
     * missing app.
     */
    private boolean isAppInstalled(String appName) {
        PackageManager packageManager = getPackageManager();
        boolean appInstalled = false;
        try{
            packageManager.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        }catch (PackageManager.NameNotFoundException e){
            appInstalled = false;
            e.printStackTrace();
        }
        return appInstalled;
    }

    /**
     * Builds a link for the item from its id, title, image URL and key/value metadata. The
     * callback then shares the title, link and a screenshot of screenshotLayout. Nothing happens
     * when there is no item or its gallery id is null.
     */
    public void share(final NewsItem newsItem, final String target){
        if (newsItem != null && newsItem.getGalleryId() != null) {
            String img_url = "";
            String itemId = "";
            String content = "";

            String galleryId = newsItem.getGalleryId();

            itemId = newsItem.getGalleryId();
            // The link preview image is named by gallery id alone, without the _1, _2 suffix the
            // slider URLs use.
            img_url = "http://news.example/hosting/media/newsimg/" + galleryId + ".jpg";
            content = newsItem.getTitle();

            // generateShortUrl returns the link through the listener, so the screenshot and the
            // share intent are built in the callback, using the screen as it looks at that moment.
            new BranchUniversalObject()
                    .setCanonicalIdentifier(itemId)
                    .setTitle("Galpro")
                    .setContentDescription(content)
                    .setContentImageUrl(img_url)
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .addContentMetadata("GalleryID", newsItem.getGalleryId())
                    .addContentMetadata("TITLE", newsItem.getTitle())
                    .addContentMetadata("CONTENT", newsItem.getContent())
                    .generateShortUrl(this,
                    new LinkProperties()
                            .setChannel("facebook")
                            .setFeature("sharing"),
                    new Branch.BranchLinkCreateListener() {
                        @Override
                        public void onLinkCreate(String url, BranchError error) {

                            // When link creation fails, only a log line is written and nothing is
                            // shared.
                            if(error==null) {
                                Intent shareIntent=new Intent(Intent.ACTION_SEND);
                                // The bitmap takes its size from the first child's laid-out width
                                // and height, and the whole screenshotLayout is drawn into it.
                                // Anything outside those bounds is clipped.
                                Bitmap bitmap = Bitmap.createBitmap(
                                        screenshotLayout.getChildAt(0).getWidth(),
                                        screenshotLayout.getChildAt(0).getHeight(),
                                        Bitmap.Config.ARGB_8888);
                                // Create the canvas and attach it to the bitmap
                                Canvas canvas = new Canvas(bitmap);

                                // Draw the view hierarchy onto the canvas
                                screenshotLayout.draw(canvas);
                                // This is null if writing the file failed, and the intent is then
                                // sent with a null stream extra.
                                Uri screenshot = saveBitmap(bitmap);

                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Flico Movie News");
                                // Reads the activity field rather than the parameter. Every caller
                                // here passes that same field, so the two always match.
                                shareIntent.putExtra(Intent.EXTRA_TEXT,"Flico Movie News\n" + NewsInfoActivity.this.newsItem.getTitle() + "\n"+ url);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, screenshot);
                                // The wildcard type lets apps that take text and apps that take
                                // images both receive the intent.
                                shareIntent.setType("*/*");
                                // A non-empty target limits the intent to that one package, so the
                                // chooser offers only that app.
                                if(!target.equalsIgnoreCase("")) {
                                    shareIntent.setPackage(target);
                                }
                                // Gives the receiving app read access to the screenshot URI.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(shareIntent, "Share Movie"));
                            }
                            else
                                Log.i(TAG,"onLinkCreate: " + error.getMessage());
                        }
                    });
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to temp.jpg in the app's external files
     * directory, replacing the file from any earlier share. It returns a file Uri, or null when an
     * IOException occurs.
     */
    private Uri saveBitmap(Bitmap bitmap) {
        Uri imageUri = null;
        try
        {
            File imageFile = new File(getExternalFilesDir(null),"temp.jpg");
            // Write the bitmap stream to file
            FileOutputStream fileOutputStream =
                    new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                    fileOutputStream);
            fileOutputStream.close(); // Do not forget to close the stream

            // Create the URI path to access the bitmap
            imageUri = Uri.fromFile(imageFile);
        }
        catch (IOException ioException)
        {
            ioException.printStackTrace();
        }

        return imageUri;
    }
}
