/*
 * Runs a launch screen that turns into a paged news list. onCreate starts the SDKs, finds the
 * views and loads or creates a stored nine-letter user id, then plays a background animation. When
 * the animation ends, the launch intent decides the next step: jump to NotificationActivity, or
 * attach the list adapter and start a Branch session. The Branch result either forwards to
 * NotificationActivity or asks GalleryApiClient for page 1. Pages come back through
 * onGalleryLoaded, which appends them to items, and the scroll listener asks for the next page
 * near the bottom; the list is shown only once animationEnded and dataLoaded are both set.
 */
package in.talvoro.gallery.data.model.activities;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.sdk.AppLovinSdk;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.inmobi.sdk.InMobiSdk;

import in.talvoro.gallery.R;
import in.talvoro.gallery.utils.DateFormatUtils;
import in.talvoro.gallery.data.model.adapters.NewsAdapter;
import in.talvoro.gallery.data.model.entity.NewsItem;
import in.talvoro.gallery.data.model.network.NetworkHelper;
import in.talvoro.gallery.util.api.GalleryApiClient;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity extends AppCompatActivity implements GalleryApiClient.GalleryListener {

    private static final String TAG = GalleryActivity.class.getSimpleName();

    private GalleryApiClient dataLoader;

    private TextView toolbarText;
    private TextView kollywoodText;
    private TextView tollywoodText;
    private TextView mollywoodText;
    private TextView sandalwoodText;
    private TextView bollywoodText;
    private TextView hollywoodText;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private NewsAdapter adapter;
    private LinearLayout loadingLayout;

    /**
     * Next page to request. It starts at 1 and advances only after a non-empty page arrives, so
     * checkBranch fetches page 1 and the first scroll load asks for page 2.
     */
    private int page = 1;
    /**
     * Set while a scroll-triggered request is pending, so later scroll events send no duplicate
     * request; onGalleryLoaded clears it.
     */
    private boolean loadingMore = false;
    /**
     * Set once a page returns fewer than 20 items or none; after that, scrolling requests nothing
     * more.
     */
    private boolean endReached = false;
    /**
     * Passed to NewsAdapter when the adapter is created; onGalleryLoaded appends each page here
     * before calling notifyGalleryUpdate.
     */
    private List<NewsItem> items = new ArrayList<>();

    /**
     * Both flags must be true before showContentIfReady reveals the list. The first is set when
     * the intro animation ends, the second when any page arrives.
     */
    private boolean animationEnded = false;
    private boolean dataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_news);

        Log.e(TAG, "onCreate: Activity ");

        AppLovinSdk.initializeSdk(this);

        InMobiSdk.init(GalleryActivity.this, "YOUR_INMOBI_ACCOUNT_ID");

        Fabric.with(getApplicationContext(), new Crashlytics());

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        final View roundView = findViewById(R.id.roundView);

        toolbarText = findViewById(R.id.toolbarTx);
        kollywoodText = findViewById(R.id.kollywoodTx);
        tollywoodText = findViewById(R.id.tollywoodTx);
        mollywoodText = findViewById(R.id.mollywoodTx);
        sandalwoodText = findViewById(R.id.sandalwoodTx);
        bollywoodText = findViewById(R.id.bollywoodTx);
        hollywoodText = findViewById(R.id.hollywoodTx);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(GalleryActivity.this));
        loadingLayout = findViewById(R.id.loadingLayout);

        // The toolbar and list stay hidden during the intro animation; onAnimationEnd and
        // showContentIfReady make them visible later.
        toolbarText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // A stored value of "empty", in any case, means no id has been saved yet, so a fresh
        // nine-letter id is generated and saved. Later launches reuse the saved id for
        // GalleryApiClient.
        String uId = NetworkHelper.getPreference(GalleryActivity.this, "RANDOM_NUMBER").trim();
        if (uId.equalsIgnoreCase("empty")) {
            uId = generateRandomString(9);
            NetworkHelper.savePreference(GalleryActivity.this, "RANDOM_NUMBER", uId);
        }

        // This activity is passed as the listener, so loaded pages come back to onGalleryLoaded.
        dataLoader = new GalleryApiClient(this, uId);

        NetworkHelper.logEvent(GalleryActivity.this, TAG, "EVENT", "", "APP_LAUNCH");

        // Data loading waits for this animation: only onAnimationEnd goes on to open a
        // notification or to start the Branch check that requests page 1.
        Animator animator = AnimatorInflater.loadAnimator(GalleryActivity.this, R.animator.round_bg_animator);
        animator.setTarget(roundView);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                toolbarText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                animationEnded = true;

                // A launch with the boolean extra "Notification" set goes straight to the gallery
                // id in "FLNID". Every other launch, including one with no extras, builds the list
                // adapter and runs checkBranch.
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    if (extras.getBoolean("Notification", false)) {
                        String id = extras.getString("FLNID");
                        openNotification(id);
                    } else {
                        adapter = new NewsAdapter(GalleryActivity.this, items);
                        recyclerView.setAdapter(adapter);

                        checkBranch();
                    }
                } else {
                    adapter = new NewsAdapter(GalleryActivity.this, items);
                    recyclerView.setAdapter(adapter);

                    checkBranch();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The listener acts only once the list holds at least 20 items, so it has no effect until
        // the first page has arrived.
        addScrollListener(recyclerView);

        // Request code 200 is the one matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, DateFormatUtils.getPermissions(), 200);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        // Only the request code used in onCreate is handled; results for any other code are
        // ignored.
        switch (requestCode) {
            case 200:
                Log.i(TAG, "onRequestPermissionsResult: " + permissions.length + " " + grantResult.length);
                // An answer of another length, or any permission denied, shows the toast.
                boolean denied = permissions.length != grantResult.length;
                for (int result : grantResult) denied |= result != PackageManager.PERMISSION_GRANTED;
                if (denied) {
                    Toast.makeText(GalleryActivity.this, "Please grant all permissions!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds length uppercase ASCII letters, each drawn uniformly, so nine letters give 26^9
     * possible ids; a length of zero returns an empty string.
     */
    private String generateRandomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }

        return sb.toString();
    }

    // Loads the next page once the list is scrolled to its end
    private void addScrollListener(RecyclerView recycler) {
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int topPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int itemCount = linearLayoutManager.getChildCount();

                    // The end is reached when topPosition + itemCount >= totalItemCount. For
                    // example, with 20 items, first visible row 15 and 5 attached children, 15 + 5
                    // = 20 triggers a request for the current page. A list holding fewer than 20
                    // items never triggers a load.
                    if (!loadingMore && !endReached && (topPosition + itemCount) >= totalItemCount && itemCount >= 0 && totalItemCount >= 20) {
                        loadingMore = true;
                        loadingLayout.setVisibility(View.VISIBLE);

                        dataLoader.loadPage(page);
                    }
                }
            }
        });
    }

    @Override
    public void onGalleryLoaded(List<NewsItem> newsItems) {
        // Clears the pending-scroll guard and records that data exists, so the next scroll near
        // the end can request again.
        loadingMore = false;

        dataLoaded = true;

        loadingLayout.setVisibility(View.GONE);
        if (newsItems.size() > 0) {
            // A page of 20 or more items keeps paging open, while 12 items, for example, marks the
            // end. An empty response adds nothing and leaves page unchanged.
            endReached = newsItems.size() < 20;
            items.addAll(newsItems);
            page++;
        } else {
            endReached = true;
        }

        showContentIfReady();
    }

    /**
     * Runs after each page. Until the intro animation has ended it does nothing; after that it
     * passes endReached to the adapter, hides the spinner and shows the list.
     */
    private void showContentIfReady() {
        if (animationEnded && dataLoaded) {
            adapter.notifyGalleryUpdate(endReached);
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the detail screen for the given gallery id and finishes this activity, which removes
     * it from the back stack.
     */
    private void openNotification(String id) {
        Intent intent = new Intent(GalleryActivity.this, NotificationActivity.class);
        intent.putExtra("GalleryID", id);
        startActivity(intent);

        finish();
    }

    /**
     * Starts a Branch session with the intent's data URI. The callback either forwards a clicked
     * Branch link to NotificationActivity, using the "GalleryID" from the link parameters, or
     * loads page 1.
     */
    private void checkBranch() {
        Log.e(TAG, "checkBranch: Verifying branch...");
        Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                Log.e(TAG, "onInitFinished: " + (error == null));
                if (error == null) {
                    Log.i(TAG, "onInitFinished: " + referringParams.toString());
                    try {
                        // Every path other than a clicked link falls back to loading page 1, so
                        // the list still fills: no flag, flag false, a JSON error or a Branch
                        // error.
                        if (referringParams.has("+clicked_branch_link")) {
                            boolean fromBranch = referringParams.getBoolean("+clicked_branch_link");
                            if (fromBranch) {
                                NetworkHelper.logEvent(GalleryActivity.this, TAG, "EVENT", "", "FROM_BRANCH");
                                Intent intent = new Intent(GalleryActivity.this, NotificationActivity.class);
                                intent.putExtra("GalleryID", referringParams.getString("GalleryID"));
                                startActivity(intent);

                                finish();
                            } else {
                                Log.i(TAG, "onInitFinished: LOADING DATA");
                                dataLoader.loadPage(1);
                            }
                        } else {
                            Log.i(TAG, "onInitFinished: LOADING DATA");
                            dataLoader.loadPage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        dataLoader.loadPage(1);
                    }
                } else {
                    Log.i("BRANCH SDK", error.getMessage());
                    dataLoader.loadPage(1);
                }
            }
        }, getIntent().getData(), GalleryActivity.this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the stored intent makes later getIntent() calls, such as the data URI that
        // checkBranch passes to Branch, see the newest launch intent.
        this.setIntent(intent);
    }
}
