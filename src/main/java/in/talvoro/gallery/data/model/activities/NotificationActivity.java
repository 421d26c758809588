/*
 * Opened from a push notification that carries a GalleryID extra. It logs the arrival, fetches
 * that news item through NewsApiClient, and binds it in showNews once onNewsLoaded reports
 * success. showNews fills in the title, language, a day-month-year date, three content blocks, and
 * the video and image sliders, and it wires the back, gallery and share buttons. Sharing builds a
 * Branch short link and sends it with a screenshot of screenshotLayout, as NewsInfoActivity does.
 * Nothing is bound before the load callback arrives, and an empty GalleryID starts no load at all.
 * Both back paths start GalleryActivity.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.talvoro.gallery.R;
import in.talvoro.gallery.util.api.NewsApiClient;
import in.talvoro.gallery.data.model.adapters.ImageSlideAdapter;
import in.talvoro.gallery.data.model.adapters.NewsTopSlideAdapter;
import in.talvoro.gallery.data.model.adapters.VideoSlideAdapter2;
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

public class NotificationActivity extends AppCompatActivity implements NewsApiClient.NewsListener {
    /**
     * Holds the client for the whole load. Its result comes back through onNewsLoaded.
     */
    NewsApiClient newsLoader;
    private RelativeLayout screenshotLayout;
    private static final String TAG = "NotificationActivity";
    /**
     * Package names whose positions are fixed. The button loop and the click handlers in showNews
     * rely on the same index order, and indexes 1 and 2 both drive the second share button.
     */
    private String[] shareApps = {"com.whatsapp", "com.facebook.katana","com.facebook.lite","com.twitter.android", "com.instagram.android", "com.bss.hike", "com.pinterest"};
    /**
     * Becomes "fbk" or "fbl" depending on which of the packages at index 1 and 2 is installed.
     * "fbl" wins when both are, and it stays null when neither is.
     */
    String facebookTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Marks the window content as secure, so the system blocks its screenshots and its display
        // on non-secure displays. The share flow draws the views into its own Canvas instead.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.custom_news_info_page_adapter);

        //Logging push notifications
        NetworkHelper.logEvent(this, TAG, "EVENT", "", "FROM_NOTIFICATION");
        Bundle b = getIntent().getExtras();
        // The "" default means a missing key behaves like an empty id and skips the load.
        String galleryId = b.getString("GalleryID", "");
        if(!galleryId.equals("")) {
            // The stored RANDOM_NUMBER preference is sent as the user id with the request.
            String userId = NetworkHelper.getPreference(this, "RANDOM_NUMBER");
            newsLoader = new NewsApiClient(this, userId, galleryId);
            newsLoader.loadNews();
        }

    }

    /**
     * Called only from onNewsLoaded with a non-null item. It looks up every view, binds the
     * content, and attaches the listeners.
     */
    private void showNews(final NewsItem newsItem) {
        ImageView newsImageView = (ImageView) findViewById(R.id.news_image_view);
        ViewPager viewPager = (ViewPager) findViewById(R.id.top_slide_show);
        TabLayout tabView = (TabLayout) findViewById(R.id.tabDots_top);
        // The dot tabs are attached before the adapters, and autoRefresh keeps them in step when
        // the adapters are set below.
        tabView.setupWithViewPager(viewPager, true);
        ViewPager viewPagerVideo = (ViewPager) findViewById(R.id.video_slide_show);
        TabLayout tabViewVideo = (TabLayout) findViewById(R.id.tabDots_video);
        tabViewVideo.setupWithViewPager(viewPagerVideo, true);

        ViewPager viewPagerJpgs = (ViewPager) findViewById(R.id.image_slide_show);
        TabLayout tabViewJpgs = (TabLayout) findViewById(R.id.tabDots_image);
        tabViewJpgs.setupWithViewPager(viewPagerJpgs, true);
        TextView language = (TextView) findViewById(R.id.language_tx);
        TextView date = (TextView) findViewById(R.id.date_tx);
        TextView title = (TextView) findViewById(R.id.news_title_tx);
        TextView content1 = (TextView) findViewById(R.id.content_1);
        TextView content2 = (TextView) findViewById(R.id.content_2);
        TextView content3 = (TextView) findViewById(R.id.content_3);

        RelativeLayout videosLayout = (RelativeLayout) findViewById(R.id.videos_layout);
        RelativeLayout imagesLayout = (RelativeLayout) findViewById(R.id.images_layout);
        ImageButton backButton = (ImageButton) findViewById(R.id.back_ib);
        Button shareButton = (Button) findViewById(R.id.share_bt);
        ImageView shareImageButton_1 = (ImageView) findViewById(R.id.whats_app_ib);
        ImageView shareImageButton_2 = (ImageView) findViewById(R.id.fb_ib);
        ImageView shareImageButton_3 = (ImageView) findViewById(R.id.twitter_ib);
        ImageView shareImageButton_4 = (ImageView) findViewById(R.id.instagram_ib);
        ImageView shareImageButton_5 = (ImageView) findViewById(R.id.hike_ib);
        ImageView shareImageButton_6 = (ImageView) findViewById(R.id.pinterest_ib);

        ImageButton galleryButton = (ImageButton) findViewById(R.id.gallery_ib);

        screenshotLayout = (RelativeLayout) findViewById(R.id.screenShotLayout);

        language.setText(newsItem.getLanguage());
        Calendar calendar = Calendar.getInstance();
        int seconds = Integer.valueOf(newsItem.getTimestamp());

        // Casting to long before multiplying by 1000 keeps a seconds value in the billions from
        // overflowing int.
        calendar.setTimeInMillis((long) seconds * 1000);
        String datetxt ;
        String month ;
        String year;
        // Pads the day to two digits, so day 7 becomes "07".
        if(calendar.get(Calendar.DATE)<10)
        {
            datetxt = "0"+calendar.get(Calendar.DATE);
        }
        else {
            datetxt = String.valueOf(calendar.get(Calendar.DATE));
        }
        // Calendar.MONTH is zero-based, so adding 1 gives the calendar month. Index 2 becomes
        // "03", and index 10 becomes "11".
        if(calendar.get(Calendar.MONTH)+1<10)
        {
            month = "0"+(calendar.get(Calendar.MONTH)+1);
        }
        else {
            month = String.valueOf(calendar.get(Calendar.MONTH)+1);
        }
        year = String.valueOf(calendar.get(Calendar.YEAR));
        // Produces day-month-year, for example "07-03-" followed by the four-digit year.
        date.setText(datetxt+"-"+month+"-"+year);

        title.setText(newsItem.getTitle());
        content1.setText(newsItem.getContent1());
        content2.setText(newsItem.getContent2());
        content3.setText(newsItem.getContent3());
        // With no video ids, the video section is hidden. Otherwise the whole id string is passed
        // unsplit to VideoSlideAdapter2.
        if (newsItem.getVideoIds().equals("") || newsItem.getVideoIds().length() <= 0) {

            videosLayout.setVisibility(View.GONE);
        } else {
            final VideoSlideAdapter2 adapter2 = new VideoSlideAdapter2(this, newsItem.getVideoIds());
            viewPagerVideo.setAdapter(adapter2);

        }

        // With no images, the image section and gallery button are hidden and a single image is
        // loaded by gallery id. Otherwise the images layout keeps its inflated visibility.
        if (newsItem.getImageCount() == 0) {
            imagesLayout.setVisibility(View.GONE);
            galleryButton.setVisibility(View.GONE);
            newsImageView.setVisibility(View.VISIBLE);
            NetworkHelper.loadNewsImage(this, newsImageView, newsItem.getGalleryId());
        } else {
            newsImageView.setVisibility(View.GONE);
            String[] imageUrls = new String[newsItem.getImageCount()];
            for (int i = 0; i < newsItem.getImageCount(); i++) {
                // The URLs use 1-based numbering after the gallery id, so a count of 2 gives names
                // ending _1.jpg and _2.jpg.
                String imageUrl = "http://news.example/hosting/media/newsimg/" + newsItem.getGalleryId() + "_" + (i + 1) + ".jpg";
                imageUrls[i] = imageUrl;
            }
            NewsTopSlideAdapter adapter = new NewsTopSlideAdapter(this, newsItem.getGalleryId(), imageUrls);
            viewPager.setAdapter(adapter);

            // The top slider and the image slider receive the same URL array.
            ImageSlideAdapter jpgSlideShowAdapter = new ImageSlideAdapter(this, imageUrls);
            viewPagerJpgs.setAdapter(jpgSlideShowAdapter);

        }

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the URL list from newsItem on each click, because the array built above
                // is local to showNews.
                String[] imageUrls = new String[newsItem.getImageCount()];
                for (int i = 0; i < newsItem.getImageCount(); i++) {
                    String imageUrl = "http://news.example/hosting/media/newsimg/" + newsItem.getGalleryId() + "_" + (i + 1) + ".jpg";
                    imageUrls[i] = imageUrl;
                }

                Intent intent = new Intent(NotificationActivity.this, ImageSliderActivity.class);
                intent.putExtra("urls", imageUrls);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts GalleryActivity and finishes this screen, so returning from the gallery
                // does not land back here.
                Intent intent = new Intent(NotificationActivity.this,GalleryActivity.class);
                startActivity(intent);
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(newsItem,"");
            }
        });

        // The switch maps each shareApps index to its button. Index 2 is checked after index 1, so
        // it can overwrite facebookTarget.
        for (int i = 0; i < shareApps.length; i++) {
            boolean isInstalled = isAppInstalled(shareApps[i]);
            switch (i) {
                case 0:
                    if (isInstalled) shareImageButton_1.setVisibility(View.VISIBLE);
                    else shareImageButton_1.setVisibility(View.GONE);
                    break;
                case 1:
                    if (isInstalled) {
                        shareImageButton_2.setVisibility(View.VISIBLE);
                        facebookTarget = "fbk";
                    }
                    else shareImageButton_2.setVisibility(View.GONE);
                    break;
                case 2:
                    if (isInstalled) {
                        shareImageButton_2.setVisibility(View.VISIBLE);
                        facebookTarget = "fbl";
                    }
                    // keep the button shown when the full Facebook app was found
                    else if (facebookTarget == null) shareImageButton_2.setVisibility(View.GONE);
                    break;
                case 3:
                    if (isInstalled) shareImageButton_3.setVisibility(View.VISIBLE);
                    else shareImageButton_3.setVisibility(View.GONE);
                    break;
                case 4:
                    if (isInstalled) shareImageButton_4.setVisibility(View.VISIBLE);
                    else shareImageButton_4.setVisibility(View.GONE);
                    break;
                case 5:
                    if (isInstalled) shareImageButton_5.setVisibility(View.VISIBLE);
                    else shareImageButton_5.setVisibility(View.GONE);
                    break;
                case 6:
                    if (isInstalled) shareImageButton_6.setVisibility(View.VISIBLE);
                    else shareImageButton_6.setVisibility(View.GONE);
                    break;
            }
        }

        shareImageButton_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(newsItem,shareApps[0]);
            }
        });

        shareImageButton_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the package at index 1 or 2 according to facebookTarget.
                if(facebookTarget.equals("fbk")) {
                    share(newsItem,shareApps[1]);
                }else if(facebookTarget.equals("fbl")) {
                   share(newsItem,shareApps[2]);
                }
            }
        });

        shareImageButton_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(newsItem,shareApps[3]);
            }
        });

        shareImageButton_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(newsItem,shareApps[4]);
            }
        });

        shareImageButton_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(newsItem,shareApps[5]);
            }
        });

        shareImageButton_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(newsItem,shareApps[6]);
            }
        });

    }

    /**
     * Returns true only when getPackageInfo finds the package. A missing package throws
     * NameNotFoundException, and its stack trace is logged.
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

    @Override
    public void onNewsLoaded(NewsItem newsItem, boolean success) {
        // If the load fails or the item is null, nothing is bound and the screen stays as
        // inflated.
        if (success && newsItem != null) {
            showNews(newsItem);
        }
    }

    @Override
    public void onBackPressed() {

        // GalleryActivity is started before the inherited back handling finishes this activity, so
        // the back key always leads to the gallery.
        Intent intent = new Intent(this, GalleryActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    public void share(final NewsItem newsItem, final String target){
        // There is no null check on newsItem itself. Every caller passes the non-null item that
        // showNews received.
        if (newsItem.getGalleryId() != null) {
            String img_url = "";
            String itemId = "";
            String content = "";

            String galleryId = newsItem.getGalleryId();

            itemId = newsItem.getGalleryId();
            // The preview image is named by gallery id without the numeric suffix the slider URLs
            // carry.
            img_url = "http://news.example/hosting/media/newsimg/" + galleryId + ".jpg";
            content = newsItem.getTitle();

            // The short link arrives through the listener, so the screenshot and intent are built
            // in the callback, using the screen at that moment.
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

                            if(error==null) {
                                Intent shareIntent=new Intent(Intent.ACTION_SEND);
                                // The bitmap is sized from the first child's laid-out dimensions,
                                // and the whole screenshotLayout is drawn into it. Content outside
                                // those bounds is clipped.
                                Bitmap bitmap = Bitmap.createBitmap(
                                        screenshotLayout.getChildAt(0).getWidth(),
                                        screenshotLayout.getChildAt(0).getHeight(),
                                        Bitmap.Config.ARGB_8888);
                                // Create the canvas and attach it to the bitmap
                                Canvas canvas = new Canvas(bitmap);

                                // Draw the view hierarchy onto the canvas
                                screenshotLayout.draw(canvas);
                                // This is null when writing failed, and the intent then carries a
                                // null stream extra.
                                Uri screenshot = saveBitmap(bitmap);

                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Flico Movie News");
                                shareIntent.putExtra(Intent.EXTRA_TEXT,"Flico Movie News\n" + newsItem.getTitle() + "\n"+ url);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, screenshot);
                                shareIntent.setType("*/*");
                                // A non-empty target limits the intent to that single package. An
                                // empty target lets the chooser list every app that accepts the
                                // intent.
                                if(!target.equalsIgnoreCase("")) {
                                    shareIntent.setPackage(target);
                                }
                                // Lets the receiving app read the screenshot URI.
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
     * Writes a quality-100 JPEG to temp.jpg in the app's external files directory, the same path
     * NewsInfoActivity writes to. Each share overwrites it. Returns the file Uri, or null on
     * IOException.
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
